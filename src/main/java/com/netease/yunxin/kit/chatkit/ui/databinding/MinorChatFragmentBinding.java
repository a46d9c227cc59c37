/*
 * Binds the minor_chat_fragment layout, whose root must be a FrameLayout, to four typed child
 * fields. The inflate overloads inflate the layout without attaching it through the inflater,
 * optionally add the root to parent, and then pass it to bind. bind checks each child id in turn
 * and throws a NullPointerException naming the first one missing; otherwise it builds the binding.
 * Once built, every field is non-null and cannot be reassigned.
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
import com.netease.yunxin.kit.chatkit.ui.minor_model.view.MinorChatView;
import com.netease.yunxin.kit.chatkit.ui.view.background.MediaDisplayView;

public final class MinorChatFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot. Unlike the children, it is not looked up; it is cast from the view
   * given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MediaDisplayView background;

  @NonNull
  public final FrameLayout chatInvalidTipLayout;

  @NonNull
  public final MinorChatView chatView;

  @NonNull
  public final View topMask;

  private MinorChatFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull MediaDisplayView background, @NonNull FrameLayout chatInvalidTipLayout,
      @NonNull MinorChatView chatView, @NonNull View topMask) {
    this.rootView = rootView;
    this.background = background;
    this.chatInvalidTipLayout = chatInvalidTipLayout;
    this.chatView = chatView;
    this.topMask = topMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MinorChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinorChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.minor_chat_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorChatFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in "id".
    int id;
    // The order here decides which id is reported when several are absent: background is tested
    // first and top_mask last.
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
      MinorChatView chatView = ViewBindings.findChildViewById(rootView, id);
      if (chatView == null) {
        break missingId;
      }

      id = R.id.top_mask;
      View topMask = ViewBindings.findChildViewById(rootView, id);
      if (topMask == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A missing child is therefore
      // reported before a wrong root type could surface as a ClassCastException.
      return new MinorChatFragmentBinding((FrameLayout) rootView, background, chatInvalidTipLayout,
          chatView, topMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
