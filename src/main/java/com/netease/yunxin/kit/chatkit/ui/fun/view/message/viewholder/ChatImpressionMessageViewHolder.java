/*
 * Renders a chat message whose text is parsed as legacy-mode HTML into a layout inflated inside
 * the base holder's message container. When the text is empty, the bubble and its background
 * layers are hidden. addViewToMessageContainer must run before either bindData overload, because
 * loadData writes into textBinding. A full bind always reloads. A partial bind reloads only for
 * payload entries whose string form is "userInfo". Tapping the bubble forwards to the shared item
 * click listener and then records a tracking event carrying the message's businessId extension
 * value.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterImpressionInfoHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.FormatUtil;

import java.util.List;
import java.util.Map;

public class ChatImpressionMessageViewHolder extends FunChatBaseMessageViewHolder {

    private static final String LOG_TAG = "ChatGiftMessageViewHolder";

    /**
     * Null until addViewToMessageContainer inflates it; loadData dereferences it without a check,
     * so inflation must come first.
     */
    FunChatMessageCharacterImpressionInfoHolderBinding textBinding;

    public ChatImpressionMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding =
                FunChatMessageCharacterImpressionInfoHolderBinding.inflate(
                        LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
    }

    @Override
    public void bindData(ChatMessageBean bean, ChatMessageBean preBean) {
        super.bindData(bean, preBean);
        loadData(bean, preBean, true);
    }

    @Override
    public void bindData(ChatMessageBean bean, int position, List<?> payloads) {
        super.bindData(bean, position, payloads);
        // Each payload entry equal to "userInfo" triggers its own reload, so a list holding it
        // twice reloads twice; any other payload leaves the bubble as the base bind set it.
        for (int i = 0; i < payloads.size(); i++) {
            if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
                loadData(bean, null, false);
            }
        }
    }

    /**
     * Left empty, so this holder sets no background for the message.
     */
    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean bean) {}

    @Override
    protected void onLayoutConfig(ChatMessageBean bean) {
        setLessPadding();
    }

    @Override
    protected void onCommonViewVisibleConfig(ChatMessageBean bean) {
        setMoreIconWidthView();
    }

    private void loadData(ChatMessageBean bean, ChatMessageBean preBean, boolean isFullBind) {
        String text = bean.getMessageData().getMessage().getText();
        // Null or empty text hides three layers (the content wrapper, the background layout and
        // the inflated root), so no blank bubble is drawn.
        if (TextUtils.isEmpty(text)) {
            baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
            baseViewBinding.msgBgLayout.setVisibility(View.GONE);
            textBinding.getRoot().setVisibility(View.GONE);
        } else {
            textBinding.messageText.setText(
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
            baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
            textBinding.getRoot().setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always captures the current bean;
            // position is the holder's field, read when the tap happens.
            textBinding
                    .getRoot()
                    .setOnClickListener(
                            view -> {
                                // The tracking call sits inside the null check, so a tap with no
                                // listener set records nothing.
                                if (itemClickListener != null) {
                                    itemClickListener.onMessageClick(view, position, bean);
                                    // element_id is the businessId entry of the message's
                                    // extension map, converted with FormatUtil; element_type and
                                    // element_name are fixed for this message type.
                                    ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_bubble_click", Map.of(
                                            "element_id", FormatUtil.getObjectValueAsString(
                                                    MessageNoticeManager.getInstance().getExtMap(bean.getMessageData().getMessage()).get("businessId")),
                                            "element_type", "2",
                                            "element_name", "印象"));
                                }
                            });
        }
    }

    /**
     * Answers false to the base class's check, so this holder's clicks come from the listener set
     * in loadData.
     */
    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }

}
