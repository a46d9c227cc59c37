/*
 * Gives a forwarded-record holder typed access to three views of its LinearLayout layout: a title,
 * a divider and a text line. inflate creates the tree unattached, attaches it to parent only on
 * request, and passes it to bind. bind looks the three views up in order and builds the binding
 * once all of them exist. A failed lookup ends bind with an exception naming the first view not
 * found.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

/**
 * Binds fun_chat_message_forward_view_holder: the title,
     a divider and the lines of a forwarded record.
 */
public final class FunChatMessageForwardViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageMultiTitle;

  /**
   * Typed as plain View because bind needs only its presence.
   */
  @NonNull
  public final View messageDivider;

  @NonNull
  public final TextView messageText;

  /**
   * Private: only bind creates instances, and only after all three lookups succeed.
   */
  private FunChatMessageForwardViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageMultiTitle, @NonNull View messageDivider,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageMultiTitle = messageMultiTitle;
    this.messageDivider = messageDivider;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatMessageForwardViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageForwardViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attaching is done by hand so bind gets this layout's root.
    View root = inflater.inflate(R.layout.fun_chat_message_forward_view_holder, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageForwardViewHolderBinding bind(@NonNull View rootView) {
    // The first view not found leaves the block with its id for the message below.
    int id;
    missingId: {
      // Lookups run title, divider, text. If the title and divider exist but the text does not, id
      // is R.id.messageText at the break and the message names messageText.
      id = R.id.messageMultiTitle;
      TextView messageMultiTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageMultiTitle == null) {
        break missingId;
      }

      id = R.id.messageDivider;
      View messageDivider = ViewBindings.findChildViewById(rootView, id);
      if (messageDivider == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, matching getRoot's type.
      return new FunChatMessageForwardViewHolderBinding((LinearLayout) rootView, messageMultiTitle,
          messageDivider, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
