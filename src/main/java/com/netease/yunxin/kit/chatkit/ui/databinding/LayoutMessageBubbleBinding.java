/*
 * Binds the layout_message_bubble layout, rooted in a RelativeLayout, to six typed fields: a
 * RoundFrameLayout, a LinearLayout, an ImageView and three TextViews. inflate builds the view tree
 * and passes it to bind. bind looks up each child by id in a fixed order and throws on the first
 * absent one.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;

public final class LayoutMessageBubbleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundFrameLayout flIvAvatar;

  @NonNull
  public final LinearLayout llMsg;

  @NonNull
  public final TextView messageContent;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final TextView messageName;

  @NonNull
  public final TextView messageTag;

  /**
   * Only bind calls this, once all six views are found.
   */
  private LayoutMessageBubbleBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundFrameLayout flIvAvatar, @NonNull LinearLayout llMsg,
      @NonNull TextView messageContent, @NonNull ImageView messageIcon,
      @NonNull TextView messageName, @NonNull TextView messageTag) {
    this.rootView = rootView;
    this.flIvAvatar = flIvAvatar;
    this.llMsg = llMsg;
    this.messageContent = messageContent;
    this.messageIcon = messageIcon;
    this.messageName = messageName;
    this.messageTag = messageTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout root; parent, if given, only lends
    // its layout params.
    View root = inflater.inflate(R.layout.layout_message_bubble, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageBubbleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids with underscores, here fl_iv_avatar and ll_msg, are read into the fields flIvAvatar
      // and llMsg.
      id = R.id.fl_iv_avatar;
      // Must be a RoundFrameLayout; another class under this id throws ClassCastException here
      // instead of reaching the missing-view branch.
      RoundFrameLayout flIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flIvAvatar == null) {
        break missingId;
      }

      id = R.id.ll_msg;
      LinearLayout llMsg = ViewBindings.findChildViewById(rootView, id);
      if (llMsg == null) {
        break missingId;
      }

      id = R.id.messageContent;
      TextView messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.messageIcon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.messageName;
      TextView messageName = ViewBindings.findChildViewById(rootView, id);
      if (messageName == null) {
        break missingId;
      }

      // Last lookup: if only messageTag is absent, the five views found so far are dropped when
      // the block is left.
      id = R.id.messageTag;
      TextView messageTag = ViewBindings.findChildViewById(rootView, id);
      if (messageTag == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind works only on a view whose top element has
      // that type.
      return new LayoutMessageBubbleBinding((RelativeLayout) rootView, flIvAvatar, llMsg,
          messageContent, messageIcon, messageName, messageTag);
    }
    // Turns id into a name of the form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
