/*
 * Renders a message's text as legacy-mode HTML in its inflated layout. If the message's extension
 * map, read through getExtMapWithLocal, holds actionUrl, the bubble becomes a link that routes to
 * that URL. Unlike its sibling holders, loadData never hides the bubble: the root is set visible
 * on every call. A full bind always reloads, and a partial bind reloads only for "userInfo"
 * payloads.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterNewEventHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.List;
import java.util.Map;

public class ChatMessageCharacterNewEventViewHolder extends FunChatBaseMessageViewHolder {

    private static final String LOG_TAG = "ChatGiftMessageViewHolder";

    FunChatMessageCharacterNewEventHolderBinding textBinding;

    public ChatMessageCharacterNewEventViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding =
                FunChatMessageCharacterNewEventHolderBinding.inflate(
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
        // Reloads once per payload entry equal to "userInfo"; other payloads leave the text and
        // listener from the last full bind.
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
        // extDict is used below without a null check, so this code relies on getExtMapWithLocal
        // returning a map.
        Map<String, Object> extDict =
                MessageNoticeManager.getInstance()
                        .getExtMapWithLocal(bean.getMessageData().getMessage());
        textBinding.messageText.setText(
                Html.fromHtml(bean.getMessageData().getMessage().getText(), Html.FROM_HTML_MODE_LEGACY));
        textBinding.getRoot().setVisibility(View.VISIBLE);
        if (extDict.containsKey("actionUrl")) {
            textBinding
                    .getRoot()
                    .setOnClickListener(
                            view -> {
                                // The URL is read from the captured map at tap time and converted
                                // with toString before routing.
                                RouteUtils.jumpCommonUrl(extDict.get("actionUrl").toString());
                            });
        } else {
            // Holders are reused, so clearing the listener keeps a message without actionUrl from
            // inheriting the previous message's link.
            textBinding.getRoot().setOnClickListener(null);
        }
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }

}
