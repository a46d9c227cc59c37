/*
 * Binds the views of one list row, R.layout.fun_conversation_view_holder, whose root is a
 * SwipeRevealLayout. Its fields include avatar containers, text views for name, message, time and
 * unread, six LinearLayouts prefixed ll, a CountdownTextView and an EmotionStateView. inflate
 * creates the layout and forwards it to bind. bind walks twenty-one child ids in order and throws
 * on the first absent one, so an instance only exists with every field non-null. swipeLayout is
 * the root itself, while rootLayout is a separate FrameLayout found by id.
 */
package com.netease.yunxin.kit.conversationkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;
import com.netease.yunxin.kit.common.ui.widgets.EmotionStateView;
import com.netease.yunxin.kit.conversationkit.ui.R;
import com.netease.yunxin.kit.conversationkit.ui.common.SwipeRevealLayout;
import com.selritia.virtualcharacter.vchar_common.view.CountdownTextView;

/**
 * Each field is final and assigned once. Both rootView and swipeLayout hold the same
 * SwipeRevealLayout, so the row can be reached under either name.
 */
public final class FunConversationViewHolderBinding implements ViewBinding {
  /**
   * Private and returned by getRoot already typed as SwipeRevealLayout, so callers need no cast.
   */
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final TextView aitTv;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final ContactAvatarView avatarView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final CountdownTextView ctvFetter;

  @NonNull
  public final EmotionStateView emotionStateView;

  @NonNull
  public final LinearLayout frontLayout;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llCancelMuted;

  @NonNull
  public final LinearLayout llCountDown;

  @NonNull
  public final LinearLayout llHide;

  @NonNull
  public final LinearLayout llMuted;

  @NonNull
  public final LinearLayout llRemoveTop;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final ImageView muteIv;

  @NonNull
  public final TextView nameTv;

  /**
   * Despite its name, this is not the root of the binding. It is a FrameLayout looked up by its
   * own id inside the SwipeRevealLayout.
   */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * The same object as rootView, exposed publicly so callers can reach the SwipeRevealLayout as a
   * field.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView tvTop;

  @NonNull
  public final TextView unreadTv;

  /**
   * Private, so only bind can create an instance, after checking every looked-up view for null.
   * rootView and swipeLayout arrive as the same object.
   */
  private FunConversationViewHolderBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull TextView aitTv, @NonNull FrameLayout avatarLayout,
      @NonNull ContactAvatarView avatarView, @NonNull FrameLayout contentLayout,
      @NonNull CountdownTextView ctvFetter, @NonNull EmotionStateView emotionStateView,
      @NonNull LinearLayout frontLayout, @NonNull ImageView ivTop,
      @NonNull LinearLayout llCancelMuted, @NonNull LinearLayout llCountDown,
      @NonNull LinearLayout llHide, @NonNull LinearLayout llMuted, @NonNull LinearLayout llRemoveTop,
      @NonNull LinearLayout llTop, @NonNull TextView messageTv, @NonNull ImageView muteIv,
      @NonNull TextView nameTv, @NonNull FrameLayout rootLayout,
      @NonNull SwipeRevealLayout swipeLayout, @NonNull TextView timeTv, @NonNull TextView tvTop,
      @NonNull TextView unreadTv) {
    this.rootView = rootView;
    this.aitTv = aitTv;
    this.avatarLayout = avatarLayout;
    this.avatarView = avatarView;
    this.contentLayout = contentLayout;
    this.ctvFetter = ctvFetter;
    this.emotionStateView = emotionStateView;
    this.frontLayout = frontLayout;
    this.ivTop = ivTop;
    this.llCancelMuted = llCancelMuted;
    this.llCountDown = llCountDown;
    this.llHide = llHide;
    this.llMuted = llMuted;
    this.llRemoveTop = llRemoveTop;
    this.llTop = llTop;
    this.messageTv = messageTv;
    this.muteIv = muteIv;
    this.nameTv = nameTv;
    this.rootLayout = rootLayout;
    this.swipeLayout = swipeLayout;
    this.timeTv = timeTv;
    this.tvTop = tvTop;
    this.unreadTv = unreadTv;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so root layout_* attributes in the XML are not resolved against a
   * container.
   */
  @NonNull
  public static FunConversationViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise addView throws
   * NullPointerException.
   */
  @NonNull
  public static FunConversationViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand, so bind receives the inflated SwipeRevealLayout,
    // not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fun_conversation_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if aitTv through muteIv are all present but nameTv is missing, id is R.id.nameTv
   * when the block ends. The last four lookups, for rootLayout, timeTv, tvTop and unreadTv, are
   * skipped and the exception names nameTv.
   */
  @NonNull
  public static FunConversationViewHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is declared before this labelled block so it survives a break and can be turned into a
    // name. The view locals exist only for the success path.
    missingId: {
    TextView aitTv;
    FrameLayout avatarLayout;
    ContactAvatarView avatarView;
    FrameLayout contentLayout;
    CountdownTextView ctvFetter;
    EmotionStateView emotionStateView;
    LinearLayout frontLayout;
    ImageView ivTop;
    LinearLayout llCancelMuted;
    LinearLayout llCountDown;
    LinearLayout llHide;
    LinearLayout llMuted;
    LinearLayout llRemoveTop;
    LinearLayout llTop;
    TextView messageTv;
    ImageView muteIv;
    TextView nameTv;
    FrameLayout rootLayout;
    SwipeRevealLayout swipeLayout;
    TextView timeTv;
    TextView tvTop;
    TextView unreadTv;
    // These lookups run in this fixed order, which decides which id is reported when several views
    // are missing together.
    id = R.id.aitTv;
    aitTv = ViewBindings.findChildViewById(rootView, id);
    if (aitTv == null) {
      break missingId;
    }

    id = R.id.avatarLayout;
    avatarLayout = ViewBindings.findChildViewById(rootView, id);
    if (avatarLayout == null) {
      break missingId;
    }

    id = R.id.avatarView;
    avatarView = ViewBindings.findChildViewById(rootView, id);
    if (avatarView == null) {
      break missingId;
    }

    id = R.id.contentLayout;
    contentLayout = ViewBindings.findChildViewById(rootView, id);
    if (contentLayout == null) {
      break missingId;
    }

    id = R.id.ctv_fetter;
    ctvFetter = ViewBindings.findChildViewById(rootView, id);
    if (ctvFetter == null) {
      break missingId;
    }

    id = R.id.emotion_state_view;
    emotionStateView = ViewBindings.findChildViewById(rootView, id);
    if (emotionStateView == null) {
      break missingId;
    }

    id = R.id.front_layout;
    frontLayout = ViewBindings.findChildViewById(rootView, id);
    if (frontLayout == null) {
      break missingId;
    }

    id = R.id.iv_top;
    ivTop = ViewBindings.findChildViewById(rootView, id);
    if (ivTop == null) {
      break missingId;
    }

    id = R.id.ll_cancel_muted;
    llCancelMuted = ViewBindings.findChildViewById(rootView, id);
    if (llCancelMuted == null) {
      break missingId;
    }

    id = R.id.ll_count_down;
    llCountDown = ViewBindings.findChildViewById(rootView, id);
    if (llCountDown == null) {
      break missingId;
    }

    id = R.id.ll_hide;
    llHide = ViewBindings.findChildViewById(rootView, id);
    if (llHide == null) {
      break missingId;
    }

    id = R.id.ll_muted;
    llMuted = ViewBindings.findChildViewById(rootView, id);
    if (llMuted == null) {
      break missingId;
    }

    id = R.id.ll_remove_top;
    llRemoveTop = ViewBindings.findChildViewById(rootView, id);
    if (llRemoveTop == null) {
      break missingId;
    }

    id = R.id.ll_top;
    llTop = ViewBindings.findChildViewById(rootView, id);
    if (llTop == null) {
      break missingId;
    }

    id = R.id.messageTv;
    messageTv = ViewBindings.findChildViewById(rootView, id);
    if (messageTv == null) {
      break missingId;
    }

    id = R.id.muteIv;
    muteIv = ViewBindings.findChildViewById(rootView, id);
    if (muteIv == null) {
      break missingId;
    }

    id = R.id.nameTv;
    nameTv = ViewBindings.findChildViewById(rootView, id);
    if (nameTv == null) {
      break missingId;
    }

    id = R.id.rootLayout;
    // Found by id like the other views, so it must be a different view from the root. A layout
    // that gives the root this id would not satisfy this lookup in the same way.
    rootLayout = ViewBindings.findChildViewById(rootView, id);
    if (rootLayout == null) {
      break missingId;
    }

    // The root is taken without a lookup. A root that is not a SwipeRevealLayout throws
    // ClassCastException here, before timeTv, tvTop and unreadTv are checked.
    swipeLayout = (SwipeRevealLayout) rootView;

    id = R.id.timeTv;
    timeTv = ViewBindings.findChildViewById(rootView, id);
    if (timeTv == null) {
      break missingId;
    }

    id = R.id.tv_top;
    tvTop = ViewBindings.findChildViewById(rootView, id);
    if (tvTop == null) {
      break missingId;
    }

    id = R.id.unreadTv;
    unreadTv = ViewBindings.findChildViewById(rootView, id);
    if (unreadTv == null) {
      break missingId;
    }

    // The first argument repeats the cast made for swipeLayout, so rootView and swipeLayout end up
    // as the same object.
    return new FunConversationViewHolderBinding((SwipeRevealLayout) rootView, aitTv, avatarLayout,
        avatarView, contentLayout, ctvFetter, emotionStateView, frontLayout, ivTop, llCancelMuted,
        llCountDown, llHide, llMuted, llRemoveTop, llTop, messageTv, muteIv, nameTv, rootLayout,
        swipeLayout, timeTv, tvTop, unreadTv);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
