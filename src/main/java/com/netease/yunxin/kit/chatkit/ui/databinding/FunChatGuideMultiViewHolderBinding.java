/*
 * Binds the fun_chat_guide_multi_view_holder layout to two fields, rvAction and tvTitle, under a
 * FrameLayout root. inflate passes the new root to bind, which returns a binding only when both
 * views are found.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class FunChatGuideMultiViewHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvAction;

  @NonNull
  public final TextView tvTitle;

  private FunChatGuideMultiViewHolderBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvAction, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvAction = rvAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatGuideMultiViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatGuideMultiViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the new root. Attaching is done separately, and
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.fun_chat_guide_multi_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatGuideMultiViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // rv_action is checked before tv_title, so if both are missing the error names rv_action.
    missingId: {
      id = R.id.rv_action;
      RecyclerView rvAction = ViewBindings.findChildViewById(rootView, id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FunChatGuideMultiViewHolderBinding((FrameLayout) rootView, rvAction, tvTitle);
    }
    // A failed lookup throws NullPointerException carrying the resource name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
