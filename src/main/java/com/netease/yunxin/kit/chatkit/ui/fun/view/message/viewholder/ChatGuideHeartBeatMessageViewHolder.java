/*
 * Shows a guide message's plain text as a tappable card. A tap calls
 * itemClickListener.onActionClick with action type -1, an empty action string and false. Any
 * exception while binding is logged and the card is hidden. Partial binds reload only for a
 * "userInfo" payload.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageGuideHeartHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.List;

public class ChatGuideHeartBeatMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final String LOG_TAG = "ChatGuideSingleMessageViewHolder";
    /**
     * Card binding assigned when the layout is inflated into the message container.
     */
    FunChatMessageGuideHeartHolderBinding textBinding;

    public ChatGuideHeartBeatMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding = FunChatMessageGuideHeartHolderBinding.inflate(LayoutInflater.from(parent.getContext()),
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
            // The reload passes a null previous message and false for isNeedShowTime.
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
        try {
            // Visibility is set first so that a recycled row hidden by an earlier failed bind
            // becomes visible again.
            textBinding.getRoot().setVisibility(View.VISIBLE);
            textBinding.messageText.setText(data.getMessageData().getMessage().getText());
            textBinding.getRoot().setOnClickListener(click -> {
                // The fixed arguments -1 and "" go to the listener as they are. The listener is
                // read at tap time, not at bind time.
                itemClickListener.onActionClick(data, -1, "", false);
            });

        } catch (Exception e) {
            // Logs the exception message and hides only the card root. The base bubble layers keep
            // their current visibility.
            VCLogUtil.e(LOG_TAG,e.getMessage());
            textBinding.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }

    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean data) {

    }

}
