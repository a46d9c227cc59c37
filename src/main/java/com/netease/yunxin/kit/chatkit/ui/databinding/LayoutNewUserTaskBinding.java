/*
 * Gives typed access to the ten children of the layout_new_user_task layout under its
 * RelativeLayout root: three ImageViews, four RelativeLayout containers, two TextViews and a plain
 * View. inflate produces the tree, and bind resolves the children by id in a fixed order, throwing
 * on the first one missing. A built binding therefore always holds ten non-null views. Callers
 * that already have the inflated root can call bind directly.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class LayoutNewUserTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivRedDotCenter;

  @NonNull
  public final ImageView ivRedDotTopRight;

  @NonNull
  public final RelativeLayout llExpandLayout;

  @NonNull
  public final RelativeLayout rlLeftArrow;

  @NonNull
  public final RelativeLayout rlMinLayout;

  @NonNull
  public final RelativeLayout rlTaskContainer;

  @NonNull
  public final TextView tvNewTaskDes;

  @NonNull
  public final TextView tvNewTaskTitle;

  /**
   * Declared as View, so bind accepts any view class under v_divider.
   */
  @NonNull
  public final View vDivider;

  /**
   * Private; instances exist only after bind has found all ten children.
   */
  private LayoutNewUserTaskBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivRedDotCenter, @NonNull ImageView ivRedDotTopRight,
      @NonNull RelativeLayout llExpandLayout, @NonNull RelativeLayout rlLeftArrow,
      @NonNull RelativeLayout rlMinLayout, @NonNull RelativeLayout rlTaskContainer,
      @NonNull TextView tvNewTaskDes, @NonNull TextView tvNewTaskTitle, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivRedDotCenter = ivRedDotCenter;
    this.ivRedDotTopRight = ivRedDotTopRight;
    this.llExpandLayout = llExpandLayout;
    this.rlLeftArrow = rlLeftArrow;
    this.rlMinLayout = rlMinLayout;
    this.rlTaskContainer = rlTaskContainer;
    this.tvNewTaskDes = tvNewTaskDes;
    this.tvNewTaskTitle = tvNewTaskTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root passed to bind, the RelativeLayout that holds every bound child.
    return rootView;
  }

  @NonNull
  public static LayoutNewUserTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewUserTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, when present, only supplies layout params, so
    // root stays the inflated top view that bind expects.
    View root = inflater.inflate(R.layout.layout_new_user_task, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewUserTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup leaves the block on null without nested ifs; for example, if rlMinLayout is
      // absent, five lookups succeed and the sixth breaks with id equal to R.id.rlMinLayout.
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivRedDotCenter;
      ImageView ivRedDotCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDotCenter == null) {
        break missingId;
      }

      id = R.id.ivRedDotTopRight;
      ImageView ivRedDotTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRedDotTopRight == null) {
        break missingId;
      }

      id = R.id.llExpandLayout;
      RelativeLayout llExpandLayout = ViewBindings.findChildViewById(rootView, id);
      if (llExpandLayout == null) {
        break missingId;
      }

      id = R.id.rlLeftArrow;
      RelativeLayout rlLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (rlLeftArrow == null) {
        break missingId;
      }

      id = R.id.rlMinLayout;
      RelativeLayout rlMinLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlMinLayout == null) {
        break missingId;
      }

      id = R.id.rlTaskContainer;
      RelativeLayout rlTaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTaskContainer == null) {
        break missingId;
      }

      id = R.id.tvNewTaskDes;
      TextView tvNewTaskDes = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTaskDes == null) {
        break missingId;
      }

      id = R.id.tvNewTaskTitle;
      TextView tvNewTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTaskTitle == null) {
        break missingId;
      }

      // The field vDivider is read from the id v_divider.
      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Runs only when all ten lookups succeeded; the cast requires the root to be a
      // RelativeLayout.
      return new LayoutNewUserTaskBinding((RelativeLayout) rootView, ivAvatar, ivRedDotCenter,
          ivRedDotTopRight, llExpandLayout, rlLeftArrow, rlMinLayout, rlTaskContainer, tvNewTaskDes,
          tvNewTaskTitle, vDivider);
    }
    // Uses the id left by the failed step, so the message names the absent view rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
