/*
 * Shows a single guide hint containing the message text, an optional head icon and an optional
 * action icon, both loaded with Glide from URLs in the extension map. The map's "actionType" is
 * parsed to an int when binding. A tap sends that type together with the "actionUrl" value to
 * itemClickListener.onActionClick and records a click event. Any exception while binding,
 * including a null map or a non-numeric action type, is logged and hides the card.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageGuideSingleHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.List;
import java.util.Map;

public class ChatGuideSingleMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final String LOG_TAG = "ChatGuideSingleMessageViewHolder";
    FunChatMessageGuideSingleHolderBinding textBinding;

    public ChatGuideSingleMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding = FunChatMessageGuideSingleHolderBinding.inflate(LayoutInflater.from(parent.getContext()),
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
        // Uses getExtMap, not getExtMapWithLocal as the multi-action holder does. A null result
        // makes the first map.get throw inside the try block.
        Map<String, Object> map = MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage());
        try {
            textBinding.getRoot().setVisibility(View.VISIBLE);
            // A null "headIcon" hides the avatar. Otherwise its string form is loaded as the image
            // source.
            if (map.get("headIcon") != null) {
                textBinding.ivHead.setVisibility(View.VISIBLE);
                Glide.with(textBinding.ivHead).load(map.get("headIcon").toString()).into(textBinding.ivHead);
            }else {
                textBinding.ivHead.setVisibility(View.GONE);
            }
            textBinding.messageText.setText(data.getMessageData().getMessage().getText());
            // The action icon follows the same rule as the head icon: it is shown and loaded only
            // when "actionIconUrl" is non-null.
            if (map.get("actionIconUrl")!=null){
                textBinding.ivAction.setVisibility(View.VISIBLE);
                Glide.with(textBinding.ivAction).load(map.get("actionIconUrl").toString()).into(textBinding.ivAction);
            }else {
                textBinding.ivAction.setVisibility(View.GONE);
            }
            // The value is parsed at bind time. "2" gives 2, a missing key gives 0, and a
            // non-numeric value such as "a" throws a NumberFormatException, so the catch block
            // hides the card before any listener is set.
            int actionType =map.get("actionType")==null? 0: Integer.parseInt(map.get("actionType").toString());
            textBinding.getRoot().setOnClickListener(click -> {
                // actionUrl is read from the captured map at tap time. A null value is passed as
                // an empty string.
                Object actionUrl = map.get("actionUrl");
                itemClickListener.onActionClick(data, actionType, actionUrl == null ? "" : actionUrl.toString(), false);
                // 添加埋点
                Map<String, String> params = Map.of(
                        "type", String.valueOf(actionType)
                );
                ChatEventTracker.trackUserBehaviorEvent("chatdetail_new_task_hint_click", params);
            });

        } catch (Exception e) {
            // Logs the exception message and hides only the card root.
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
