/*
 * Binds the fun_chat_fragment layout to five typed fields, including a MediaDisplayView and a
 * FunChatView. Views come from inflate, which passes the new root to bind, or from a root handed
 * straight to bind. bind requires all five ids and throws on the first one missing. getRoot
 * returns the FrameLayout root.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.FunChatView;
import com.netease.yunxin.kit.chatkit.ui.view.background.MediaDisplayView;

public final class FunChatFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MediaDisplayView background;

  @NonNull
  public final FrameLayout chatInvalidTipLayout;

  @NonNull
  public final FunChatView chatView;

  @NonNull
  public final FrameLayout flPre;

  /**
   * Declared as plain View, so any view type with the top_mask id is accepted.
   */
  @NonNull
  public final View topMask;

  private FunChatFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull MediaDisplayView background, @NonNull FrameLayout chatInvalidTipLayout,
      @NonNull FunChatView chatView, @NonNull FrameLayout flPre, @NonNull View topMask) {
    this.rootView = rootView;
    this.background = background;
    this.chatInvalidTipLayout = chatInvalidTipLayout;
    this.chatView = chatView;
    this.flPre = flPre;
    this.topMask = topMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated root rather than parent. The manual addView that
    // follows needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fun_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported when several are missing. Here background
    // is checked first and top_mask last.
    missingId: {
      id = R.id.background;
      MediaDisplayView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.chatInvalidTipLayout;
      FrameLayout chatInvalidTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInvalidTipLayout == null) {
        break missingId;
      }

      id = R.id.chatView;
      FunChatView chatView = ViewBindings.findChildViewById(rootView, id);
      if (chatView == null) {
        break missingId;
      }

      id = R.id.fl_pre;
      FrameLayout flPre = ViewBindings.findChildViewById(rootView, id);
      if (flPre == null) {
        break missingId;
      }

      id = R.id.top_mask;
      View topMask = ViewBindings.findChildViewById(rootView, id);
      if (topMask == null) {
        break missingId;
      }

      // Requires the layout's root to be a FrameLayout, or the cast throws ClassCastException.
      return new FunChatFragmentBinding((FrameLayout) rootView, background, chatInvalidTipLayout,
          chatView, flPre, topMask);
    }
    // Turns the id left by the failed lookup into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
