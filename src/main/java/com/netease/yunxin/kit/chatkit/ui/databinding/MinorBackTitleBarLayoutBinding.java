/*
 * Holds typed references to the views of the minor_back_title_bar_layout layout, whose root must
 * be a FrameLayout. Both inflate overloads inflate that layout and pass its root to bind. bind
 * looks up each required child by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. When it succeeds it fills every field once through the private
 * constructor, so all fields are final and non-null from then on. The public rootView field and
 * getRoot return the same FrameLayout object.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.EmotionStateView;

public final class MinorBackTitleBarLayoutBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind sets it to the same object as the public
   * rootView field, so the two never differ.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final EmotionStateView emotionStateView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivProps;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llPower;

  @NonNull
  public final LinearLayout llProps;

  /**
   * This is not a child lookup: bind casts the root view itself into this field, so it refers to
   * the same view as rootView_.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvProps;

  @NonNull
  public final TextView tvTitle;

  private MinorBackTitleBarLayoutBinding(@NonNull FrameLayout rootView_,
      @NonNull EmotionStateView emotionStateView, @NonNull ImageView ivAction,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivProps,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llPower, @NonNull LinearLayout llProps,
      @NonNull FrameLayout rootView, @NonNull TextView tvAction, @NonNull TextView tvLeft,
      @NonNull TextView tvProps, @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.emotionStateView = emotionStateView;
    this.ivAction = ivAction;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivProps = ivProps;
    this.llInfo = llInfo;
    this.llPower = llPower;
    this.llProps = llProps;
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvLeft = tvLeft;
    this.tvProps = tvProps;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static MinorBackTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout params declared on the XML root are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MinorBackTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attachToParent is true keeps the return value as the layout's own
    // root; with true, LayoutInflater would return parent instead. The parent is still used to
    // build layout params. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.minor_back_title_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MinorBackTitleBarLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in "id".
    int id;
    // Lookups run in this fixed order and search the descendants of rootView. If both iv_back and
    // tv_title were absent, the error would name iv_back because it is checked first.
    missingId: {
      id = R.id.emotion_state_view;
      EmotionStateView emotionStateView = ViewBindings.findChildViewById(rootView, id);
      if (emotionStateView == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_props;
      ImageView ivProps = ViewBindings.findChildViewById(rootView, id);
      if (ivProps == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_power;
      LinearLayout llPower = ViewBindings.findChildViewById(rootView, id);
      if (llPower == null) {
        break missingId;
      }

      id = R.id.ll_props;
      LinearLayout llProps = ViewBindings.findChildViewById(rootView, id);
      if (llProps == null) {
        break missingId;
      }

      // The cast comes before the remaining lookups, so a root that is not a FrameLayout throws
      // ClassCastException here. This happens after the first eight children have been found, even
      // if the rest exist.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_props;
      TextView tvProps = ViewBindings.findChildViewById(rootView, id);
      if (tvProps == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same view cast twice, which is why getRoot and
      // the rootView field match.
      return new MinorBackTitleBarLayoutBinding((FrameLayout) rootView, emotionStateView, ivAction,
          ivAvatar, ivBack, ivProps, llInfo, llPower, llProps, rootView_, tvAction, tvLeft, tvProps,
          tvTitle);
    }
    // getResourceName returns the full package:type/entry name, so the message names the layout id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
