/*
 * Binds the views of R.layout.fun_conversation_top_system_view_holder. The layout holds two
 * matching groups of views, prefixed interactive and system. Each group has a ContactAvatarView, a
 * FrameLayout and four TextViews for name, message, time and unread. inflate creates the layout
 * and hands it to bind, and bind may also be called on an existing tree. bind resolves twelve
 * child ids in turn and fails on the first absent one, so a returned instance has every field set.
 * rootLayout is never looked up, because it is the root view itself.
 */
package com.netease.yunxin.kit.conversationkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;
import com.netease.yunxin.kit.conversationkit.ui.R;

/**
 * rootView and rootLayout hold the same LinearLayout object. Any change made through one is
 * visible through the other.
 */
public final class FunConversationTopSystemViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactAvatarView interactiveAvatar;

  @NonNull
  public final FrameLayout interactiveLayout;

  @NonNull
  public final TextView interactiveMessageTv;

  @NonNull
  public final TextView interactiveNameTv;

  @NonNull
  public final TextView interactiveTimeTv;

  @NonNull
  public final TextView interactiveUnreadTv;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ContactAvatarView systemAvatar;

  @NonNull
  public final FrameLayout systemLayout;

  @NonNull
  public final TextView systemMessageTv;

  @NonNull
  public final TextView systemNameTv;

  @NonNull
  public final TextView systemTimeTv;

  @NonNull
  public final TextView systemUnreadTv;

  /**
   * Private, so instances come only from bind. The arguments arrive already checked for null, with
   * rootView and rootLayout being the same object.
   */
  private FunConversationTopSystemViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ContactAvatarView interactiveAvatar, @NonNull FrameLayout interactiveLayout,
      @NonNull TextView interactiveMessageTv, @NonNull TextView interactiveNameTv,
      @NonNull TextView interactiveTimeTv, @NonNull TextView interactiveUnreadTv,
      @NonNull LinearLayout rootLayout, @NonNull ContactAvatarView systemAvatar,
      @NonNull FrameLayout systemLayout, @NonNull TextView systemMessageTv,
      @NonNull TextView systemNameTv, @NonNull TextView systemTimeTv,
      @NonNull TextView systemUnreadTv) {
    this.rootView = rootView;
    this.interactiveAvatar = interactiveAvatar;
    this.interactiveLayout = interactiveLayout;
    this.interactiveMessageTv = interactiveMessageTv;
    this.interactiveNameTv = interactiveNameTv;
    this.interactiveTimeTv = interactiveTimeTv;
    this.interactiveUnreadTv = interactiveUnreadTv;
    this.rootLayout = rootLayout;
    this.systemAvatar = systemAvatar;
    this.systemLayout = systemLayout;
    this.systemMessageTv = systemMessageTv;
    this.systemNameTv = systemNameTv;
    this.systemTimeTv = systemTimeTv;
    this.systemUnreadTv = systemUnreadTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so root layout_* attributes from the XML are not applied against a
   * container.
   */
  @NonNull
  public static FunConversationTopSystemViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or addView throws NullPointerException.
   */
  @NonNull
  public static FunConversationTopSystemViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and adds the view manually, so the returned root is the
    // inflated layout and not the parent. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fun_conversation_top_system_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the six interactive views, then takes the root as rootLayout, then looks up the six
   * system views. For example, if all six interactive views exist but systemAvatar does not, the
   * rootLayout cast has already run, the remaining five system lookups are skipped, and the
   * exception names systemAvatar.
   */
  @NonNull
  public static FunConversationTopSystemViewHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id stays outside the labelled block so it keeps the failing id after any break. The view
    // locals are needed only on the success path.
    missingId: {
    LinearLayout rootLayout;
    ContactAvatarView interactiveAvatar;
    FrameLayout interactiveLayout;
    TextView interactiveMessageTv;
    TextView interactiveNameTv;
    TextView interactiveTimeTv;
    TextView interactiveUnreadTv;
    ContactAvatarView systemAvatar;
    FrameLayout systemLayout;
    TextView systemMessageTv;
    TextView systemNameTv;
    TextView systemTimeTv;
    TextView systemUnreadTv;
    id = R.id.interactiveAvatar;
    interactiveAvatar = ViewBindings.findChildViewById(rootView, id);
    if (interactiveAvatar == null) {
      break missingId;
    }

    id = R.id.interactiveLayout;
    interactiveLayout = ViewBindings.findChildViewById(rootView, id);
    if (interactiveLayout == null) {
      break missingId;
    }

    id = R.id.interactiveMessageTv;
    interactiveMessageTv = ViewBindings.findChildViewById(rootView, id);
    if (interactiveMessageTv == null) {
      break missingId;
    }

    id = R.id.interactiveNameTv;
    interactiveNameTv = ViewBindings.findChildViewById(rootView, id);
    if (interactiveNameTv == null) {
      break missingId;
    }

    id = R.id.interactiveTimeTv;
    interactiveTimeTv = ViewBindings.findChildViewById(rootView, id);
    if (interactiveTimeTv == null) {
      break missingId;
    }

    id = R.id.interactiveUnreadTv;
    interactiveUnreadTv = ViewBindings.findChildViewById(rootView, id);
    if (interactiveUnreadTv == null) {
      break missingId;
    }

    // The root is used directly, with no lookup. This cast runs in the middle of the sequence, so
    // a root that is not a LinearLayout throws ClassCastException here, before any system view is
    // checked.
    rootLayout = (LinearLayout) rootView;

    id = R.id.systemAvatar;
    systemAvatar = ViewBindings.findChildViewById(rootView, id);
    if (systemAvatar == null) {
      break missingId;
    }

    id = R.id.systemLayout;
    systemLayout = ViewBindings.findChildViewById(rootView, id);
    if (systemLayout == null) {
      break missingId;
    }

    id = R.id.systemMessageTv;
    systemMessageTv = ViewBindings.findChildViewById(rootView, id);
    if (systemMessageTv == null) {
      break missingId;
    }

    id = R.id.systemNameTv;
    systemNameTv = ViewBindings.findChildViewById(rootView, id);
    if (systemNameTv == null) {
      break missingId;
    }

    id = R.id.systemTimeTv;
    systemTimeTv = ViewBindings.findChildViewById(rootView, id);
    if (systemTimeTv == null) {
      break missingId;
    }

    id = R.id.systemUnreadTv;
    systemUnreadTv = ViewBindings.findChildViewById(rootView, id);
    if (systemUnreadTv == null) {
      break missingId;
    }

    // Repeats the cast already made for rootLayout, so the first argument and rootLayout are the
    // same object.
    return new FunConversationTopSystemViewHolderBinding((LinearLayout) rootView,
        interactiveAvatar, interactiveLayout, interactiveMessageTv, interactiveNameTv,
        interactiveTimeTv, interactiveUnreadTv, rootLayout, systemAvatar, systemLayout,
        systemMessageTv, systemNameTv, systemTimeTv, systemUnreadTv);
    }
    // getResourceName gives the package:type/entry name of the failing id, so the message
    // identifies the view by name. It throws Resources.NotFoundException if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
