/*
 * Provides typed access to the fun_chat_message_character_gift_info_holder layout: a
 * RelativeLayout root and its messageText TextView. Both inflate overloads end in bind, which
 * fails with a NullPointerException carrying the resource name when messageText is not under the
 * root.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class FunChatMessageCharacterGiftInfoHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageText;

  /**
   * Private, so a binding exists only after bind has found messageText; neither field can be null.
   */
  private FunChatMessageCharacterGiftInfoHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatMessageCharacterGiftInfoHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageCharacterGiftInfoHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root instead of parent;
    // attachToParent then adds it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fun_chat_message_character_gift_info_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageCharacterGiftInfoHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    missingId: {
      id = R.id.messageText;
      // The generic lookup casts at assignment, so a view at messageText that is not a TextView
      // throws ClassCastException before the null check.
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new FunChatMessageCharacterGiftInfoHolderBinding((RelativeLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
