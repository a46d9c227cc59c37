/*
 * Builds the input bar from one binding and wires its controls in the constructor: a horizontal
 * props list, the send button and the emoji toggle. Sending reads the field and clears it only
 * when the SendListener accepts the text, so a refused message stays in place for another try. The
 * screen sets the listener, drawables and props afterwards. It calls onDestroyView when its view
 * goes, which stops the light animation and hides the keyboard.
 */
package com.netease.yunxin.kit.chatkit.ui.minor_model.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.yunxin.kit.chatkit.ui.databinding.MinorChatMessageBottomViewBinding;
import com.netease.yunxin.kit.chatkit.ui.fun.view.MessageBottomLayout;
import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.DialogInputSettingBean;

import java.util.List;

/**
 * The input bar of the minor-mode chat: the text with send and emoji, the props the user holds and
 * the masks over the background. A blank input is not sent.
 */
public class MinorMessageBottomLayout extends FrameLayout {

  private final MinorChatMessageBottomViewBinding binding;
  /**
   * Created with null and attached once in the constructor; setConfigProps later replaces its
   * data.
   */
  private final MessageBottomLayout.PropsRowAdapter propsAdapter =
      new MessageBottomLayout.PropsRowAdapter(null);
  private MessageBottomLayout.SendListener sendListener;

  public MinorMessageBottomLayout(Context context) {
    this(context, null);
  }

  public MinorMessageBottomLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    binding = MinorChatMessageBottomViewBinding.inflate(LayoutInflater.from(context), this, true);
    binding.rvProps.setLayoutManager(
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    binding.rvProps.setAdapter(propsAdapter);
    binding.inputSend.setOnClickListener(v -> send());
    // Each tap flips the picker between shown and gone.
    binding.inputEmojiRb.setOnClickListener(
        v ->
            binding.emojiPickerView.setVisibility(
                binding.emojiPickerView.getVisibility() == VISIBLE ? GONE : VISIBLE));
  }

  private void send() {
    String text = binding.inputEt.getText() == null ? "" : binding.inputEt.getText().toString();
    // Trimming is only for this check and the text goes out untouched, so "  hi " is sent with its
    // spaces while "   " is dropped.
    if (text.trim().isEmpty() || sendListener == null) {
      return;
    }
    // When onSend returns false, the text stays in the field.
    if (sendListener.onSend(text)) {
      binding.inputEt.setText("");
    }
  }

  public void setSendListener(MessageBottomLayout.SendListener sendListener) {
    this.sendListener = sendListener;
  }

  public void onDestroyView() {
    binding.bottomLight.cancelAnimation();
    KeyboardUtils.hideKeyboard(binding.inputEt);
  }

  public void setBottomBgDrawable(Drawable drawable) {
    binding.bottomSolidMask.setBackground(drawable);
  }

  public void setMaskDrawable(Drawable drawable) {
    binding.bottomMask.setBackground(drawable);
  }

  /** While messages are selected the masks give way to the plain background. */
  public void showMaskDrawable(boolean show) {
    // INVISIBLE keeps the masks' space, so hiding them does not shift the bar's layout.
    binding.bottomMask.setVisibility(show ? VISIBLE : INVISIBLE);
    binding.bottomSolidMask.setVisibility(show ? VISIBLE : INVISIBLE);
  }

  /** Shows the current character's props (CharacterInfoManager's props entries). */
  public void setConfigProps() {
    List<DialogInputSettingBean> props = CharacterInfoManager.getInstance().getPropsViewInfo();
    propsAdapter.setData(props);
    // The adapter gets the list as given, even null, and the row hides when there is nothing to
    // show.
    binding.rvProps.setVisibility(props == null || props.isEmpty() ? GONE : VISIBLE);
  }
}
