/*
 * Shows a character's current status as a centred one-line notice in the chat list, taken from the
 * "msg" field of the raw JSON in the message attachment. Both the full bind and a partial bind
 * carrying a "userInfo" payload call loadData. loadData hides the content layers when no text is
 * found, and otherwise builds a span with a star icon followed by a tinted label. The overrides
 * drop the standard click extras, use reduced padding and show the time view only when there is no
 * previous message. A tap on the notice goes to the shared item click listener.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageCharacterInfoViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.netease.yunxin.kit.corekit.im2.IMKitClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 聊天page 虚拟人当前的信息展示
 */
public class ChatCharacterCurrentInfoMessageViewHolder extends FunChatBaseMessageViewHolder {
  private static final String LOG_TAG =  "ChatCharacterCurrentInfoMessageViewHolder";
  /**
   * Binding for the inflated text layout; it is set in addViewToMessageContainer and read by every
   * loadData call, so inflation must happen before any bind.
   */
  FunChatMessageCharacterInfoViewHolderBinding textBinding;

  public ChatCharacterCurrentInfoMessageViewHolder(@NonNull ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
    super(viewBinding, viewType);
  }

  @Override
  public void addViewToMessageContainer() {
    // Inflates straight into the base message container with attachToRoot true, so the returned
    // binding's root is already a child of that container.
    textBinding = FunChatMessageCharacterInfoViewHolderBinding.inflate(LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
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
      // Only a "userInfo" payload entry causes a reload, and each matching entry reloads again, so
      // a payload holding it twice rebuilds the text twice.
      if (TextUtils.equals(payload.get(m).toString(), "userInfo")) {
        loadData(chatMessageBean, null, false);
      }
    }
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean chatMessageBean) {
    baseViewBinding.messageContainer.setBackgroundResource(R.color.title_transfer);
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
  protected boolean needShowTimeView(ChatMessageBean messageBean, ChatMessageBean preMessageBean) {
    // The time view is shown only when no previous message bean is passed in.
    return preMessageBean == null;
  }

  @Override
  protected void onCommonViewVisibleConfig(ChatMessageBean message) {
    setMoreIconWidthView();
  }

  private void loadData(ChatMessageBean data, ChatMessageBean preMessage, boolean isAllContentReload) {
    String currentInfo = "";
    try {
      // A null attachment or raw text that is not JSON throws here and is caught, leaving
      // currentInfo empty; optString also yields an empty string when "msg" is absent, so all of
      // these cases end in the hidden branch.
      String content = data.getMessageData().getMessage().getAttachment().getRaw();
      JSONObject jsonObject = new JSONObject(content);
      currentInfo = jsonObject.optString("msg");
    } catch (Exception eo) {
      eo.printStackTrace();
    }

    // Hiding both base layers and the inner root also resets a recycled holder that showed text
    // for an earlier message.
    if (TextUtils.isEmpty(currentInfo)) {
      baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
      baseViewBinding.msgBgLayout.setVisibility(View.GONE);
      textBinding.getRoot().setVisibility(View.GONE);
    } else {
      textBinding.messageText.setGravity(Gravity.CENTER);
      textBinding.messageText.setTextColor(IMKitClient.getApplicationContext().getResources().getColor(R.color.color_999999));
      textBinding.messageText.setTextSize(12);
      // 创建一个可变的 SpannableString
      SpannableString spannableString = new SpannableString(" TA的动态: " + currentInfo);

      // 加载图标
      Drawable iconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_title_star_xxsmall_normal);
      if (iconDrawable != null) {
        // The drawable needs bounds to take up space in the span; here it is a 12dp square,
        // matching the 12sp text.
        iconDrawable.setBounds(0, 0, SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        // The icon span replaces the leading space at index 0 of the string.
        ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_CENTER);
        // 将图标插入到字符串中
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // Indices 1 to 8 cover "TA的动态: ": T at 1, A at 2, the three Chinese characters at 3 to 5,
      // the colon at 6 and the space at 7. The colour therefore stops where currentInfo begins at
      // index 8.
      spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE3AB")), 1, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // 设置TextView的文本
      textBinding.messageText.setText(spannableString);

      baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
      baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
      textBinding.getRoot().setVisibility(View.VISIBLE);

      // The listener is reset on each bind so that it captures the current data, and the click is
      // passed on only when an item click listener is attached.
      textBinding.getRoot().setOnClickListener(view -> {
        if (itemClickListener != null) {
          itemClickListener.onMessageClick(view, position, data);
        }
      });
    }
  }
}
