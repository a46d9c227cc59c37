/*
 * Wraps the test_chat layout, which this binding treats only as a FrameLayout root with no child
 * views looked up. inflate builds the tree and bind wraps its root.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class TestChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TestChatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done after inflation so that bind receives the layout root itself.
    View root = inflater.inflate(R.layout.test_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestChatBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit check is the only null guard; it throws
    // before the FrameLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TestChatBinding((FrameLayout) rootView);
  }
}
