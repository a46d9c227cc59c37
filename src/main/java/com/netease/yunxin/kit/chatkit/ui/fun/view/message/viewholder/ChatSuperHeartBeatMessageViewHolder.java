/*
 * Renders a heart-beat message entirely from the message's extension map, showing a heart value
 * and diary text instead of the message text. Views are inflated once in addViewToMessageContainer
 * and filled by loadData on a full bind and on "userInfo" payloads. Every bind makes the bubble
 * visible and clickable, and a click is forwarded to the shared item listener with no tracking
 * event.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageHeartBeatViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;

import java.util.List;
import java.util.Map;

public class ChatSuperHeartBeatMessageViewHolder extends FunChatBaseMessageViewHolder {

  private static final String LOG_TAG = "ChatHeartBeatMessageViewHolder";
  FunChatMessageHeartBeatViewHolderBinding textBinding;

  public ChatSuperHeartBeatMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
    super(binding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    textBinding =
        FunChatMessageHeartBeatViewHolderBinding.inflate(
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
    for (int i = 0; i < payloads.size(); i++) {
      if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
        loadData(data, null, false);
      }
    }
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean data) {
  }

  @Override
  protected void onLayoutConfig(ChatMessageBean data) {
    setLessPadding();
  }

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean data) {
    setMoreIconWidthView();
  }

  private void loadData(ChatMessageBean data, ChatMessageBean preMessage, boolean isSelf) {

    // The extension map is the only data source here; the message's own text is never read.
    Map<String, Object> ext = MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage());
    // Both labels update when heartValue exists and are cleared otherwise; dairyContent must then be present, since
    // toString is called on it.
    if(ext.get("heartValue")!=null){
      // The value must be a Double; intValue drops the fraction, so 5.9 is shown as 5.
      int heartValue = ((Double)ext.get("heartValue")).intValue();
      textBinding.heartText.setText("心跳值・"+heartValue);
      textBinding.messageText.setText(ext.get("dairyContent").toString());
    } else {
      textBinding.heartText.setText("");
      textBinding.messageText.setText("");
    }

    // All three layers are set visible on every bind, even when both labels were just cleared.
    baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
    baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
    textBinding.getRoot().setVisibility(View.VISIBLE);
    // The listener is reset per bind so it reports the currently bound data, with position read
    // when the click happens.
    textBinding.getRoot().setOnClickListener(view -> {
      if (itemClickListener != null) {
        itemClickListener.onMessageClick(view, position, data);
      }
    });
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    return false;
  }
}
