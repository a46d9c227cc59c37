/*
 * A new-user task card that starts expanded and toggles when the left arrow or the minimised tab
 * is tapped. Collapsing slides the expanded panel left by its own width over 300 ms, then hides it
 * and shows the tab. Expanding makes the panel visible, slides it back to 0 and hides the tab as
 * the slide begins. setTaskData binds the icon, title, text and red dots, plus a click that opens
 * the action URL and logs a tracking event.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.databinding.LayoutNewUserTaskBinding;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.network.bean.TaskCard;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

public class VCNewUserTaskView extends FrameLayout {
  private final String TAG = "VCNewUserTaskView";

  LayoutNewUserTaskBinding layoutNewUserTaskBinding;
  /**
   * Starts true, so the first tap collapses.
   */
  boolean isExpand = true;

  public VCNewUserTaskView(Context context) {
    super(context);
    init(context);
  }

  public VCNewUserTaskView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VCNewUserTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    layoutNewUserTaskBinding = LayoutNewUserTaskBinding.inflate(LayoutInflater.from(context), this, true);
    layoutNewUserTaskBinding.rlLeftArrow.setOnClickListener(view -> changeExpand());
    layoutNewUserTaskBinding.rlMinLayout.setOnClickListener(view -> changeExpand());

  }

  private void changeExpand() {
    if (isExpand) {
      showMinView();
    } else {
      showExpandView();
    }
    isExpand = !isExpand;
  }

  void showExpandView() {
    layoutNewUserTaskBinding.llExpandLayout.setVisibility(View.VISIBLE);
    // The tab stays visible until the expand animation starts, and the listener below hides it
    // then.
    layoutNewUserTaskBinding.rlMinLayout.setVisibility(View.VISIBLE);
    int width = layoutNewUserTaskBinding.llExpandLayout.getWidth();
    // A panel that was GONE may not have a width yet. Reading it in a posted runnable lets the
    // layout pass after VISIBLE run first.
    if (width == 0) {
      layoutNewUserTaskBinding.llExpandLayout.post(() -> {
        int expandedWidth = layoutNewUserTaskBinding.llExpandLayout.getWidth();
        animateExpand(expandedWidth);
      });
    } else {
      animateExpand(width);
    }
  }

  void showMinView() {
    // The current width sets the slide distance; a width of 0 makes the slide a no-op before
    // hiding.
    int width = layoutNewUserTaskBinding.llExpandLayout.getWidth();
    animateCollapse(width);
  }

  private void animateExpand(int width) {
    // The slide runs from -width to 0: a 300 px panel starts 300 px to the left and slides into
    // place.
    ObjectAnimator animator = ObjectAnimator.ofFloat(layoutNewUserTaskBinding.llExpandLayout, "translationX", -width, 0);
    animator.setDuration(300);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        layoutNewUserTaskBinding.rlMinLayout.setVisibility(View.GONE);
      }
    });
    animator.start();
  }

  private void animateCollapse(int width) {
    // The slide runs from 0 to -width, and only at the end are the panel hidden and the tab shown.
    ObjectAnimator animator = ObjectAnimator.ofFloat(layoutNewUserTaskBinding.llExpandLayout, "translationX", 0, -width);
    animator.setDuration(300);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        layoutNewUserTaskBinding.llExpandLayout.setVisibility(View.GONE);
        layoutNewUserTaskBinding.rlMinLayout.setVisibility(View.VISIBLE);
      }
    });
    animator.start();
  }

  public void setTaskData(TaskCard taskCard) {
    // A null task is ignored, and any exception while binding is logged by message only.
    if (taskCard != null) {
      try {
        Glide.with(layoutNewUserTaskBinding.ivAvatar).load(taskCard.getIconUrl()).into(layoutNewUserTaskBinding.ivAvatar);
        layoutNewUserTaskBinding.tvNewTaskTitle.setText(taskCard.getTitle());
        layoutNewUserTaskBinding.tvNewTaskDes.setText(taskCard.getContent());
        // Both red dots are shown or hidden together.
        if (taskCard.getShowRedDot()) {
          layoutNewUserTaskBinding.ivRedDotCenter.setVisibility(View.VISIBLE);
          layoutNewUserTaskBinding.ivRedDotTopRight.setVisibility(View.VISIBLE);
        } else {
          layoutNewUserTaskBinding.ivRedDotCenter.setVisibility(View.GONE);
          layoutNewUserTaskBinding.ivRedDotTopRight.setVisibility(View.GONE);
        }
        // A tap routes to the action URL, then records "chatdetail_new_task_click" with the
        // activity id.
        layoutNewUserTaskBinding.rlTaskContainer.setOnClickListener(view -> {
          RouteUtils.jumpCommonUrl(taskCard.getActionUrl());
          ChatEventTracker.trackNewUserTaskEvent("chatdetail_new_task_click", taskCard.getActivityId());
        });
      } catch (Exception e) {
        VCLogUtil.e(TAG, e.getMessage());
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }
}
