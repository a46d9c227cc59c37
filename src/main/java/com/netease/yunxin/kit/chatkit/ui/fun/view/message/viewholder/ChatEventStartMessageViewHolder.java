/*
 * Renders an event-start card inside a chat message row. The card layout is inflated into the
 * shared message container once, and each bind reads the message's extension map from
 * MessageNoticeManager.getExtMapWithLocal. The keys present in that map decide whether the title,
 * content, link row and tag row are shown or hidden. A full bind runs the base bind and then
 * loadData. A partial bind reruns loadData only for a "messageSelectStatus" payload, which
 * refreshes the multi-select padding and click handling without redrawing the whole row.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatEventStartViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.List;
import java.util.Map;

public class ChatEventStartMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final String LOG_TAG = "ChatEventStartMessageViewHolder";
    /**
     * Assigned in addViewToMessageContainer. loadData dereferences it, so that inflate must run
     * before any bind.
     */
    FunChatEventStartViewHolderBinding eventBinding;

    public ChatEventStartMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        // Inflates with attachToParent set to true, so the card becomes a child of the base
        // message container and nothing else needs to add it.
        eventBinding = FunChatEventStartViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()),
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
        // Each payload equal to "messageSelectStatus" triggers its own reload, so a list holding
        // that string twice reloads twice. Any other payload leaves the card as the base bind left
        // it.
        for (int i = 0; i < payloads.size(); i++) {
            if (TextUtils.equals(payloads.get(i).toString(), "messageSelectStatus")) {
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

    //加载剧情数据
    private void loadData(ChatMessageBean data, ChatMessageBean pre, boolean isNeedShowTime) {

        // A null or empty map takes the fallback branch, which shows the message's plain text
        // instead of the card fields.
        Map<String, Object> map = MessageNoticeManager .getInstance().getExtMapWithLocal(data.getMessageData().getMessage());
        if (map != null && !map.isEmpty()) {
            try {
                if (map.containsKey("title")) {
                    // The typeface is created from the assets on every bind that has a title.
                    Typeface typeface = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/FZYaSong-DB-GBK.ttf");
                    eventBinding.tvTitle.setTypeface(typeface);
                    String title = map.get("title").toString();
                    eventBinding.tvTitle.setText(title);
                    eventBinding.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    eventBinding.tvTitle.setVisibility(View.GONE);
                }

                if (map.containsKey("content")) {
                    String content = map.get("content").toString();
                    eventBinding.tvContent.setText(content);
                } else {
                    // Clears recycled text when the map has no "content" key.
                    eventBinding.tvContent.setText("");
                }

                if (map.containsKey("activityTitle")) {
                    eventBinding.llCheck.setVisibility(View.VISIBLE);
                    eventBinding.tvMsgTip.setText(map.get("activityTitle").toString());
                    // The listener captures this bind's map. A tap when the map has no
                    // "activityLink" key does nothing.
                    eventBinding.llCheck.setOnClickListener(view -> {
                        if (map.containsKey("activityLink")) {
                            RouteUtils.jumpCommonUrl( map.get("activityLink").toString());
                            // 添加事件埋点
                            Map<String, String> params = Map.of(
                                    "event_id","",
                                    "text",map.containsKey("title") ? map.get("title").toString() : ""
                            );
                            // Map.of rejects null values, which is why "text" falls back to an
                            // empty string when there is no title.
                            ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_entry_click", params);
                        }
                    });

                } else {
                    eventBinding.llCheck.setVisibility(View.GONE);
                }

                if (map.containsKey("eventTag")) {
                    eventBinding.tvActivityTip.setText(map.get("eventTag").toString());
                    eventBinding.llActivity.setVisibility(View.VISIBLE);
                } else {
                    eventBinding.llActivity.setVisibility(View.GONE);
                }


            }catch (Exception e){
                String err=e.getMessage();
            }
        } else {
            // With no extension data, all three optional areas are hidden and the raw message text
            // fills the content view.
            eventBinding.tvTitle.setVisibility(View.GONE);
            eventBinding.llCheck.setVisibility(View.GONE);
            eventBinding.llActivity.setVisibility(View.GONE);
            eventBinding.tvContent.setText(data.getMessageData().getMessage().getText());
        }

        // isMultiSelect comes from the base holder. In multi-select mode, a tap on the card
        // toggles selection through clickSelect and long press is removed. Otherwise only the
        // padding is reset.
        if (isMultiSelect) {
            setLessPaddingWithSelected();
            setCheckBoxCenter();
            eventBinding.getRoot().setOnLongClickListener(null);
            eventBinding.getRoot().setOnClickListener(this::clickSelect);
        } else {
            setLessPadding();
        }

    }

    @Override
    protected boolean needMessageClickAndExtra() {
        // Returns true, unlike the gift and guide holders in this package, which return false.
        return true;
    }

    /**
     * Overridden with an empty body and no super call, so the base background setup is skipped for
     * this card.
     */
    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean data) {

    }
}
