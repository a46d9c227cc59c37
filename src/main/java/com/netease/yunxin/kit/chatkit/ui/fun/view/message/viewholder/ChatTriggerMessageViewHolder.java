/*
 * Shows a message's text centred in the shared container, and collapses the content, background
 * and inflated layout when the text is null or empty. The inflated binding is created in
 * addViewToMessageContainer and used by loadData. The full bind always reloads, and the payload
 * bind reloads only for "userInfo". loadData also posts an IMMsgActionEvent on the default
 * EventBus for received messages whose local extension is empty. This can happen on every load of
 * such a message, including payload reloads. Unlike the tips holder, this class does not override
 * needShowTimeView.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatTriggerMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgActionEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatTriggerMessageViewHolder extends FunChatBaseMessageViewHolder {

  private static final String LOG_TAG = ChatTriggerMessageViewHolder.class.getSimpleName();

  /**
   * Assigned when the view is added to the container. It must exist before loadData runs.
   */
  ChatTriggerMessageViewHolderBinding textBinding;

  public ChatTriggerMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean messageBean) {}

  @Override
  public void addViewToMessageContainer() {
    textBinding =
        ChatTriggerMessageViewHolderBinding.inflate(
            LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
  }

  @Override
  protected void onLayoutConfig(ChatMessageBean messageBean) {}

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean messageBean) {
    setMoreIconWidthView();
  }

  @Override
  public void bindData(ChatMessageBean messageData, ChatMessageBean preMessageData) {
    super.bindData(messageData, preMessageData);
    loadData(messageData, preMessageData, true);
  }

  @Override
  public void bindData(ChatMessageBean messageData, int position, @NonNull List<?> payloads) {
    super.bindData(messageData, position, payloads);
    // Every matching "userInfo" payload reloads the view, and each reload can post the event
    // again.
    for (int index = 0; index < payloads.size(); index++) {
      if (TextUtils.equals(payloads.get(index).toString(), "userInfo")) {
        loadData(messageData, null, false);
      }
    }
  }

  private void loadData(
      @NonNull ChatMessageBean messageData, ChatMessageBean preData, boolean updateAll) {
    String text = messageData.getMessageData().getMessage().getText();


    textBinding.messageText.setGravity(Gravity.CENTER);
    textBinding.messageText.setText(text);


    // Null and "" both count as empty and hide all three views. Non-empty text shows them again,
    // since a recycled holder may still carry GONE from an earlier bind.
    if (TextUtils.isEmpty(text)) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      textBinding.getRoot().setVisibility(View.GONE);
    } else {
      baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
      baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
      textBinding.getRoot().setVisibility(View.VISIBLE);
    }

    // Received trigger messages without a local extension are reported as action 1015
    if (MessageHelper.isReceivedMessage(messageData)) {
      // A null or empty local extension qualifies. As long as it stays empty, each later load of
      // the same received message posts again.
      if(TextUtils.isEmpty(messageData.getMessageData().getMessage().getLocalExtension())){
         // The event carries the holder's message data and false as its last argument. It goes to
         // whatever IMMsgActionEvent subscribers are registered on the default bus.
         EventBus.getDefault().post(new IMMsgActionEvent(
                1015, messageData.getMessageData(), false
        ));
      }

    }
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    // No click or extra handling for these rows.
    return false;
  }
}
