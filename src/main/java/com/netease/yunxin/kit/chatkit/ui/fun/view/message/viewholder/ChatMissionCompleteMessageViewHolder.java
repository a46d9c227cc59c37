/*
 * Shows a mission-completion notice whose HTML comes from the "content" entry of the message's
 * extension map rather than from the message text. It reuses the impression info layout. loadData
 * hides the content wrapper, background and inflated root when the map is null, empty or has no
 * content key. Otherwise it shows them and sets a tap listener that routes to the map's actionUrl
 * and records a task-finish tracking event with the moduleId entry. A full bind always reloads; a
 * partial bind reloads only for "userInfo" payloads.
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
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.List;
import java.util.Map;

public class ChatMissionCompleteMessageViewHolder extends FunChatBaseMessageViewHolder {

    private static final String LOG_TAG = "ChatMissionCompleteMessageViewHolder";

    /**
     * Uses the same binding type as the impression holder, so both render through one layout.
     */
    FunChatMessageCharacterImpressionInfoHolderBinding textBinding;

    public ChatMissionCompleteMessageViewHolder(
            ChatBaseMessageViewHolderBinding binding, int viewType) {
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
        Map<String, Object> extDict =
                MessageNoticeManager.getInstance()
                        .getExtMapWithLocal(bean.getMessageData().getMessage());
        // All three checks lead to hiding: a map holding only actionUrl is hidden just as an empty
        // or null one is, and only a content key makes the bubble visible.
        if (extDict == null || extDict.isEmpty() || !extDict.containsKey("content")) {
            baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
            baseViewBinding.msgBgLayout.setVisibility(View.GONE);
            textBinding.getRoot().setVisibility(View.GONE);
        } else {
            textBinding.messageText.setText(
                    Html.fromHtml(extDict.get("content").toString(), Html.FROM_HTML_MODE_LEGACY));
            baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
            baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
            textBinding.getRoot().setVisibility(View.VISIBLE);
            // Defaults to an empty string so the tap still calls jumpCommonUrl when actionUrl is
            // absent; the final copy below exists so the lambda can capture it.
            String jumpUrlAction = "";
            if (extDict.containsKey("actionUrl")) {
                jumpUrlAction = extDict.get("actionUrl").toString();
            }
            String finalJumpUrlAction = jumpUrlAction;
            textBinding
                    .getRoot()
                    .setOnClickListener(
                            view -> {
                                RouteUtils.jumpCommonUrl(finalJumpUrlAction);
                                // Unlike the impression holder, tracking here does not depend on
                                // itemClickListener; every tap records the moduleId entry as
                                // task_id.
                                ChatEventTracker.trackUserBehaviorEvent("chatdetail_new_task_finish_click", Map.of(
                                        "task_id",
                                        FormatUtil.getObjectValueAsString(extDict.get("moduleId")))
                                );
                            });
        }
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }
}
