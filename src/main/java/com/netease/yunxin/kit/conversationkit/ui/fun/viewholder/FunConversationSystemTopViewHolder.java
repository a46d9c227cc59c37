package com.netease.yunxin.kit.conversationkit.ui.fun.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.netease.yunxin.kit.common.ui.utils.AvatarColor;
import com.netease.yunxin.kit.common.ui.utils.TimeFormatUtils;
import com.netease.yunxin.kit.common.ui.viewholder.BaseViewHolder;
import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationTopSystemViewHolderBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;

public class FunConversationSystemTopViewHolder extends BaseViewHolder<ConversationBean> {

  protected FunConversationTopSystemViewHolderBinding viewBinding;
  private final String systemIconUrl = "https://assets.example/system-icon.png";
  private final String interactiveIconUrl = "https://assets.example/interactive-icon.png";

  public FunConversationSystemTopViewHolder(FunConversationTopSystemViewHolderBinding binding) {
    super(binding.getRoot());
    this.viewBinding = binding;
  }

  @Override
  public void onBindData(ConversationBean data, int position) {
    if (data.systemConversationList != null && !data.systemConversationList.isEmpty()) {
      data.systemConversationList.forEach(it -> {
        if (it.getTabId() == 1) {//系统消息
          if (!TextUtils.isEmpty(it.getMsgContent())) {
            viewBinding.systemMessageTv.setText(it.getMsgContent());
          }
          if (it.isRedPointIsShow()) {
            viewBinding.systemUnreadTv.setVisibility(View.VISIBLE);
            viewBinding.systemUnreadTv.setText(it.getRedPointValue() + "");
          } else {
            viewBinding.systemUnreadTv.setVisibility(View.GONE);
          }
          if (!TextUtils.isEmpty(it.getCreateTime())) {
            try {
              viewBinding.systemTimeTv.setText(TimeFormatUtils.formatMillisecond(itemView.getContext(), Long.parseLong(it.getCreateTime())));
            } catch (Exception e) {
              Log.i("FunConversationSystemTopViewHolder", e.getMessage());
            }
          }
          if (!TextUtils.isEmpty(it.getImgUrl()) && !TextUtils.isEmpty(it.getTabName())) {
            loadNameImage(it.getImgUrl(), it.getTabName(), viewBinding.systemAvatar, viewBinding.systemNameTv);
          }
        } else if (it.getTabId() == 2) {//互动消息
          if (!TextUtils.isEmpty(it.getMsgContent())) {
            viewBinding.interactiveMessageTv.setText(it.getMsgContent());
          }
          if (it.isRedPointIsShow()) {
            viewBinding.interactiveUnreadTv.setVisibility(View.VISIBLE);
            viewBinding.interactiveUnreadTv.setText(it.getRedPointValue() + "");
          } else {
            viewBinding.interactiveUnreadTv.setVisibility(View.GONE);
          }
          if (!TextUtils.isEmpty(it.getCreateTime())) {
            try {
              viewBinding.interactiveTimeTv.setText(TimeFormatUtils.formatMillisecond(itemView.getContext(), Long.parseLong(it.getCreateTime())));
            } catch (Exception e) {
              Log.i("FunConversationSystemTopViewHolder", e.getMessage());
            }
          }
          if (!TextUtils.isEmpty(it.getImgUrl()) && !TextUtils.isEmpty(it.getTabName())) {
            loadNameImage(it.getImgUrl(), it.getTabName(), viewBinding.interactiveAvatar, viewBinding.interactiveNameTv);
          }
        }
      });
    } else {
      loadNameImage(systemIconUrl, "系统消息", viewBinding.systemAvatar, viewBinding.systemNameTv);
      loadNameImage(interactiveIconUrl, "互动消息", viewBinding.interactiveAvatar, viewBinding.interactiveNameTv);
    }

    viewBinding.systemLayout.setOnClickListener(view -> itemListener.onClick(viewBinding.systemLayout, data, 0));
    viewBinding.interactiveLayout.setOnClickListener(view -> itemListener.onClick(viewBinding.interactiveLayout, data, 1));
  }

  private void loadNameImage(String url, String name, ContactAvatarView avatarView, TextView nameTv) {
    avatarView.setData(url, name, AvatarColor.avatarColor(name), false);
    avatarView.setCornerRadius(SizeUtils.dp2px(50f));
    nameTv.setText(name);
  }
}
