/*
 * Typed view binding for activity_splash. Its FrameLayout root holds Lottie animation views, a
 * background video view, guide and dialog views, and an fl_rn container. inflate creates the
 * layout detached, optionally attaches it to parent, and hands it to bind. bind resolves eleven
 * required children by id in a fixed order and builds the binding only if every one is present;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.selritia.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.yunxin.kit.chatkit.ui.view.background.EmptyControlVideo;
import com.selritia.virtualcharacter.R;

public final class ActivitySplashBinding implements ViewBinding {

  /**
   * The layout root, returned by getRoot; unlike the children, it is not a public field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView bgMask;

  @NonNull
  public final EmptyControlVideo bgVideo;

  @NonNull
  public final LottieAnimationView bgView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final FrameLayout flRn;

  /**
   * A ConstraintLayout helper that applies visibility to the views it references; it is found by
   * id like the other children.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final LottieAnimationView ivStart;

  @NonNull
  public final AppCompatImageView ivTipBottom;

  @NonNull
  public final LottieAnimationView starView;

  @NonNull
  public final AppCompatImageView tvCenterTip;

  /**
   * Typed only as View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View vDialog;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView bgMask, @NonNull EmptyControlVideo bgVideo,
      @NonNull LottieAnimationView bgView, @NonNull ConstraintLayout clGuide,
      @NonNull FrameLayout flRn, @NonNull Group group, @NonNull LottieAnimationView ivStart,
      @NonNull AppCompatImageView ivTipBottom, @NonNull LottieAnimationView starView,
      @NonNull AppCompatImageView tvCenterTip, @NonNull View vDialog) {
    this.rootView = rootView;
    this.bgMask = bgMask;
    this.bgVideo = bgVideo;
    this.bgView = bgView;
    this.clGuide = clGuide;
    this.flRn = flRn;
    this.group = group;
    this.ivStart = ivStart;
    this.ivTipBottom = ivTipBottom;
    this.starView = starView;
    this.tvCenterTip = tvCenterTip;
    this.vDialog = vDialog;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent's layout params without
    // adding the view; the view is added below only when requested.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order from bg_mask to v_dialog. id is updated before each lookup,
    // so a break leaves it pointing at the first child not found.
    missingId: {
      id = R.id.bg_mask;
      LottieAnimationView bgMask = ViewBindings.findChildViewById(rootView, id);
      if (bgMask == null) {
        break missingId;
      }

      id = R.id.bg_video;
      // findChildViewById is generic, so the assigned type drives the cast; a view of another
      // class under this id fails with ClassCastException.
      EmptyControlVideo bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.bg_view;
      LottieAnimationView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.cl_guide;
      ConstraintLayout clGuide = ViewBindings.findChildViewById(rootView, id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.fl_rn;
      FrameLayout flRn = ViewBindings.findChildViewById(rootView, id);
      if (flRn == null) {
        break missingId;
      }

      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.iv_start;
      LottieAnimationView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.iv_tip_bottom;
      AppCompatImageView ivTipBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivTipBottom == null) {
        break missingId;
      }

      id = R.id.star_view;
      LottieAnimationView starView = ViewBindings.findChildViewById(rootView, id);
      if (starView == null) {
        break missingId;
      }

      id = R.id.tv_center_tip;
      AppCompatImageView tvCenterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterTip == null) {
        break missingId;
      }

      id = R.id.v_dialog;
      View vDialog = ViewBindings.findChildViewById(rootView, id);
      if (vDialog == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must be a FrameLayout or the cast
      // fails.
      return new ActivitySplashBinding((FrameLayout) rootView, bgMask, bgVideo, bgView, clGuide,
          flRn, group, ivStart, ivTipBottom, starView, tvCenterTip, vDialog);
    }
    // getResourceName gives the full package:type/entry name; for example, a missing star_view
    // yields a message ending in id/star_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
