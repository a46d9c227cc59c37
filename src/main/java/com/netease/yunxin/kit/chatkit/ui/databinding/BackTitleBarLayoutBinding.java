/*
 * Holds typed references to the views of the back_title_bar_layout resource, so callers reach them
 * without their own lookups. Both inflate overloads build the view tree from that layout and pass
 * its root to bind, which also accepts a root that was inflated elsewhere. bind looks up nineteen
 * children by id in a fixed order and constructs the binding only after every one of them is
 * found. The first absent one ends the lookups with a NullPointerException naming its id. All
 * fields are final and set once by the private constructor, so a binding never changes after bind
 * returns.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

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

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.EmotionStateView;

public final class BackTitleBarLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot. The trailing underscore keeps it apart from the public rootView
   * field, which bind fills with the same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final EmotionStateView emotionStateView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivName;

  @NonNull
  public final ImageView ivProps;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llFree;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llNeedPower;

  /**
   * Typed as FrameLayout, unlike the other ll fields, which are LinearLayout. The assignment in
   * bind casts to this type, so a view of another class under ll_power throws ClassCastException
   * there.
   */
  @NonNull
  public final FrameLayout llPower;

  @NonNull
  public final LinearLayout llProps;

  /**
   * The same object as getRoot(): bind passes the root, cast to FrameLayout, into both this field
   * and rootView_.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvFreeContent;

  @NonNull
  public final TextView tvFreeTitle;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvProps;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which reaches this call only when every lookup has
   * returned a non-null view.
   */
  private BackTitleBarLayoutBinding(@NonNull FrameLayout rootView_,
      @NonNull EmotionStateView emotionStateView, @NonNull ImageView ivAction,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivName,
      @NonNull ImageView ivProps, @NonNull ImageView ivShare, @NonNull LinearLayout llFree,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llName, @NonNull LinearLayout llNeedPower,
      @NonNull FrameLayout llPower, @NonNull LinearLayout llProps,
      @NonNull FrameLayout rootView, @NonNull TextView tvAction, @NonNull TextView tvFreeContent,
      @NonNull TextView tvFreeTitle, @NonNull TextView tvLeft, @NonNull TextView tvProps,
      @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.emotionStateView = emotionStateView;
    this.ivAction = ivAction;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivName = ivName;
    this.ivProps = ivProps;
    this.ivShare = ivShare;
    this.llFree = llFree;
    this.llInfo = llInfo;
    this.llName = llName;
    this.llNeedPower = llNeedPower;
    this.llPower = llPower;
    this.llProps = llProps;
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvFreeContent = tvFreeContent;
    this.tvFreeTitle = tvFreeTitle;
    this.tvLeft = tvLeft;
    this.tvProps = tvProps;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  /**
   * Passes no parent, so the inflater gives the root no layout params from a container, and the
   * root stays unattached.
   */
  @NonNull
  public static BackTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that the root's layout params are generated from
   * it. Attaching is done afterwards with addView, so attachToParent true requires a non-null
   * parent.
   */
  @NonNull
  public static BackTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.back_title_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first id it cannot find. Throws ClassCastException if the
   * root or a found view has a different class than its field.
   */
  @NonNull
  public static BackTitleBarLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // id always holds the id being sought, so breaking out leaves the failing id for the message
    // below. For example, if iv_back and tv_title are both absent, the lookups stop at iv_back and
    // the message names iv_back.
    missingId: {
      id = R.id.emotion_state_view;
      EmotionStateView emotionStateView = ViewBindings.findChildViewById(rootView, id);
      if (emotionStateView == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_name;
      ImageView ivName = ViewBindings.findChildViewById(rootView, id);
      if (ivName == null) {
        break missingId;
      }

      id = R.id.iv_props;
      ImageView ivProps = ViewBindings.findChildViewById(rootView, id);
      if (ivProps == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ll_free;
      LinearLayout llFree = ViewBindings.findChildViewById(rootView, id);
      if (llFree == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_need_power;
      LinearLayout llNeedPower = ViewBindings.findChildViewById(rootView, id);
      if (llNeedPower == null) {
        break missingId;
      }

      id = R.id.ll_power;
      FrameLayout llPower = ViewBindings.findChildViewById(rootView, id);
      if (llPower == null) {
        break missingId;
      }

      id = R.id.ll_props;
      LinearLayout llProps = ViewBindings.findChildViewById(rootView, id);
      if (llProps == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a FrameLayout fails here with
      // ClassCastException only after the first thirteen lookups have succeeded.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_free_content;
      TextView tvFreeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeContent == null) {
        break missingId;
      }

      id = R.id.tv_free_title;
      TextView tvFreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTitle == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_props;
      TextView tvProps = ViewBindings.findChildViewById(rootView, id);
      if (tvProps == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed twice: first as rootView_ for getRoot, then in the rootView position as
      // the public field.
      return new BackTitleBarLayoutBinding((FrameLayout) rootView, emotionStateView, ivAction,
          ivAvatar, ivBack, ivName, ivProps, ivShare, llFree, llInfo, llName, llNeedPower, llPower,
          llProps, rootView_, tvAction, tvFreeContent, tvFreeTitle, tvLeft, tvProps, tvTitle);
    }
    // getResourceName returns the package-qualified name, such as "...:id/iv_back", which makes
    // the exception message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
