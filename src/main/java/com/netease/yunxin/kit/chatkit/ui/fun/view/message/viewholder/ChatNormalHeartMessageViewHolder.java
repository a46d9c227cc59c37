/*
 * Renders a chat message as its text plus an optional heart-value label, inside the message frame
 * that FunChatBaseMessageViewHolder provides. addViewToMessageContainer inflates the inner layout
 * into the container. Both bindData overloads then route to loadData: the full bind runs after the
 * base bind, and the payload bind runs only for "userInfo" payloads. The config hooks replace the
 * base behaviour with a fixed colour background, reduced padding and a wider more-icon area.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageNormalHeartViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;

import java.util.List;
import java.util.Map;

public class ChatNormalHeartMessageViewHolder extends FunChatBaseMessageViewHolder {

  private static final String LOG_TAG = "ChatNormalHeartMessageViewHolder";
  /**
   * Assigned in addViewToMessageContainer; loadData dereferences it, so inflation must happen
   * before any bind.
   */
  FunChatMessageNormalHeartViewHolderBinding textBinding;

  public ChatNormalHeartMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
    super(binding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    textBinding =
        FunChatMessageNormalHeartViewHolderBinding.inflate(
            LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
  }

  @Override
  public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
    super.bindData(data, preMessage);
    loadData(data, preMessage, true);
  }

  @Override
  public void bindData(ChatMessageBean data, int position, List<?> payloads) {
    super.bindData(data, position, payloads);
    // Each "userInfo" entry triggers a reload, so a duplicate reloads twice; other payloads leave
    // the displayed content as it was.
    for (int i = 0; i < payloads.size(); i++) {
      if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
        // No previous message is passed on a partial refresh, and loadData does not read it.
        loadData(data, null, false);
      }
    }
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean data) {
    baseViewBinding.messageContainer.setBackgroundResource(R.color.title_transfer);
  }

  @Override
  protected void onLayoutConfig(ChatMessageBean data) {
    setLessPadding();
  }

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean data) {
    setMoreIconWidthView();
  }

  /**
   * Fills both labels from the message, then sets the content layers visible on every bind so a
   * recycled holder shows them again.
   */
  private void loadData(ChatMessageBean data, ChatMessageBean preMessage, boolean isSelf) {

    textBinding.messageText.setText(data.getMessageData().getMessage().getText());

    // Without a server extension or heart value the heart label stays empty.
    textBinding.heartText.setText("");
    if (data.getMessageData().getMessage().getServerExtension() != null) {
      Map<String, Object> ext = MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage());
      if(ext.get("heartValue")!=null){
        // The ext value is cast to Double and truncated by intValue, e.g. 12.7 becomes 12 and
        // shows as "心跳值・12".
        int heartValue = ((Double)ext.get("heartValue")).intValue();
        textBinding.heartText.setText("心跳值・"+heartValue);
      }
    }

    baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
    baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    return false;
  }
}
