/*
 * Gives typed access to the views of the fl_event_progress layout, whose RelativeLayout root is
 * also exposed as rlEvent. The views include arrow, award and close images, three linear
 * containers, and award, left and tip texts. The inflate overloads create the tree and call bind.
 * bind finds ten children by id in a fixed order and takes the eleventh field from the root
 * itself. The first child that is missing stops binding with a NullPointerException that names its
 * id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

@SuppressWarnings("unchecked")
public final class FlEventProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flArrow;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivAward;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llEventAward;

  @NonNull
  public final LinearLayout llText;

  /**
   * rlEvent is the same object getRoot returns, not a child. It is never looked up by id, so no
   * missing-view error can name rl_event.
   */
  @NonNull
  public final RelativeLayout rlEvent;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvTips;

  private FlEventProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flArrow, @NonNull ImageView ivArrow, @NonNull ImageView ivAward,
      @NonNull ImageView ivClose, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llEventAward, @NonNull LinearLayout llText,
      @NonNull RelativeLayout rlEvent, @NonNull TextView tvAward, @NonNull TextView tvLeft,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.flArrow = flArrow;
    this.ivArrow = ivArrow;
    this.ivAward = ivAward;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.llEventAward = llEventAward;
    this.llText = llText;
    this.rlEvent = rlEvent;
    this.tvAward = tvAward;
    this.tvLeft = tvLeft;
    this.tvTips = tvTips;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlEventProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlEventProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only provides layout params. The manual addView below
    // means a true flag with a null parent throws NullPointerException.
    View view = inflater.inflate(R.layout.fl_event_progress, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static FlEventProgressBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups go fl_arrow, iv_arrow, iv_award, iv_close, ll_content, ll_event_award, ll_Text, then
    // tv_award, tv_left, tv_tips. The first null exits this block with id still holding that
    // view's id, so only that view is reported.
    missingId: {
      id = R.id.fl_arrow;
      FrameLayout flArrow = ViewBindings.findChildViewById(rootView, id);
      if (flArrow == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_award;
      ImageView ivAward = ViewBindings.findChildViewById(rootView, id);
      if (ivAward == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_event_award;
      LinearLayout llEventAward = ViewBindings.findChildViewById(rootView, id);
      if (llEventAward == null) {
        break missingId;
      }

      // The id is looked up exactly as ll_Text, with a capital T, so the layout must declare it
      // that way.
      id = R.id.ll_Text;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      // The root layout itself is the rl_event view.
      RelativeLayout rlEvent = (RelativeLayout) rootView;

      // rlEvent is assigned before this point without changing id, so a failure from here on still
      // reports the correct child id.
      id = R.id.tv_award;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout twice, once for the root and once above for rlEvent. A
      // root of any other class throws ClassCastException before either reaches the constructor.
      return new FlEventProgressBinding((RelativeLayout) rootView, flArrow, ivArrow, ivAward,
          ivClose, llContent, llEventAward, llText, rlEvent, tvAward, tvLeft, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
