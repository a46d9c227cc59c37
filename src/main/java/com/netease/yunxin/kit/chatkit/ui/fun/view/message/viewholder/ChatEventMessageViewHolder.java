/*
 * Renders an interactive event card from the message ext map merged with local data. The card has
 * a title, expandable content text, an optional subtitle strip and a list of action buttons, and
 * is coloured by a style chosen through ConfigUtil from eventType (1 by default). Below the
 * actions it shows either an image banner, when activityImg is set, or a plain link row when both
 * activityTitle and activityLink exist. Action and close taps are ignored in multi-select mode;
 * otherwise they report to itemClickListener with extendData and a tracking map. An empty ext map
 * or any exception while reading it hides the whole card.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatEventViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter.EventActionAdapter;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.common.utils.ScreenUtils;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.network.bean.EventActionBean;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.config.EventCardStyle;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChatEventMessageViewHolder extends FunChatBaseMessageViewHolder {
  private static final String LOG_TAG =  "ChatEventMessageViewHolder";
  /**
   * Binding for the event card layout; it is inflated in addViewToMessageContainer and filled by
   * loadData.
   */
  FunChatEventViewHolderBinding eventBinding;

  public ChatEventMessageViewHolder(@NonNull ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    eventBinding = FunChatEventViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
  }

  @Override
  public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
    super.bindData(data, preMessage);
    loadData(data, preMessage, true);
  }

  @Override
  public void bindData(ChatMessageBean chatMessageBean, int pos, @NonNull List<?> payload) {
    super.bindData(chatMessageBean, pos, payload);
    for (int m = 0; m < payload.size(); m++) {
      if (TextUtils.equals(payload.get(m).toString(), "userInfo")) {
        loadData(chatMessageBean, null, false);
      }
    }
  }

  @Override
  protected boolean needMessageClickAndExtra() {
    return false;
  }

  @Override
  protected void onLayoutConfig(ChatMessageBean message) {
    setLessPadding();
  }

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean message) {
    setMoreIconWidthView();
  }

  private void loadData(ChatMessageBean message, ChatMessageBean preMessage, boolean isAllContentReload) {
    Map<String, Object> extMap = MessageNoticeManager.getInstance().getExtMapWithLocal(message.getMessageData().getMessage());
    // The text width is the display width minus 56dp. For example, a 1080px display at density 3
    // gives 1080 - 168 = 912px.
    int textWidth = ScreenUtils.getDisplayWidth() - SizeUtils.dp2px(40 + 16);
    // Width, default line count and expanded state are set before the empty-map check, so they are
    // applied on every bind.
    eventBinding.messageText.initWidth(textWidth);
    eventBinding.messageText.initDefaultLines(4);
    eventBinding.messageText.setInitiallyExpanded(true);
    // A new vertical LayoutManager is attached on each bind before the adapter is replaced further
    // down.
    eventBinding.rvAction.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
    // Returning here leaves no new listeners or adapter set for this bind.
    if (extMap == null || extMap.isEmpty()) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      eventBinding.getRoot().setVisibility(View.GONE);
      return;
    }
    // Visibility is restored first because a recycled holder may have been hidden by an earlier
    // bind.
    baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
    baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
    eventBinding.getRoot().setVisibility(View.VISIBLE);
    try {
      // eventId, title, content and taskDetailId are required: a missing key makes toString throw,
      // and the catch below hides the card.
      String eventId = extMap.get("eventId").toString();
      String title = extMap.get("title").toString();
      String content = extMap.get("content").toString();

      String taskDetailId = extMap.get("taskDetailId").toString();

      // eventType defaults to 1; a value that is not an integer throws NumberFormatException and
      // the card is hidden.
      int eventType = 1;
      if (extMap.containsKey("eventType")) {
        eventType = Integer.parseInt(extMap.get("eventType").toString());
      }

      EventCardStyle cardStyle = ConfigUtil.getCardStyles(eventType);

      eventBinding.messageText.setOriginalText(content);
      eventBinding.tvTitle.setText(title);

      // A subTitle key whose value is null throws on toString, which also ends in the hidden card.
      if (extMap.containsKey("subTitle") && !TextUtils.isEmpty(extMap.get("subTitle").toString())) {
        eventBinding.frReward.setVisibility(View.VISIBLE);
        // The style supplies colours as strings, and parseColor throws on a value it cannot parse,
        // which lands in the catch.
        eventBinding.frReward.setBackgroundColor(Color.parseColor(cardStyle.getEventSubtitleBgColor()));
        eventBinding.tvReward.setTextColor(Color.parseColor(cardStyle.getEventSubtitleTextColor()));

        eventBinding.tvReward.setText(extMap.get("subTitle").toString());
      } else {
        eventBinding.frReward.setVisibility(View.GONE);
      }
      // Glide loads a title background only when the style has one.
      if (cardStyle.getEventTitleBg() != null) {
        Glide.with(eventBinding.getRoot())
              .load(cardStyle.getEventTitleBg())
              .into(eventBinding.ivTitle);
      }

      // The raw actionList value is serialised to JSON and parsed back, which turns the untyped
      // map content into EventActionBean objects.
      List<EventActionBean> actionList = GsonUtils.fromLocalJson(GsonUtils.toJson(extMap.get("actionList")), new TypeToken<List<EventActionBean>>() {}.getType());

      // eventType is reassigned above, so lambdas need this effectively final copy.
      int finalEventType = eventType;
      List<EventActionBean> finalActionList = actionList;
      // The callback's position indexes finalActionList to fetch the option text for tracking,
      // while actionId and taskDetailId go into extendData.
      eventBinding.rvAction.setAdapter(new EventActionAdapter(eventType, actionList, cardStyle, (actionId, position) -> {
        if (isMultiSelect) {
          return;
        }
        Map<String, Object> extendData = new HashMap<>();
        extendData.put("actionId", actionId);
        extendData.put("taskDetailId", taskDetailId);
        itemClickListener.onEventClick(message, extendData,  Map.of("event_type", finalEventType + "", "event_id", eventId, "option_id", actionId, "option_text", finalActionList.get(position).getText()));
      }));
      // Close sends eventId and taskDetailId, and tracks "关闭" as both the option id and the option
      // text.
      eventBinding.ivClose.setOnClickListener(view -> {
        if (isMultiSelect) {
          return;
        }
        Map<String, Object> extendData = new HashMap<>();
        extendData.put("eventId", eventId);
        extendData.put("taskDetailId", taskDetailId);
        itemClickListener.onEventClose(message, extendData, Map.of("event_type", finalEventType + "", "event_id", eventId, "option_id", "关闭", "option_text", "关闭"));
      });

      // A non-empty activityImg selects the banner and hides the link row. activityTitle is then
      // required, because requireNonNull throws without it and the card is hidden.
      if (extMap.get("activityImg") != null && !TextUtils.isEmpty(extMap.get("activityImg").toString())) {
        eventBinding.rlActivity.setVisibility(View.VISIBLE);
        eventBinding.llCheck.setVisibility(View.GONE);
        Glide.with(eventBinding.getRoot())
              .load(Objects.requireNonNull(extMap.get("activityImg")).toString())
              .into(eventBinding.ivActivity);
        eventBinding.tvActivityTitle.setText(Objects.requireNonNull(extMap.get("activityTitle")).toString());
        eventBinding.rlActivity.setOnClickListener(view -> {
          // Unlike the action and close handlers, this tap does not check multi-select; it does
          // nothing only when activityLink is missing.
          if (extMap.get("activityLink") == null) {
            return;
          }
          RouteUtils.jumpCommonUrl(Objects.requireNonNull(extMap.get("activityLink")).toString());
          itemClickListener.onEventActivityLinkClicked(message, Map.of("event_title", title, "event_type", finalEventType + "", "event_id", eventId, "option_id", Objects.requireNonNull(extMap.get("activityLink")).toString(), "option_text", Objects.requireNonNull(extMap.get("activityTitle")).toString()));

        });
      } else {
        eventBinding.rlActivity.setVisibility(View.GONE);
        // Without an image, the link row appears only when both activityTitle and activityLink are
        // present.
        if (extMap.get("activityTitle") != null && extMap.get("activityLink") != null) {
          eventBinding.llCheck.setVisibility(View.VISIBLE);
          eventBinding.tvMsgTip.setText(Objects.requireNonNull(extMap.get("activityTitle")).toString());
          eventBinding.llCheck.setOnClickListener(view -> {
            RouteUtils.jumpCommonUrl(Objects.requireNonNull(extMap.get("activityLink")).toString());
            itemClickListener.onEventActivityLinkClicked(message, Map.of("event_title", title, "event_type", finalEventType + "", "event_id", eventId, "option_id", Objects.requireNonNull(extMap.get("activityLink")).toString(), "option_text", Objects.requireNonNull(extMap.get("activityTitle")).toString()));

          });
        } else {
          eventBinding.llCheck.setVisibility(View.GONE);
        }
      }

      // The tag flag is shown whenever eventTag is present, even if its text is empty.
      if (extMap.get("eventTag") != null) {
        eventBinding.tvActivityTip.setText(Objects.requireNonNull(extMap.get("eventTag")).toString());
        eventBinding.llActivityFlag.setVisibility(View.VISIBLE);
      } else {
        eventBinding.llActivityFlag.setVisibility(View.GONE);
      }

    } catch (Exception e) {
      // Any failure while reading the map hides both base layers and the card, and the error
      // message is logged.
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      eventBinding.getRoot().setVisibility(View.GONE);
      VCLogUtil.e(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Empty, so this holder sets no background on the container.
   */
  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean message) {}
}
