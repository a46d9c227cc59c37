package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.CommonBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.options.CommonUIOption;
import com.netease.yunxin.kit.common.ui.utils.AvatarColor;
import com.netease.yunxin.kit.common.ui.utils.TimeFormatUtils;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import java.util.List;

/**
 * Base of the chat's message rows. Each row puts its own content into the base frame's message
 * container (addViewToMessageContainer, run once when the row is made); the base places the
 * bubble on the sender's side, shows the avatars, the time above the first message of a stretch
 * and the selection box in multi-select mode. Rows change those steps through the hooks.
 */
public abstract class FunChatBaseMessageViewHolder extends CommonBaseMessageViewHolder {
  /** A time label separates messages more than five minutes apart. */
  private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

  /** The row's root; its context inflates the row's content. */
  protected final ViewGroup parent;
  protected final ChatBaseMessageViewHolderBinding baseViewBinding;
  protected final MessageProperties properties = new MessageProperties();
  protected final UIOptions uiOptions = new UIOptions();
  /** The adapter position of the message bound last. */
  protected int position;
  protected boolean isMultiSelect;
  private ChatMessageBean currentMessage;

  /** The bubble backgrounds of the user's and the character's messages. */
  public static class MessageProperties {
    public int selfMessageRes = R.drawable.chat_message_self_bg;
    public int receiveMessageRes = R.drawable.chat_message_receive_bg;
  }

  public static class UIOptions {
    public CommonUIOption commonUIOption = new CommonUIOption();
  }

  public FunChatBaseMessageViewHolder(
      @NonNull ChatBaseMessageViewHolderBinding binding, int viewType) {
    super(binding.getRoot());
    baseViewBinding = binding;
    parent = binding.getRoot();
    addViewToMessageContainer();
    baseViewBinding.messageSelect.setOnClickListener(this::clickSelect);
  }

  /** Inflates the row's own content into getMessageContainer(). */
  protected abstract void addViewToMessageContainer();

  protected ViewGroup getMessageContainer() {
    return baseViewBinding.messageContainer;
  }

  @Override
  public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
    currentMessage = data;
    position = getLayoutPosition();
    isMultiSelect =
        getBindingAdapter() instanceof ChatMessageAdapter
            && ((ChatMessageAdapter) getBindingAdapter()).isMultiSelect();
    if (needShowTimeView(data, preMessage)) {
      baseViewBinding.messageTime.setVisibility(View.VISIBLE);
      baseViewBinding.messageTime.setText(
          TimeFormatUtils.formatMillisecond(
              itemView.getContext(), data.getMessageData().getMessage().getCreateTime()));
    } else {
      baseViewBinding.messageTime.setVisibility(View.GONE);
    }
    onLayoutConfig(data);
    onCommonViewVisibleConfig(data);
    onMessageBackgroundConfig(data);
    updateSelectView();
    if (needMessageClickAndExtra()) {
      baseViewBinding.messageContainer.setOnClickListener(
          view -> {
            if (isMultiSelect) {
              clickSelect(view);
            } else if (itemClickListener != null) {
              itemClickListener.onMessageClick(view, position, data);
            }
          });
    }
  }

  @Override
  public void bindData(ChatMessageBean data, int position, @NonNull List<?> payloads) {
    currentMessage = data;
    this.position = position;
    if (payloads.contains("messageSelectStatus")) {
      isMultiSelect =
          getBindingAdapter() instanceof ChatMessageAdapter
              && ((ChatMessageAdapter) getBindingAdapter()).isMultiSelect();
      updateSelectView();
    }
    if (payloads.contains("userInfo")) {
      onCommonViewVisibleConfig(data);
    }
  }

  private void updateSelectView() {
    baseViewBinding.messageSelect.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
    baseViewBinding.messageSelect.setChecked(
        isMultiSelect && currentMessage != null && ChatMsgCache.contains(currentMessage));
  }

  /** Ticks or unticks this row's message in multi-select mode. */
  protected void clickSelect(View view) {
    if (currentMessage == null) {
      return;
    }
    if (ChatMsgCache.contains(currentMessage)) {
      ChatMsgCache.removeMessage(currentMessage);
    } else {
      ChatMsgCache.addMessage(currentMessage);
    }
    baseViewBinding.messageSelect.setChecked(ChatMsgCache.contains(currentMessage));
    if (itemClickListener != null) {
      itemClickListener.onMessageSelect(view, position, currentMessage);
    }
  }

  /** Whether the base makes the bubble tappable (a tap reports onMessageClick). */
  protected boolean needMessageClickAndExtra() {
    return true;
  }

  /** The time above the first message and above one that follows a long pause. */
  protected boolean needShowTimeView(ChatMessageBean message, ChatMessageBean preMessage) {
    return preMessage == null
        || message.getMessageData().getMessage().getCreateTime()
                - preMessage.getMessageData().getMessage().getCreateTime()
            > SHOW_TIME_INTERVAL;
  }

  /** The character's messages start at the left, the user's end at the right. */
  protected void onLayoutConfig(ChatMessageBean message) {
    float bias = MessageHelper.isReceivedMessage(message) ? 0f : 1f;
    setHorizontalBias(baseViewBinding.messageContainer, bias);
    setHorizontalBias(baseViewBinding.messageTopGroup, bias);
    setHorizontalBias(baseViewBinding.messageBottomGroup, bias);
    baseViewBinding.llSignal.setGravity(
        (bias == 0f ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
  }

  private static void setHorizontalBias(View view, float bias) {
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
    params.horizontalBias = bias;
    view.setLayoutParams(params);
  }

  /** The sender's avatar: the character's picture or the user's. */
  protected void onCommonViewVisibleConfig(ChatMessageBean message) {
    if (MessageHelper.isReceivedMessage(message)) {
      baseViewBinding.myAvatar.setVisibility(View.GONE);
      baseViewBinding.otherUserAvatar.setVisibility(View.VISIBLE);
      baseViewBinding.otherUserAvatar.setData(
          CharacterInfoManager.getInstance().getCurrentCharacterHeadImage(),
          CharacterInfoManager.getInstance().getCurrentCharacterName(),
          AvatarColor.avatarColor(message.getSenderId()));
    } else {
      baseViewBinding.otherUserAvatar.setVisibility(View.GONE);
      baseViewBinding.myAvatar.setVisibility(View.VISIBLE);
      baseViewBinding.myAvatar.setData(
          UserInfoUtil.getUserIcon(), "", AvatarColor.avatarColor(message.getSenderId()));
    }
  }

  /** The bubble of the sender's side. */
  protected void onMessageBackgroundConfig(ChatMessageBean message) {
    baseViewBinding.messageContainer.setBackgroundResource(
        MessageHelper.isReceivedMessage(message)
            ? properties.receiveMessageRes
            : properties.selfMessageRes);
  }

  /** Rows of this chat are never shown inside a forwarded record. */
  protected boolean isForwardMsg() {
    return false;
  }

  /** A notice row: less space above and below. */
  protected void setLessPadding() {
    parent.setPadding(
        parent.getPaddingLeft(), SizeUtils.dp2px(2), parent.getPaddingRight(), SizeUtils.dp2px(2));
  }

  /** A notice row next to its selection box: less space, none at the start. */
  protected void setLessPaddingWithSelected() {
    setLessPadding();
    parent.setPadding(0, parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
  }

  /** The selection box in the middle of the row's height rather than at its top. */
  protected void setCheckBoxCenter() {
    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) baseViewBinding.messageSelect.getLayoutParams();
    params.gravity = Gravity.CENTER_VERTICAL;
    baseViewBinding.messageSelect.setLayoutParams(params);
  }

  /** A row without avatars: its content takes the width they held. */
  protected void setMoreIconWidthView() {
    baseViewBinding.otherUserAvatar.setVisibility(View.GONE);
    baseViewBinding.myAvatar.setVisibility(View.GONE);
  }

  /** Briefly lights up the bubble (the message a search jumped to). */
  protected void playHighLight() {
    View highlight = baseViewBinding.msgBgLayout;
    highlight.animate().cancel();
    highlight.setBackgroundResource(R.color.chat_message_highlight);
    highlight.setAlpha(1f);
    highlight
        .animate()
        .alpha(0f)
        .setStartDelay(1000)
        .setDuration(500)
        .withEndAction(
            () -> {
              highlight.setBackground(null);
              highlight.setAlpha(1f);
            })
        .start();
  }

  /**
   * The view with viewId under parent scrolls on its own: while a finger is on it, the list keeps
   * from taking the gesture.
   */
  protected void setupExcludedTouch(ViewParent parent, int viewId) {
    if (!(parent instanceof View)) {
      return;
    }
    View excluded = ((View) parent).findViewById(viewId);
    if (excluded == null) {
      return;
    }
    excluded.setOnTouchListener(
        (view, event) -> {
          int action = event.getActionMasked();
          parent.requestDisallowInterceptTouchEvent(
              action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
          return false;
        });
  }
}
