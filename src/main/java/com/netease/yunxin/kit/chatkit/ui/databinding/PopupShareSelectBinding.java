/*
 * Wraps the popup_share_select layout, whose root is a CommonRoundFrameLayout holding two
 * TextViews. inflate builds that tree and passes its root to bind, which finds both views by id or
 * throws naming the first id it cannot find.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.input.CommonRoundFrameLayout;

public final class PopupShareSelectBinding implements ViewBinding {
  @NonNull
  private final CommonRoundFrameLayout rootView;

  /**
   * Found under R.id.tv_character_share; tvMsgShare below comes from R.id.tv_msg_share.
   */
  @NonNull
  public final TextView tvCharacterShare;

  @NonNull
  public final TextView tvMsgShare;

  private PopupShareSelectBinding(@NonNull CommonRoundFrameLayout rootView,
      @NonNull TextView tvCharacterShare, @NonNull TextView tvMsgShare) {
    this.rootView = rootView;
    this.tvCharacterShare = tvCharacterShare;
    this.tvMsgShare = tvMsgShare;
  }

  @Override
  @NonNull
  public CommonRoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupShareSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupShareSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout root, not the parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_share_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupShareSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_character_share;
      TextView tvCharacterShare = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterShare == null) {
        break missingId;
      }

      id = R.id.tv_msg_share;
      TextView tvMsgShare = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgShare == null) {
        break missingId;
      }

      // The root is cast to CommonRoundFrameLayout, so binding a view with a different root class
      // throws ClassCastException rather than the missing-id error.
      return new PopupShareSelectBinding((CommonRoundFrameLayout) rootView, tvCharacterShare,
          tvMsgShare);
    }
    // id still holds the id whose lookup broke out of the block. For example, if only
    // tvCharacterShare was found, it is R.id.tv_msg_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
