/*
 * Shows a message as one line of centred text inside the shared message container, and hides the
 * surrounding layers when that text is null or empty. addViewToMessageContainer inflates the tips
 * layout and keeps its binding, which loadData later needs. The full bindData always goes through
 * loadData. The payload bindData goes through it only for a "userInfo" payload. The background and
 * layout hooks do nothing, the time header is never shown, and click and extra handling is turned
 * off.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageFreeTipsViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.List;

public class ChatToadyFreeMessageViewHolder extends FunChatBaseMessageViewHolder {

  private static final String LOG_TAG = ChatToadyFreeMessageViewHolder.class.getSimpleName();

  /**
   * Assigned in addViewToMessageContainer. loadData dereferences it, so inflation must happen
   * before any bind.
   */
  FunChatMessageFreeTipsViewHolderBinding textBinding;

  public ChatToadyFreeMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean messageBean) {}

  @Override
  public void addViewToMessageContainer() {
    textBinding =
        FunChatMessageFreeTipsViewHolderBinding.inflate(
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
    // Each payload whose string form equals "userInfo" triggers a reload, so two such entries
    // reload twice. Any other payload leaves the text as it was.
    for (int index = 0; index < payloads.size(); index++) {
      if (TextUtils.equals(payloads.get(index).toString(), "userInfo")) {
        loadData(messageData, null, false);
      }
    }
  }

  private void loadData(
      @NonNull ChatMessageBean messageData, ChatMessageBean preData, boolean updateAll) {
    String text = messageData.getMessageData().getMessage().getText();


    // Gravity and text are set again on every load, so nothing from an earlier bind of this holder
    // carries over.
    textBinding.messageText.setGravity(Gravity.CENTER);
    textBinding.messageText.setText(text);


    // TextUtils.isEmpty treats null and "" alike. Any non-empty text sets all three views back to
    // VISIBLE, which undoes a GONE left by an earlier empty bind.
    if (TextUtils.isEmpty(text)) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      textBinding.getRoot().setVisibility(View.GONE);
    } else {
      baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
      baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
      textBinding.getRoot().setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected boolean needShowTimeView(
      @NonNull ChatMessageBean messageData, ChatMessageBean preMessageData) {
    // Always false, so no time header appears above these tips, whatever the previous message was.
    return false;
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    // Turns off click and extra handling for these rows.
    return false;
  }
}
