/*
 * Binds six views of popup_window_fetter_layout, including a ContactAvatarView, to typed fields
 * under a RelativeLayout root. inflate builds the view tree and passes its root to bind, and bind
 * may also wrap a tree inflated elsewhere. bind finds each required child by id in a fixed order
 * and throws if one is missing, so a returned binding has no null fields. getRoot gives back the
 * same root that bind was handed.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;
import com.selritia.virtualcharacter.R;

public final class PopupWindowFetterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContactAvatarView avatarView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPacket;

  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final RelativeLayout rlFetter;

  /**
   * Despite the tv prefix, this field is typed and looked up as an ImageView, so the layout's
   * tv_message element must be an ImageView.
   */
  @NonNull
  public final ImageView tvMessage;

  private PopupWindowFetterLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ContactAvatarView avatarView, @NonNull ImageView ivClose,
      @NonNull ImageView ivPacket, @NonNull LinearLayout llLeft,
      @NonNull RelativeLayout rlFetter, @NonNull ImageView tvMessage) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.ivClose = ivClose;
    this.ivPacket = ivPacket;
    this.llLeft = llLeft;
    this.rlFetter = rlFetter;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowFetterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowFetterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only when asked, so a null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.popup_window_fetter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowFetterLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run avatarView, iv_close, iv_packet, ll_left, rl_fetter, tv_message. The first
    // null breaks out with id set to that view, so if both iv_packet and ll_left are absent, only
    // iv_packet is reported.
    missingId: {
      id = R.id.avatarView;
      ContactAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_packet;
      ImageView ivPacket = ViewBindings.findChildViewById(rootView, id);
      if (ivPacket == null) {
        break missingId;
      }

      id = R.id.ll_left;
      LinearLayout llLeft = ViewBindings.findChildViewById(rootView, id);
      if (llLeft == null) {
        break missingId;
      }

      id = R.id.rl_fetter;
      RelativeLayout rlFetter = ViewBindings.findChildViewById(rootView, id);
      if (rlFetter == null) {
        break missingId;
      }

      id = R.id.tv_message;
      ImageView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, the same type as the nested rl_fetter, so the layout's
      // outermost element must also be a RelativeLayout.
      return new PopupWindowFetterLayoutBinding((RelativeLayout) rootView, avatarView, ivClose,
          ivPacket, llLeft, rlFetter, tvMessage);
    }
    // The resource name of the failed id becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
