/*
 * Maps each chat message to a view-type number and builds the row for that number; getItemViewType
 * gives the number, and createViewHolder later switches on the same value. Merged-forward records
 * are picked out first by their attachment. Every other message takes its number from
 * CustomMessageTypeUtils. Every row starts from one freshly inflated base frame, which the chosen
 * holder fills with its own content, and numbers without a case get the text-and-voice row.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.custom.MultiForwardAttachment;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.CustomMessageTypeUtils;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.CommonBaseMessageViewHolder;
import com.netease.yunxin.kit.common.ui.constants.CustomChatMessageType;

/**
 * The row of each message of the chat. The view type is the message's own type
 * (CustomMessageTypeUtils: a notice's or custom message's sub type, else the IM type), so a row
 * can tell e.g. a finished event (1023) from a failed one (1024).
 */
public class FunChatViewHolderFactory implements ChatMessageAdapter.ViewHolderFactory {
  /** A merged-forward record; no message type of the app uses this value. */
  public static final int FORWARD_VIEW_TYPE = 1201;

  @Override
  public int getItemViewType(ChatMessageBean message) {
    // The attachment test runs before the type lookup, so a merged-forward record always shows as
    // a forward row, whatever number CustomMessageTypeUtils would give it.
    if (message.getMessageData().getAttachment() instanceof MultiForwardAttachment) {
      return FORWARD_VIEW_TYPE;
    }
    // Any message without a forward attachment, plain text included, gets this number as its view
    // type; createViewHolder sends numbers it has no case for to the default row.
    return CustomMessageTypeUtils.getCommonMessageType(message.getMessageData().getMessage());
  }

  @NonNull
  @Override
  public CommonBaseMessageViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The frame gets the list's layout parameters from parent but is not attached to it, because
    // the list adds the returned row itself.
    ChatBaseMessageViewHolderBinding binding =
        ChatBaseMessageViewHolderBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false);
    // Each holder is given viewType, so a holder shared by several cases can tell which one it is
    // showing.
    switch (viewType) {
      case CustomChatMessageType.NOTICE_TEXT_VIEW_TYPE:
        return new ChatCharacterCurrentInfoMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_GIFT:
        return new ChatGiftMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_SECRET:
        return new ChatSecretMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_DIARY:
        return new ChatDiaryMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_IMPRESSION:
        return new ChatImpressionMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_MORE_INFO:
        return new ChatMoreDiaryMessageViewHolder(binding, viewType);
      // The four touch-continuation types share one trigger row.
      case CustomChatMessageType.TOUCH_CHAT_CONTINUATION_1:
      case CustomChatMessageType.TOUCH_CHAT_MOLEST:
      case CustomChatMessageType.TOUCH_CHAT_CONTINUATION_2:
      case CustomChatMessageType.AI_TOUCH_CHAT_CONTINUATION:
        return new ChatTriggerMessageViewHolder(binding, viewType);
      // Normal and accelerated heartbeats share one row, while the character's pounding heartbeat
      // has its own row below.
      case CustomChatMessageType.USER_TOUCH_NORMAL_HEARTBEAT:
      case CustomChatMessageType.USER_TOUCH_ACCELERATED_HEARTBEAT:
        return new ChatNormalHeartMessageViewHolder(binding, viewType);
      case CustomChatMessageType.CHARACTER_TOUCH_POUNDING_HEARTBEAT:
        return new ChatSuperHeartBeatMessageViewHolder(binding, viewType);
      case CustomChatMessageType.EVENT_VIEW_TYPE:
        return new ChatEventMessageViewHolder(binding, viewType);
      case CustomChatMessageType.EVENT_START_VIEW_TYPE:
        return new ChatEventStartMessageViewHolder(binding, viewType);
      // Success and failure of an event end share one row and differ only by the viewType passed
      // in.
      case CustomChatMessageType.EVENT_END_SUCCESS_VIEW_TYPE:
      case CustomChatMessageType.EVENT_END_FAILED_VIEW_TYPE:
        return new ChatEventEndMessageViewHolder(binding, viewType);
      case CustomChatMessageType.NOTICE_NEW_CHARACTER_EVENT:
        return new ChatMessageCharacterNewEventViewHolder(binding, viewType);
      // The plain, start and end today-free types share one row.
      case CustomChatMessageType.TODAY_FREE_VIEW_TYPE:
      case CustomChatMessageType.TODAY_FREE_START_VIEW_TYPE:
      case CustomChatMessageType.TODAY_FREE_END_VIEW_TYPE:
        return new ChatToadyFreeMessageViewHolder(binding, viewType);
      case CustomChatMessageType.LOADING_VIEW_TYPE:
        return new ChatLoadingMessageViewHolder(binding, viewType);
      case CustomChatMessageType.GUIDE_SINGLE_VIEW_TYPE:
        return new ChatGuideSingleMessageViewHolder(binding, viewType);
      case CustomChatMessageType.GUIDE_MULTI_VIEW_TYPE:
        return new ChatGuideMultiMessageViewHolder(binding, viewType);
      case CustomChatMessageType.GUIDE_HEART_BEAT_TYPE:
        return new ChatGuideHeartBeatMessageViewHolder(binding, viewType);
      case CustomChatMessageType.MISSION_COMPLETE_TYPE:
        return new ChatMissionCompleteMessageViewHolder(binding, viewType);
      case FORWARD_VIEW_TYPE:
        return new ChatForwardMessageViewHolder(binding, viewType);
      default:
        // text (with its voice) and anything else that carries text
        return new ChatTextAudioMessageViewHolder(binding, viewType);
    }
  }
}
