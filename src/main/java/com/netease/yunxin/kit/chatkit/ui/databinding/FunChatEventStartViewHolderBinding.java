/*
 * Binds the views of the fun_chat_event_start_view_holder layout to typed fields. Either inflate
 * overload creates the layout and passes its root to bind, or a caller hands an existing root
 * straight to bind. bind looks up eight child views by id and builds an instance only when all of
 * them exist, so every field of a returned binding is non-null. getRoot returns the LinearLayout
 * that was bound.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class FunChatEventStartViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout flContent;

  @NonNull
  public final LinearLayout llActivity;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final RelativeLayout rlActivity;

  @NonNull
  public final TextView tvActivityTip;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMsgTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to get an instance, and its null checks back the non-null
   * fields.
   */
  private FunChatEventStartViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout flContent, @NonNull LinearLayout llActivity,
      @NonNull LinearLayout llCheck, @NonNull RelativeLayout rlActivity,
      @NonNull TextView tvActivityTip, @NonNull TextView tvContent, @NonNull TextView tvMsgTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.llActivity = llActivity;
    this.llCheck = llCheck;
    this.rlActivity = rlActivity;
    this.tvActivityTip = tvActivityTip;
    this.tvContent = tvContent;
    this.tvMsgTip = tvMsgTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatEventStartViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatEventStartViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because the inflater would then return the parent
    // instead of the new root that bind needs. parent still supplies layout params. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fun_chat_event_start_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatEventStartViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labeled block leaves it holding the
    // first missing view in this order. Lookups after that one never run.
    missingId: {
      id = R.id.fl_content;
      RelativeLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.llActivity;
      LinearLayout llActivity = ViewBindings.findChildViewById(rootView, id);
      if (llActivity == null) {
        break missingId;
      }

      id = R.id.llCheck;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.rlActivity;
      RelativeLayout rlActivity = ViewBindings.findChildViewById(rootView, id);
      if (rlActivity == null) {
        break missingId;
      }

      id = R.id.tvActivityTip;
      TextView tvActivityTip = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTip == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvMsgTip;
      TextView tvMsgTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FunChatEventStartViewHolderBinding((LinearLayout) rootView, flContent, llActivity,
          llCheck, rlActivity, tvActivityTip, tvContent, tvMsgTip, tvTitle);
    }
    // For example, if only tvMsgTip is absent, id still holds R.id.tvMsgTip. getResourceName turns
    // it into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
