/*
 * Wraps the fun_chat_message_character_impression_info_holder layout, exposing its RelativeLayout
 * root through getRoot and its messageText TextView as a final field. Callers either inflate
 * through one of the two overloads or call bind on an existing root. Either way bind must find
 * messageText below the root, or it throws a NullPointerException with that id's resource name.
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

public final class FunChatMessageCharacterImpressionInfoHolderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageText;

  private FunChatMessageCharacterImpressionInfoHolderBinding(@NonNull RelativeLayout rootView,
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
  public static FunChatMessageCharacterImpressionInfoHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout size attributes are not turned into LayoutParams
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatMessageCharacterImpressionInfoHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fun_chat_message_character_impression_info_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatMessageCharacterImpressionInfoHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    missingId: {
      id = R.id.messageText;
      // The search covers only the root's descendants, so a root that itself carries the
      // messageText id is not found and bind throws.
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new FunChatMessageCharacterImpressionInfoHolderBinding((RelativeLayout) rootView,
          messageText);
    }
    // The labelled block only ends here through the break, so the reported name is always that of
    // messageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
