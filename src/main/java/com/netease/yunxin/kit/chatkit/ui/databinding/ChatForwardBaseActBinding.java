/*
 * Binds the chat_forward_base_act layout, whose LinearLayout root holds a BackTitleBar and a
 * RecyclerView. inflate creates the tree and calls bind. bind verifies both children by id before
 * building an immutable binding, and it also exposes the root itself through a named field.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.BackTitleBar;

public final class ChatForwardBaseActBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view itself, the same object that getRoot returns. bind takes it from the cast root
   * and does not look it up by id.
   */
  @NonNull
  public final LinearLayout forwardPageRoot;

  @NonNull
  public final BackTitleBar forwardPageTitle;

  @NonNull
  public final RecyclerView messageView;

  private ChatForwardBaseActBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout forwardPageRoot, @NonNull BackTitleBar forwardPageTitle,
      @NonNull RecyclerView messageView) {
    this.rootView = rootView;
    this.forwardPageRoot = forwardPageRoot;
    this.forwardPageTitle = forwardPageTitle;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatForwardBaseActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params. attachToParent true requires a non-null parent,
   * because attaching uses parent.addView.
   */
  @NonNull
  public static ChatForwardBaseActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_forward_base_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatForwardBaseActBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before either child is looked up.
      LinearLayout forwardPageRoot = (LinearLayout) rootView;

      // forwardPageTitle is checked before messageView. If both are missing, the message names
      // forwardPageTitle.
      id = R.id.forwardPageTitle;
      BackTitleBar forwardPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (forwardPageTitle == null) {
        break missingId;
      }

      id = R.id.messageView;
      RecyclerView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The cast root fills both rootView and forwardPageRoot.
      return new ChatForwardBaseActBinding((LinearLayout) rootView, forwardPageRoot, forwardPageTitle,
          messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
