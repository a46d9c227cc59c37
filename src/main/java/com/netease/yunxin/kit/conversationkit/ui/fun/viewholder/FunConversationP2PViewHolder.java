package com.netease.yunxin.kit.conversationkit.ui.fun.viewholder;

import android.view.View;

import com.netease.yunxin.kit.common.ui.utils.AvatarColor;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationViewHolderBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.selritia.virtualcharacter.vchar_common.utils.ImageSizeUtil;

public class FunConversationP2PViewHolder extends FunConversationBaseViewHolder {

  public FunConversationP2PViewHolder(
      FunConversationViewHolderBinding funConversationViewHolderBinding) {
    super(funConversationViewHolderBinding);
  }

  @Override
  public void onBindData(ConversationBean data, int position) {
    super.onBindData(data, position);

    String conversationName = data.getConversationName();
    String avatarUrl =
        ImageSizeUtil.nosImgFormat(
            data.getConversationAvatar(), SizeUtils.dp2px(50f), SizeUtils.dp2px(50f));
    viewBinding.avatarView.setData(
        avatarUrl, data.getAvatarName(), AvatarColor.avatarColor(data.getTargetId()), false);
    viewBinding.avatarView.setCornerRadius(SizeUtils.dp2px(50f));
    viewBinding.nameTv.setText(conversationName);
    if (data.isStickTop()) {
      viewBinding.llRemoveTop.setVisibility(View.VISIBLE);
      viewBinding.llTop.setVisibility(View.GONE);
    } else {
      viewBinding.llRemoveTop.setVisibility(View.GONE);
      viewBinding.llTop.setVisibility(View.VISIBLE);
    }
    if (data.isMuted()) {
      viewBinding.llCancelMuted.setVisibility(View.VISIBLE);
      viewBinding.llMuted.setVisibility(View.GONE);
    } else {
      viewBinding.llCancelMuted.setVisibility(View.GONE);
      viewBinding.llMuted.setVisibility(View.VISIBLE);
    }
    viewBinding.llTop.setOnClickListener(
        view -> {
          viewBinding.swipeLayout.close(true);
          itemListener.onStickTopClick(viewBinding.llTop, data, position);
        });
    viewBinding.llHide.setOnClickListener(
        view -> {
          viewBinding.swipeLayout.close(true);
          itemListener.onHideClick(view, data, position);
        });
    viewBinding.llRemoveTop.setOnClickListener(
        view -> {
          viewBinding.swipeLayout.close(true);
          itemListener.onStickTopClick(view, data, position);
        });

    viewBinding.llCancelMuted.setOnClickListener(
        view -> {
          viewBinding.swipeLayout.close(true);
          itemListener.onMuteClick(view, data, position);
        });
    viewBinding.llMuted.setOnClickListener(
        view -> {
          viewBinding.swipeLayout.close(true);
          itemListener.onMuteClick(view, data, position);
        });

    if (data.showConversationEmotion()) {
      viewBinding.emotionStateView.setVisibility(View.VISIBLE);
      viewBinding.emotionStateView.setState(
          data.getCharacterInfo().getCharacterEmotionalStatusPicUrl(),
          data.getCharacterInfo().getCharacterEmotionalStatusDesc(),
          true);
    } else {
      viewBinding.emotionStateView.setVisibility(View.GONE);
    }

    if (data.getFetterCountTime() > 0) {
      viewBinding.ctvFetter.startCountDown(data.getConversationId(), data.getFetterCountTime());
      viewBinding.llCountDown.setVisibility(View.VISIBLE);
    } else {
      viewBinding.llCountDown.setVisibility(View.GONE);
    }
  }
}
