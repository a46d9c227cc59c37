/*
 * Renders a guide card with a title and a two-column grid of action buttons. The buttons are
 * parsed with Gson from the JSON string stored under "actionList" in the extension map returned by
 * getExtMapWithLocal. Tapping an action forwards it to itemClickListener.onActionClick with true
 * and records a click event. An exposure event is recorded on full binds only. A missing map, a
 * missing key or a parse failure hides the bubble layers and the card.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatGuideMultiViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter.GuideActionAdapter;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.network.bean.GuideActionBean;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGuideMultiMessageViewHolder extends FunChatBaseMessageViewHolder {
    private static final String LOG_TAG = "ChatGuideMultiMessageViewHolder";
    FunChatGuideMultiViewHolderBinding eventBinding;

    public ChatGuideMultiMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    public void addViewToMessageContainer() {
        eventBinding = FunChatGuideMultiViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()),
                getMessageContainer(), true);
        // The action grid's parent and id are passed to the base setupExcludedTouch once, right
        // after inflation, because the grid only exists after this inflate.
        ViewParent excludedView = eventBinding.rvAction.getParent();
        int excludedViewId = eventBinding.rvAction.getId();
        setupExcludedTouch(excludedView, excludedViewId);
    }

    @Override
    public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
        super.bindData(data, preMessage);
        loadData(data, preMessage, true);
    }

    @Override
    public void bindData(@NonNull ChatMessageBean data, int type, @NonNull List<?> payloads) {
        super.bindData(data, type, payloads);
        // Only a "userInfo" payload reloads. It passes false for isNeedShowTime, so no exposure
        // event is sent.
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

    private void loadData(ChatMessageBean message, ChatMessageBean pre, boolean isNeedShowTime) {
        Map<String, Object> map = MessageNoticeManager.getInstance().getExtMapWithLocal(message.getMessageData().getMessage());
        // A new two-span grid manager is installed on every load. For example, five actions lay
        // out as three rows, and the last row holds one item.
        eventBinding.rvAction.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
        if (map != null && !map.isEmpty()) {
            try {
                baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
                baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
                eventBinding.getRoot().setVisibility(View.VISIBLE);
                // A missing "title" or "actionList" key throws a NullPointerException on toString,
                // and the catch block below hides the card.
                String gudeTitle = map.get("title").toString();
                eventBinding.tvTitle.setText(gudeTitle);
                String actionList = map.get("actionList").toString();
                // The anonymous TypeToken subclass keeps the generic List<GuideActionBean> type,
                // so Gson can build typed elements instead of raw maps.
                Type type = new TypeToken<List<GuideActionBean>>() {}.getType();
                List<GuideActionBean> guideActionBeans = (List<GuideActionBean>) GsonUtils.fromLocalJson(actionList, type);
                // A new adapter is built per load, so it always reflects the current message's
                // actions.
                GuideActionAdapter adapter = new GuideActionAdapter(guideActionBeans, new GuideActionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String action, int actionType) {
                        // Action taps are ignored while the list is in multi-select mode.
                        if (isMultiSelect) return;
                        itemClickListener.onActionClick(message, actionType, action, true);
                        // 添加埋点
                        Map<String, String> params = Map.of(
                                "element_type", String.valueOf(actionType),
                                "element_name",action
                        );
                        ChatEventTracker.trackUserBehaviorEvent("chatdetail_new_breakcard_click", params);
                    }
                });
                eventBinding.rvAction.setAdapter(adapter);
                //曝光打点
                if (isNeedShowTime) {
                    ChatEventTracker.trackUserBehaviorEvent("chatdetail_new_breakcard_expose", new HashMap<>());
                }
            } catch (Exception e) {
                // Any failure hides all three layers, so a half-populated card is not shown. The
                // message is logged.
                baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
                baseViewBinding.msgBgLayout.setVisibility(View.GONE);
                eventBinding.getRoot().setVisibility(View.GONE);
                VCLogUtil.e(LOG_TAG,e.getMessage());
            }

        } else {
            // With no extension data, the same three layers are hidden.
            baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
            baseViewBinding.msgBgLayout.setVisibility(View.GONE);
            eventBinding.getRoot().setVisibility(View.GONE);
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
