/*
 * Binds fifteen child views of the fun_chat_event_view_holder layout, among them a RecyclerView,
 * an ExpandTextView and a CommonRoundFrameLayout, to typed fields. The inflate overloads create
 * the layout and pass its root to bind. bind checks each id in a fixed order and stops at the
 * first view it cannot find. Only a complete set reaches the private constructor, so callers can
 * use every field without null checks. getRoot exposes the FrameLayout root.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.input.CommonRoundFrameLayout;
import com.selritia.virtualcharacter.vchar_common.view.ExpandTextView;

/**
 * Each field is resolved once in bind and is final, so a binding keeps the same view objects for
 * its whole life.
 */
public final class FunChatEventViewHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonRoundFrameLayout frReward;

  @NonNull
  public final ShapeableImageView ivActivity;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LinearLayout llActivity;

  @NonNull
  public final LinearLayout llActivityFlag;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final ExpandTextView messageText;

  @NonNull
  public final RelativeLayout rlActivity;

  @NonNull
  public final RecyclerView rvAction;

  @NonNull
  public final TextView tvActivityTip;

  @NonNull
  public final TextView tvActivityTitle;

  @NonNull
  public final TextView tvMsgTip;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only from bind, after all fifteen lookups have returned non-null views.
   */
  private FunChatEventViewHolderBinding(@NonNull FrameLayout rootView,
      @NonNull CommonRoundFrameLayout frReward, @NonNull ShapeableImageView ivActivity,
      @NonNull ImageView ivClose, @NonNull ImageView ivTitle, @NonNull LinearLayout llActivity,
      @NonNull LinearLayout llActivityFlag, @NonNull LinearLayout llCheck,
      @NonNull ExpandTextView messageText, @NonNull RelativeLayout rlActivity,
      @NonNull RecyclerView rvAction, @NonNull TextView tvActivityTip,
      @NonNull TextView tvActivityTitle, @NonNull TextView tvMsgTip, @NonNull TextView tvReward,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.frReward = frReward;
    this.ivActivity = ivActivity;
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.llActivity = llActivity;
    this.llActivityFlag = llActivityFlag;
    this.llCheck = llCheck;
    this.messageText = messageText;
    this.rlActivity = rlActivity;
    this.rvAction = rvAction;
    this.tvActivityTip = tvActivityTip;
    this.tvActivityTitle = tvActivityTitle;
    this.tvMsgTip = tvMsgTip;
    this.tvReward = tvReward;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunChatEventViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the new root has no parent layout params and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunChatEventViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root, which bind must
    // receive. The parent, if given, only shapes the layout params here. Adding to the parent is
    // done by hand below, and that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fun_chat_event_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunChatEventViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the code after this block with id still set to the view just
    // searched for. That code reports the first absent view rather than all of them.
    missingId: {
      // ViewBindings.findChildViewById searches the views below rootView and returns null when no
      // view there has this id. The null is what ends the block early.
      id = R.id.frReward;
      CommonRoundFrameLayout frReward = ViewBindings.findChildViewById(rootView, id);
      if (frReward == null) {
        break missingId;
      }

      id = R.id.ivActivity;
      ShapeableImageView ivActivity = ViewBindings.findChildViewById(rootView, id);
      if (ivActivity == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.llActivity;
      LinearLayout llActivity = ViewBindings.findChildViewById(rootView, id);
      if (llActivity == null) {
        break missingId;
      }

      id = R.id.llActivityFlag;
      LinearLayout llActivityFlag = ViewBindings.findChildViewById(rootView, id);
      if (llActivityFlag == null) {
        break missingId;
      }

      id = R.id.llCheck;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      // The declared ExpandTextView type is assigned without a cast check here. A view with this
      // id whose class does not match fails at this assignment, not in the null check.
      id = R.id.messageText;
      ExpandTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.rlActivity;
      RelativeLayout rlActivity = ViewBindings.findChildViewById(rootView, id);
      if (rlActivity == null) {
        break missingId;
      }

      id = R.id.rv_action;
      RecyclerView rvAction = ViewBindings.findChildViewById(rootView, id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.tvActivityTip;
      TextView tvActivityTip = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTip == null) {
        break missingId;
      }

      id = R.id.tvActivityTitle;
      TextView tvActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTitle == null) {
        break missingId;
      }

      id = R.id.tvMsgTip;
      TextView tvMsgTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTip == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView tvReward = ViewBindings.findChildViewById(rootView, id);
      if (tvReward == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the bound layout has another root
      // type.
      return new FunChatEventViewHolderBinding((FrameLayout) rootView, frReward, ivActivity, ivClose,
          ivTitle, llActivity, llActivityFlag, llCheck, messageText, rlActivity, rvAction,
          tvActivityTip, tvActivityTitle, tvMsgTip, tvReward, tvTitle);
    }
    // getResourceName converts the stored int into the resource's full name, so a missing
    // tv_reward, for instance, is reported by name in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
