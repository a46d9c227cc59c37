/*
 * Renders one chat message that carries both text and an audio clip, with a play animation, a
 * duration label and an optional text bubble, and reports playback events to an analytics tracker.
 * addViewToMessageContainer inflates the layout, and bindData then fills it in, sizes the bubble
 * by clip length and reconnects to playback if this message is already playing. Playback runs
 * through the shared ChatMessageAudioControl, which calls back into onPlayListener. The listener
 * drives the animation and records progress, and it only acts when the message id stored as the
 * time label's tag matches the bound message.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageTextAudioViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.audio.ChatMessageAudioControl;
import com.netease.yunxin.kit.chatkit.ui.view.message.audio.ChatMessageAudioPlayable;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.options.CommonUIOption;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.netease.yunxin.kit.corekit.im2.audioplayer.BaseAudioControl;
import com.netease.yunxin.kit.corekit.im2.audioplayer.Playable;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChatTextAudioMessageViewHolder extends FunChatBaseMessageViewHolder {
  /**
   * Message from the last full bind; the playback callbacks read its id, duration and text.
   */
  private ChatMessageBean currentMessage;
  private FunChatMessageTextAudioViewHolderBinding audioBinding;
  /**
   * Shared player instance obtained with getInstance; it is assigned only on the non-forwarded
   * bind path.
   */
  private ChatMessageAudioControl audioControl;
  public static final int CLICK_TO_PLAY_AUDIO_DELAY = 100;
  /**
   * Bubble widths in dp: the minimum is used for clips up to 20 seconds and the maximum for longer
   * ones.
   */
  public static final int MIN_LENGTH_FOR_AUDIO = 86;
  public static final int MAX_LENGTH_FOR_AUDIO = 110;
  /**
   * Last value passed to updatePlayingProgress, including the -1 and -2 markers; it is sent as
   * actual_play_duration.
   */
  private long currentProgress = 0;

  public ChatTextAudioMessageViewHolder(
      @NonNull ChatBaseMessageViewHolderBinding itemBinding, int viewType) {
    super(itemBinding, viewType);
  }

  @Override
  protected void onMessageBackgroundConfig(ChatMessageBean message) {
    // Forwarded messages take the received-side background even when this user sent them.
    boolean receiveMsg = MessageHelper.isReceivedMessage(message) || isForwardMsg();

    CommonUIOption commonUIOption = uiOptions.commonUIOption;

    if (!receiveMsg) {
        // The text bubble gets the same background as the audio container, so both sides stay
        // visually paired.
        audioBinding.container.setBackgroundResource(properties.selfMessageRes);
        audioBinding.messageShowText.setBackgroundResource(properties.selfMessageRes);
    } else {
        audioBinding.container.setBackgroundResource(properties.receiveMessageRes);
        audioBinding.messageShowText.setBackgroundResource(properties.receiveMessageRes);
    }
  }

  private void play() {
    // Cancels any loading animation before switching back to the voice_play clip.
    audioBinding.animation.cancelAnimation();
    audioBinding.animation.setAnimation(R.raw.voice_play);
    audioBinding.animation.playAnimation();
  }

  private void stop() {
    // Frame 0 is set before cancelling, so the animation rests on its first frame instead of
    // wherever it stopped.
    audioBinding.animation.setFrame(0);
    audioBinding.animation.cancelAnimation();
  }

  private void cancelLoading() {
    audioBinding.animation.cancelAnimation();
    audioBinding.animation.setAnimation(R.raw.voice_play);
    audioBinding.animation.setFrame(0);
  }

  private void endPlayAnim() {
    // Picks a static icon by direction, replacing the animation frame with a drawable.
    if (MessageHelper.isReceivedMessage(currentMessage)) {
      audioBinding.animation.setImageResource(R.drawable.ic_message_from_audio);
    } else {
      audioBinding.animation.setImageResource(R.drawable.ic_message_to_audio);
    }
  }

  private void initPlayAnim() {}

  private void updateTime(long duration) {
    // Integer division truncates to whole seconds and anything under one second shows as 1. For
    // example, 1500 ms shows `1 "` and 800 ms becomes 0, then 1.
    long length = duration / 1000;
    if (length <= 0) {
      length = 1;
    }
    audioBinding.tvTime.setText(String.format("%s \"", length));
  }

  private boolean isTheSame(String messageId) {
    // Returns true when the id is empty or differs from the tag. Callers therefore proceed only on
    // a non-empty match.
    String messageIdTag = audioBinding.tvTime.getTag().toString();
    return TextUtils.isEmpty(messageId) || !messageId.equals(messageIdTag);
  }

  private final BaseAudioControl.AudioControlListener onPlayListener =
      new BaseAudioControl.AudioControlListener() {
        @Override
        public void updatePlayingProgress(Playable playable, long playProgress) {

          // -1 and -2 are markers rather than progress: -1 starts the loading animation and -2
          // ends it.
          if (playProgress == -1) {
            showLoadingAnimation();
          } else if (playProgress == -2) {
            cancelLoading();
          }
          currentProgress = playProgress;
          Log.i("audioHolder", "updatePlayingProgress=" + playProgress);
        }

        @Override
        public void onAudioControllerReady(Playable playable) {
          // Plays and logs only when the ready callback belongs to the message this holder still
          // shows, because holders are recycled.
          if (!isTheSame(currentMessage.getMessageData().getMessage().getMessageClientId())) {
            sendAudioEvent(
                "audio_message_play",
                String.valueOf(MessageHelper.getTextAudioDuration(currentMessage.getMessageData())),
                currentMessage.getMessageData().getMessage().getText(),
                "1");
            play();
          }
        }

        @Override
        public void onEndPlay(Playable playable) {
          // Skips the event and the animation reset when the view has since been rebound to
          // another message.
          if (isTheSame(currentMessage.getMessageData().getMessage().getMessageClientId())) {
            return;
          }
          if (playable != null && playable instanceof ChatMessageAudioPlayable) {
            // state 2: playback finished normally
            if (((ChatMessageAudioPlayable) playable).getState() == 2) {
              sendAudioEvent(
                  "audio_message_play_complete",
                  String.valueOf(MessageHelper.getTextAudioDuration(currentMessage.getMessageData())),
                  currentMessage.getMessageData().getMessage().getText(),
                  "1");
            } else {
              sendAudioEvent(
                  "audio_message_play_interrupt",
                  String.valueOf(MessageHelper.getTextAudioDuration(currentMessage.getMessageData())),
                  currentMessage.getMessageData().getMessage().getText(),
                  "1");
            }
          }
          stop();
        }
      };

  // 消息主体区域添加到中间
  @Override
  public void addViewToMessageContainer() {
    // Inflated with attachToParent true, directly into the base holder's message container.
    audioBinding =
        FunChatMessageTextAudioViewHolderBinding.inflate(
            LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
  }

  @Override
  public void bindData(ChatMessageBean lastMessage, ChatMessageBean messageItem) {
    super.bindData(lastMessage, messageItem);
    // Forwarded messages show plain text only and return early, so audioControl, the tag and
    // currentMessage are not set on this path.
    if (isForwardMsg()) {
      audioBinding.animation.setVisibility(View.GONE);
      audioBinding.tvTime.setVisibility(View.GONE);
      audioBinding.messageText.setVisibility(View.VISIBLE);
      return;
    } else {
      updateText(lastMessage);
    }
    audioBinding.animation.setVisibility(View.VISIBLE);
    audioBinding.tvTime.setVisibility(View.VISIBLE);
    audioBinding.messageText.setVisibility(View.GONE);
    // bind Data
    audioControl = ChatMessageAudioControl.getInstance();
    // The client id stored here is what isTheSame compares against in the playback callbacks.
    audioBinding.tvTime.setTag(lastMessage.getMessageData().getMessage().getMessageClientId());
    currentMessage = lastMessage;

    playControl(lastMessage);
    // 设置音频长度
    setAudioLayout(lastMessage);
    audioBinding.container.setOnClickListener(
        view -> {
          if (isMultiSelect) {
            clickSelect(view);
          } else if (itemClickListener != null) {
            itemClickListener.onMessageClick(view, position, lastMessage);
          }
        });

    // Runs after playControl so that a message already playing gets this holder's listener and a
    // running animation after a rebind.
    checkAudioPlayAndRefreshAnim();
  }

  void showLoadingAnimation() {
    audioBinding.animation.setAnimation(R.raw.vioce_loading);
    audioBinding.animation.playAnimation();
  }

  @Override
  public void bindData(@NonNull ChatMessageBean message, int position, @NonNull List<?> list) {
    super.bindData(message, position, list);
    if (list.contains("refreshAudioAnim")) {
      initPlayAnim();
      // Earphone mode is turned off first, then playback starts after CLICK_TO_PLAY_AUDIO_DELAY
      // (100 ms) with this holder's listener.
      audioControl.setEarPhoneModeEnable(false);
      audioControl.startPlayAudioDelay(
          CLICK_TO_PLAY_AUDIO_DELAY, message.getMessageData(), onPlayListener);
    } else if (list.contains("messageShowKeyword")) {
      playHighLight();
    }
    // Runs for every payload, so toggling isShowText refreshes the text bubble without a full
    // rebind.
    updateText(message);
  }

  private void updateText(@NonNull ChatMessageBean message) {
    if (message.isShowText()) {
      audioBinding.messageShowText.setText(message.getMessageData().getMessage().getText());
      audioBinding.messageShowText.setVisibility(View.VISIBLE);
    } else {
      audioBinding.messageShowText.setVisibility(View.GONE);
    }
  }

  private void checkAudioPlayAndRefreshAnim() {
    if (currentMessage == null) {
      return;
    }
    if (audioControl == null) {
      audioControl = ChatMessageAudioControl.getInstance();
    }
    // Returns unless the player is currently playing this exact message's data.
    if (!Objects.equals(audioControl.getPlayingAudio(), currentMessage.getMessageData())) {
      return;
    }
    // Attaches the listener without restarting playback.
    audioControl.setAudioControlListenerWhenPlaying(onPlayListener);
    initPlayAnim();
    play();
  }

  private void setAudioLayout(ChatMessageBean chatMessageBean) {
    long time = MessageHelper.getTextAudioDuration(chatMessageBean.getMessageData());
    ViewGroup.LayoutParams lp = audioBinding.container.getLayoutParams();
    // At exactly 20000 ms the bubble gets the 86 dp width; at 20001 ms it gets 110 dp.
    if (time <= 20 * 1000) {
      lp.width = SizeUtils.dp2px(MIN_LENGTH_FOR_AUDIO);
    } else {
      lp.width = SizeUtils.dp2px(MAX_LENGTH_FOR_AUDIO);
    }
    audioBinding.container.setLayoutParams(lp);

    RelativeLayout.LayoutParams animLayoutParams =
        (RelativeLayout.LayoutParams) audioBinding.animation.getLayoutParams();

    RelativeLayout.LayoutParams tvTimeLayoutParams =
        (RelativeLayout.LayoutParams) audioBinding.tvTime.getLayoutParams();
    // Received messages put the animation on the left with the time after it; sent messages put
    // the animation on the right with the time before it.
    if (MessageHelper.isReceivedMessage(chatMessageBean)) {
      // Each rule is removed before the opposite one is added, because a recycled view may carry
      // rules from the other direction.
      animLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      animLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

      tvTimeLayoutParams.removeRule(RelativeLayout.START_OF);
      tvTimeLayoutParams.addRule(RelativeLayout.END_OF, R.id.animation);
    } else {
      animLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
      animLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

      tvTimeLayoutParams.removeRule(RelativeLayout.END_OF);
      tvTimeLayoutParams.addRule(RelativeLayout.START_OF, R.id.animation);
    }
    // Resets to the first frame so a recycled view does not show a half-finished animation.
    audioBinding.animation.setFrame(0);
    audioBinding.animation.setLayoutParams(animLayoutParams);
    audioBinding.tvTime.setLayoutParams(tvTimeLayoutParams);
  }

  private void playControl(ChatMessageBean lastMessage) {
    updateTime(MessageHelper.getTextAudioDuration(lastMessage.getMessageData()));
    if (!isMessagePlaying(lastMessage)) {
      // The listener is detached only when it is this holder's own, so another holder that is
      // playing keeps its callbacks.
      if (audioControl.getAudioControlListener() != null
          && audioControl.getAudioControlListener().equals(onPlayListener)) {
        audioControl.changeAudioControlListener(null);
      }
      stop();
      return;
    }
    // Calls changeAudioControlListener here, while checkAudioPlayAndRefreshAnim later calls
    // setAudioControlListenerWhenPlaying for the same listener.
    audioControl.changeAudioControlListener(onPlayListener);
    play();
  }

  protected boolean isMessagePlaying(ChatMessageBean message) {
    // Compares by equals on the message data, the same test checkAudioPlayAndRefreshAnim makes
    // with Objects.equals.
    return audioControl.getPlayingAudio() != null
        && audioControl.getPlayingAudio().equals(message.getMessageData());
  }

  public void sendAudioEvent(
      String eventName, String message_duration, String MessageText, String actionName) {
    Map<String, String> map = new HashMap<>();
    map.put("scene", "chatDetail");
    map.put("itemType", "role");
    map.put("action", actionName);
    // itemId is the character selected in CharacterInfoManager when the event fires, not one read
    // from the message.
    map.put("itemId", CharacterInfoManager.getInstance().getCurrentCharacterId());
    map.put("message_duration", message_duration);
    map.put("text", MessageText);
    // Uses the last progress reported by the player. It can still hold -1 or -2 if no real
    // progress arrived, or 0 if no progress was ever reported.
    map.put("actual_play_duration", String.valueOf(currentProgress));
    EventTrackUtil.trackEventMap(eventName, map);
  }
}
