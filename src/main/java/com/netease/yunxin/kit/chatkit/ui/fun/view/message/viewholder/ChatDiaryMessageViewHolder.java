/*
 * Renders a diary card message whose text may hold <font color='#RRGGBB'>…</font> tags. loadData
 * copies the text into a span builder after a leading star icon, drops each tag and tints the
 * tag's inner text with its colour. The full bind and a "userInfo" payload bind both route into
 * loadData, and empty text hides the base layers and the card. Tapping the card first forwards to
 * the item click listener and then records a bubble-click tracking event carrying the businessId
 * from the message's ext map.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterDiaryInfoHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.event_track.ChatEventTracker;
import com.selritia.virtualcharacter.vchar_common.utils.FormatUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天page 日记卡片消息
 */
public class ChatDiaryMessageViewHolder extends FunChatBaseMessageViewHolder {
  private static final String LOG_TAG =  "ChatGiftMessageViewHolder";
  /**
   * Binding for the inflated diary layout; it is created in addViewToMessageContainer and used by
   * loadData on every bind.
   */
  FunChatMessageCharacterDiaryInfoHolderBinding textBinding;

  public ChatDiaryMessageViewHolder(@NonNull ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    textBinding = FunChatMessageCharacterDiaryInfoHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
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
      // Each "userInfo" entry in the payload triggers its own rebuild of the text.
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

  private void loadData(ChatMessageBean data, ChatMessageBean preMessage, boolean isAllContentReload) {
    String content = data.getMessageData().getMessage().getText();
    // Null or empty text hides both base layers and the card, which also resets a recycled holder.
    if (TextUtils.isEmpty(content)) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      textBinding.getRoot().setVisibility(View.GONE);
    } else {
      // 创建一个可变的 SpannableStringBuilder
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

      // Two leading spaces: the icon span covers the first, and the second separates the icon from
      // the text.
      spannableStringBuilder.append("  ");
      // 加载图标
      Drawable iconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_title_star_xxsmall_normal);
      if (iconDrawable != null) {
        iconDrawable.setBounds(0, 0, SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        // ALIGN_CENTER centres the 12dp icon on the text line, and the span covers only index 0.
        ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_CENTER);
        // 将图标插入到字符串中
        spannableStringBuilder.setSpan(imageSpan, 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // 定义正则表达式来匹配 font 标签
      String regex = "<font color='(#[0-9A-Fa-f]{6})'>([^<]*)</font>";
      // Only single-quoted six-digit hex colours match. Other forms, such as double quotes or
      // three-digit colours, stay in the output as literal text. The [^<]* part stops a tag that
      // contains another tag from matching.
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(content);

      // lastEnd marks where the last consumed tag ended in content, so that the plain text between
      // tags can be copied across.
      int lastEnd = 0;

      // Worked example: for "a<font color='#FF0000'>b</font>c" the builder starts as two spaces
      // and the match spans 1 to 31. "a" is appended, then "b" lands at builder index 3 with a red
      // span. lastEnd becomes 31, and "c" is appended after the loop, giving the visible text "
      // abc".
      while (matcher.find()) {
        int start = matcher.start();
        int end = matcher.end();

        // 添加普通文本部分
        if (start > lastEnd) {
          spannableStringBuilder.append(content.substring(lastEnd, start));
        }

        // 获取颜色值和高亮文本部分
        String colorHex = matcher.group(1);
        String highlightText = matcher.group(2);

        // 转换颜色值为 Color 对象
        int color = Color.parseColor(colorHex);

        // 创建 ForegroundColorSpan 来设置高亮文本的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

        // 添加高亮文本部分
        spannableStringBuilder.append(highlightText);
        // The span covers exactly the text just appended, and its exclusive end keeps plain text
        // appended later from taking the colour.
        spannableStringBuilder.setSpan(colorSpan, spannableStringBuilder.length() - highlightText.length(), spannableStringBuilder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        // 更新 lastEnd 为当前匹配结束位置
        lastEnd = end;
      }

      // 添加匹配结束后的剩余普通文本部分
      if (lastEnd < content.length()) {
        // Text after the last tag is appended here, or all of content when no tag matched.
        spannableStringBuilder.append(content.substring(lastEnd));
      }

      // 设置 TextView 的文本内容
      textBinding.messageText.setText(spannableStringBuilder);

      baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
      baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
      textBinding.getRoot().setVisibility(View.VISIBLE);

      textBinding.getRoot().setOnClickListener(view -> {
        if (itemClickListener != null) {
          itemClickListener.onMessageClick(view, position, data);
          // Tracking runs only after the click has reached a non-null listener. The fixed
          // element_type "3" and element_name "日记" label the event, and the element id is the ext
          // map's businessId value turned into a string.
          ChatEventTracker.trackUserBehaviorEvent("chatdetail_event_bubble_click", Map.of("element_id", FormatUtil.getObjectValueAsString(MessageNoticeManager.getInstance().getExtMap(data.getMessageData().getMessage()).get("businessId")), "element_type", "3", "element_name", "日记"));
        }
      });
    }
  }

  /**
   * Left empty, so this holder sets no background of its own on the message container.
   */
  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean message) {}
}
