/*
 * Renders the closing line of an event task as a single styled text. The holder's view type
 * decides success (1023) or failure, which picks the label wording, the star icon and the label
 * colour. The text joins an optional rewardDesc, followed by a comma, with the required goalDesc
 * from the message ext map. Full binds and "userInfo" payload binds both go through loadData, and
 * an error while building the text is logged and leaves the view empty.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageEventEndHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.List;
import java.util.Map;

/**
 * 事件 结束
 */
public class ChatEventEndMessageViewHolder extends FunChatBaseMessageViewHolder {
  private static final String LOG_TAG =  "ChatEventEndMessageViewHolder";
  /**
   * Binding for the result text layout; it is created in addViewToMessageContainer before loadData
   * uses it.
   */
  FunChatMessageEventEndHolderBinding textBinding;

  public ChatEventEndMessageViewHolder(@NonNull ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    textBinding = FunChatMessageEventEndHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
  }

  @Override
  public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
    super.bindData(data, preMessage);
    loadData(data, preMessage, true);
  }

  @Override
  public void bindData(ChatMessageBean chatMessageBean, int pos, @NonNull List<?> payload) {
    super.bindData(chatMessageBean, pos, payload);
    for (int m = 0; m < payload.size(); m++) {
      if (TextUtils.equals(payload.get(m).toString(), "userInfo")) {
        loadData(chatMessageBean, null, false);
      }
    }
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    return false;
  }

  @Override
  protected void onLayoutConfig(ChatMessageBean message) {
    setLessPadding();
  }

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean message) {
    setMoreIconWidthView();
  }

  private void loadData(ChatMessageBean data, ChatMessageBean preMessage, boolean isAllContentReload) {
    // The ext map is read before the try, so a failure in getting it is not caught by the handler
    // below.
    Map<String, Object> extMap = MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage());
    // Success or failure comes from the holder's view type, not from a field in the message.
    int msgType = getItemViewType();
    try {
      // 1023 为任务成功完成的消息类型
      boolean isTaskCompleted = msgType == 1023;

      // Without rewardDesc the prefix is empty and no comma is added. With rewardDesc "X" and
      // goalDesc "Y", the result is "X,Y".
      String rewardDesc = extMap.get("rewardDesc") != null ? (extMap.get("rewardDesc").toString() + ",") : "";
      // goalDesc is required: a missing value makes toString throw, and the catch then clears the
      // text.
      rewardDesc = rewardDesc + extMap.get("goalDesc").toString();

      String stateTip = isTaskCompleted ? "成功完成任务 " : "任务未达成 ";

      // The leading space is the slot that the icon span replaces.
      String fullText = " " + stateTip + rewardDesc;

      // 创建 SpannableString
      SpannableString spannableString = new SpannableString(fullText);

      // 加载图标
      Drawable iconDrawable = ContextCompat.getDrawable(itemView.getContext(), isTaskCompleted ? R.drawable.icon_title_star_xxsmall_normal : R.drawable.icon_title_star_xxsmall_normal_blue);
      if (iconDrawable != null) {
        iconDrawable.setBounds(0, 0, SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_CENTER);
        // 将图标插入到字符串中
        spannableString.setSpan(imageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // The colour covers the state label from index 1. "成功完成任务 " is 7 characters, so the span
      // runs from 1 to 8 on success; "任务未达成 " is 6, so it runs from 1 to 7 on failure. The reward
      // and goal text keep the default colour.
      spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(isTaskCompleted ? "#FFE3AB" : "#99CBFF")), 1, 1 + stateTip.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      // 设置TextView的文本
      textBinding.messageText.setText(spannableString);

    } catch (Exception e) {
      // Failures are logged and the text view is cleared.
      VCLogUtil.e(LOG_TAG, e.getMessage());
      textBinding.messageText.setText("");
    }
  }

  /**
   * Empty, so this holder sets no background on the container.
   */
  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean message) {}
}
