/*
 * Binds the single-guide layout, a LinearLayout with a head image, a text and an action image.
 * inflate produces the tree unattached, adds it to parent on request and passes it to bind. bind
 * looks up ivHead, messageText and ivAction in that order, and the binding exists only when all
 * three are present. Otherwise bind throws, naming the first absent view.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

/**
 * Binds fun_chat_message_guide_single_holder: a guide hint between its head icon and action icon.
 */
public final class FunChatMessageGuideSingleHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields let the holder set images and text without further lookups; each is non-null
   * once bind returns.
   */
  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ImageView ivAction;

  private FunChatMessageGuideSingleHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHead, @NonNull TextView messageText, @NonNull ImageView ivAction) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.messageText = messageText;
    this.ivAction = ivAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatMessageGuideSingleHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageGuideSingleHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attaching is done by hand so bind gets this layout's root.
    View root = inflater.inflate(R.layout.fun_chat_message_guide_single_holder, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so attachToParent true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageGuideSingleHolderBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id for the message below.
    int id;
    missingId: {
      // id is updated before each lookup. If ivHead is found but messageText is not, the break
      // leaves id at R.id.messageText and ivAction is never looked up.
      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ivAction;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException.
      return new FunChatMessageGuideSingleHolderBinding((LinearLayout) rootView, ivHead,
          messageText, ivAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
