/*
 * Displays a gift message as HTML-rendered text inside the chat bubble. loadData hides the bubble
 * layers and the card when the message text is empty. Otherwise, when the local extension is
 * empty, it strips the gift name and full-width colons from the text and posts an IMMsgActionEvent
 * on EventBus before rendering. A tap forwards to itemClickListener and records a tracking event
 * carrying the map's businessId. Partial binds reload only for a "userInfo" payload.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterGiftInfoHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgActionEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.FormatUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatGiftMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final String LOG_TAG = "ChatGiftMessageViewHolder";
    /**
     * Set in addViewToMessageContainer, and required by loadData.
     */
    FunChatMessageCharacterGiftInfoHolderBinding textBinding;

    public ChatGiftMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding = FunChatMessageCharacterGiftInfoHolderBinding.inflate(LayoutInflater.from(parent.getContext()),
                getMessageContainer(), true);
    }

    @Override
    public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
        super.bindData(data, preMessage);
        loadData(data, preMessage, true);
    }

    @Override
    public void bindData(@NonNull ChatMessageBean data, int type, @NonNull List<?> payloads) {
        super.bindData(data, type, payloads);
        for (int i = 0; i < payloads.size(); i++) {
            // Only the "userInfo" payload triggers a reload. It passes a null previous message and
            // false for isNeedShowTime.
            if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
                loadData(data, null, false);
            }
        }
    }

    @Override
    protected void onLayoutConfig(ChatMessageBean data) {
        setLessPadding();
    }

    @Override
    protected void onCommonViewVisibleConfig(ChatMessageBean data) {
        setMoreIconWidthView();
    }

    private void loadData(ChatMessageBean data, ChatMessageBean pre, boolean isNeedShowTime) {
        String content = data.getMessageData().getMessage().getText();
        // All three views hidden here are set back to VISIBLE in the other branch, so a recycled
        // row reappears once it gets non-empty text.
        if (TextUtils.isEmpty(content)) {
            baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
            baseViewBinding.msgBgLayout.setVisibility(View.GONE);
            textBinding.getRoot().setVisibility(View.GONE);
        } else {
            // The local extension decides whether the text is rewritten and the event posted. A
            // non-empty value shows the text unchanged.
            String local=data.getMessageData().getMessage().getLocalExtension();
            Map<String, Object> map = MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage());
            if (local == null || local.isEmpty()) {
                //替换内容
                Object giftName = map == null ? null : map.get("giftName");
                String name = giftName == null ? "" : giftName.toString();
                // Every occurrence is removed. For example, "Rose：thanks" with giftName "Rose"
                // becomes "：thanks" and then "thanks". An empty name leaves the text as it was
                // before the colon removal.
                content = content.replace(name, "").replace("：", "");
                //通过事件总线发送消息事件
                EventBus.getDefault().post(new IMMsgActionEvent(1005, data.getMessageData(), false));
            }
            // FROM_HTML_MODE_LEGACY turns HTML tags in the text into styled spans.
            textBinding.messageText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
            baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
            textBinding.getRoot().setVisibility(View.VISIBLE);
            // The click and its tracking happen only when itemClickListener is set. The map
            // captured at bind time supplies businessId.
            textBinding.getRoot().setOnClickListener(click -> {
                if(itemClickListener != null){
                    itemClickListener.onMessageClick(click, position, data);
                    // 添加埋点
                    String bId=FormatUtil.getObjectValueAsString(map.get("businessId"));
                    // The element type "1" and the element name are fixed for every gift click.
                    Map<String, String> params = Map.of(
                            "element_id", bId,
                            "element_type", "1",
                            "element_name", "礼物"
                    );
                    ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_bubble_click", params);
                }

            });
        }
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        // Returns false, unlike the event-start holder.
        return false;
    }

    /**
     * An empty override that skips the base background setup.
     */
    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean data) {

    }

}
