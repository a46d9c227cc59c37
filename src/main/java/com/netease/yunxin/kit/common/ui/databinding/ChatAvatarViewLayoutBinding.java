/*
 * Holds typed references to the views of chat_avatar_view_layout: a ConstraintLayout root, two
 * RoundFrameLayout frames, a ShakeImageView and a TextView. inflate builds the layout and hands it
 * to bind. bind looks up each child by ID in a fixed order and creates the binding only when all
 * four are found; otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.netease.yunxin.kit.common.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.common.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;
import com.netease.yunxin.kit.common.ui.widgets.ShakeImageView;

/**
 * A view binding for the chat_avatar_view_layout.xml file
 */
public final class ChatAvatarViewLayoutBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, while the child views are public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundFrameLayout flAvatar;

  @NonNull
  public final RoundFrameLayout flIvAvatar;

  @NonNull
  public final ShakeImageView ivAvatar;

  @NonNull
  public final TextView tvAvatar;

  /**
   * Private, so instances come only from bind.
   */
  private ChatAvatarViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundFrameLayout flAvatar, @NonNull RoundFrameLayout flIvAvatar,
      @NonNull ShakeImageView ivAvatar, @NonNull TextView tvAvatar) {
    this.rootView = rootView;
    this.flAvatar = flAvatar;
    this.flIvAvatar = flIvAvatar;
    this.ivAvatar = ivAvatar;
    this.tvAvatar = tvAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAvatarViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is not attached to anything and gets no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAvatarViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the view returned is always the layout root; when
    // attachToParent is true it is added afterwards, which requires a non-null parent.
    View view = inflater.inflate(R.layout.chat_avatar_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ChatAvatarViewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here before searching, so after a break this names the view that
    // was not found.
    int id;
    // Labeled block: any missing view breaks out to the error path below; reaching the return
    // means every lookup succeeded.
    missingId: {
      id = R.id.fl_avatar;
      RoundFrameLayout flAvatar = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.fl_iv_avatar;
      RoundFrameLayout flIvAvatar = (RoundFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flIvAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShakeImageView ivAvatar = (ShakeImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_avatar;
      TextView tvAvatar = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException.
      return new ChatAvatarViewLayoutBinding((ConstraintLayout) rootView, flAvatar, flIvAvatar,
          ivAvatar, tvAvatar);
    }
    // getResourceName turns the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
