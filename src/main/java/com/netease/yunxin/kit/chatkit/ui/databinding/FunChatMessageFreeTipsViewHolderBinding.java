/*
 * Gives the free-tips holder one typed TextView inside a RelativeLayout root. Both inflate
 * overloads funnel into bind, the sole creator of instances. bind looks up messageText below the
 * given root and throws with that view's resource name if the layout lacks it.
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

/**
 * Binds fun_chat_message_free_tips_view_holder: the free-period tip.
 */
public final class FunChatMessageFreeTipsViewHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Never null after construction, since bind throws rather than pass a missing view.
   */
  @NonNull
  public final TextView messageText;

  private FunChatMessageFreeTipsViewHolderBinding(@NonNull RelativeLayout rootView,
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
  public static FunChatMessageFreeTipsViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot build layout params, so the root's layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageFreeTipsViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attaching is done by hand so bind gets this layout's root.
    View root = inflater.inflate(R.layout.fun_chat_message_free_tips_view_holder, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageFreeTipsViewHolderBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id for the message below.
    int id;
    missingId: {
      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new FunChatMessageFreeTipsViewHolderBinding((RelativeLayout) rootView, messageText);
    }
    // Reached only through the break, so id is R.id.messageText and the message ends with
    // id/messageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
