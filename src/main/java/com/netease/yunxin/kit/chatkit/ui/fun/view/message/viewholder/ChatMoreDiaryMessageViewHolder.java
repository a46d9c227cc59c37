/*
 * Renders a message's text as legacy-mode HTML in the layout of
 * FunChatMessageCharacterMoreInfoHolderBinding. When the text is empty, the bubble and its
 * background layers are hidden. A tap forwards the holder's position and the bean to the shared
 * item click listener, with no tracking event. A full bind always reloads, and a partial bind
 * reloads only for "userInfo" payloads.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterMoreInfoHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.List;

public class ChatMoreDiaryMessageViewHolder extends FunChatBaseMessageViewHolder {

    private static final String LOG_TAG = "ChatGiftMessageViewHolder";

    /**
     * Set by addViewToMessageContainer, which must run before any bind, since loadData writes into
     * it unchecked.
     */
    FunChatMessageCharacterMoreInfoHolderBinding textBinding;

    public ChatMoreDiaryMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding =
                FunChatMessageCharacterMoreInfoHolderBinding.inflate(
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
        // Each "userInfo" entry reloads once; any other payload leaves the bubble as the last bind
        // set it.
        for (int i = 0; i < payloads.size(); i++) {
            if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
                loadData(bean, null, false);
            }
        }
    }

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
        // Null or empty text hides the content wrapper, background layout and inflated root
        // together, so no blank bubble shows.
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
            // Replaced on every bind so the captured bean matches the bound message; position is
            // the holder's field, read at tap time.
            textBinding
                    .getRoot()
                    .setOnClickListener(
                            view -> {
                                // A tap with no listener set does nothing.
                                if (itemClickListener != null) {
                                    itemClickListener.onMessageClick(view, position, bean);
                                }
                            });
        }
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }

}
