/*
 * A collapsible banner showing event progress. setEventProgressData stores a ChatEventProgress and
 * fills the award row, left text, goal text and close listener. Tapping the arrow or the tips text
 * toggles between an expanded and a minimal look. Both states read the stored object, so data must
 * be set before the first tap. isExpand starts false, so the first tap expands.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.databinding.FlEventProgressBinding;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatEventProgress;

public class VCEventProgressView extends FrameLayout {

  FlEventProgressBinding eventProgressBinding;
  ChatEventProgress eventProgress;
  boolean isExpand;

  public VCEventProgressView(Context context) {
    super(context);
    init(context);
  }

  public VCEventProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VCEventProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // The layout is inflated and attached directly to this FrameLayout.
    eventProgressBinding = FlEventProgressBinding.inflate(LayoutInflater.from(getContext()), this, true);
    eventProgressBinding.flArrow.setOnClickListener(view -> changeExpand());
    eventProgressBinding.tvTips.setOnClickListener(view -> changeExpand());
  }

  /**
   * The arrow is flipped through scaleY: -1 when collapsing, 1 when expanding.
   */
  private void changeExpand() {
    if (isExpand) {
      eventProgressBinding.ivArrow.setScaleY(-1);
      showMinView();
    } else {
      eventProgressBinding.ivArrow.setScaleY(1);
      showExpandView();
    }
    isExpand = !isExpand;
  }

  void showExpandView() {
    // The award row returns only when the event has an award.
    eventProgressBinding.llEventAward.setVisibility(
        eventProgress.getAward() != null ? View.VISIBLE : View.GONE);
    eventProgressBinding.tvTips.setVisibility(View.VISIBLE);
    // Expanded, the text area keeps at least 100 dp; minimal drops that floor to 0.
    eventProgressBinding.llText.setMinimumWidth(SizeUtils.dp2px(100));
    eventProgressBinding.tvLeft.setText(eventProgress.getLeftText());
  }

  void showMinView() {
    eventProgressBinding.llEventAward.setVisibility(View.GONE);
    eventProgressBinding.tvTips.setVisibility(View.GONE);
    eventProgressBinding.llText.setMinimumWidth(SizeUtils.dp2px(0));
    // The minimal state swaps in the short text; expanding restores the left text.
    eventProgressBinding.tvLeft.setText(eventProgress.getMinText());
  }

  public void setEventProgressData(ChatEventProgress eventProgress, View.OnClickListener onCloseClick) {
    this.eventProgress = eventProgress;
    if (this.eventProgress.getAward() != null) {
      eventProgressBinding.llEventAward.setVisibility(View.VISIBLE);
      eventProgressBinding.tvAward.setText(this.eventProgress.getAward().getAwardTips());
      Glide.with(eventProgressBinding.ivAward.getContext())
          .load(this.eventProgress.getAward().getAwardIcon())
          .into(eventProgressBinding.ivAward);
      eventProgressBinding.tvAward.setText(this.eventProgress.getAward().getAwardTips());
    } else {
      eventProgressBinding.llEventAward.setVisibility(View.GONE);
    }

    // An empty left text keeps whatever the label already shows.
    if (!TextUtils.isEmpty(this.eventProgress.getLeftText())) {
      eventProgressBinding.tvLeft.setText(this.eventProgress.getLeftText());
    }
    eventProgressBinding.tvTips.setText(this.eventProgress.getGoalDesc());
    // The caller's listener handles closing; this view does not hide itself.
    eventProgressBinding.ivClose.setOnClickListener(onCloseClick);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

  }
}
