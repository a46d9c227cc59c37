/*
 * Renders a message whose text is HTML. When the text is empty, the whole bubble collapses;
 * otherwise the text is shown and the bubble becomes clickable. Binding follows the same
 * inflate-then-loadData flow as the other holders, with only "userInfo" payloads re-running
 * loadData. A click forwards to the shared item click listener and records a tracking event
 * carrying the businessId read from the message extension.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterSecretInfoHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.FormatUtil;

import java.util.List;
import java.util.Map;

public class ChatSecretMessageViewHolder extends FunChatBaseMessageViewHolder {

  private static final String LOG_TAG = "ChatGiftMessageViewHolder";
  FunChatMessageCharacterSecretInfoHolderBinding textBinding;

  public ChatSecretMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
    super(binding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    textBinding =
        FunChatMessageCharacterSecretInfoHolderBinding.inflate(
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

  /**
   * Empty on purpose, so the base class's background setup for the message container is skipped.
   */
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

    String textContent = data.getMessageData().getMessage().getText();

    // isEmpty covers both null and "". All three layers go GONE so no blank bubble remains, and
    // the else branch must set them back to VISIBLE because holders are reused.
    if (TextUtils.isEmpty(textContent)) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      textBinding.getRoot().setVisibility(View.GONE);
    }else {
      // FROM_HTML_MODE_LEGACY turns HTML tags in the text into styled spans instead of showing
      // them literally.
      textBinding.messageText.setText(Html.fromHtml(textContent, Html.FROM_HTML_MODE_LEGACY));

      baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
      baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
      textBinding.getRoot().setVisibility(View.VISIBLE);
      // The listener is replaced on every bind so the lambda captures the current data; position
      // is read only when the click happens.
      textBinding.getRoot().setOnClickListener(view -> {
        // Without a listener the click does nothing and no tracking event is sent.
        if (itemClickListener != null) {
          itemClickListener.onMessageClick(view, position, data);
          // element_id is businessId from the extension map converted to a string by FormatUtil;
          // the other three entries are fixed.
          ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_bubble_click",
              Map.of("element_id", FormatUtil.getObjectValueAsString(MessageNoticeManager.getInstance().getExtMap(
                  data.getMessageData().getMessage()).get("businessId")), "element_type", "4", "element_name", "角色秘密"));
        }
      });
    }

  }

  @Override
  protected boolean needMessageClickAndExtra() {
    return false;
  }
}
