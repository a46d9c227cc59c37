/*
 * Inflates the chat's parts into this vertical layout and hands them out through getters, so the
 * screen wires the title bar, list and input bar itself. New messages go to the list's adapter,
 * and the list is then scrolled to the end. Selection is driven only through showMultiSelect. It
 * resets the shared ChatMsgCache, swaps the two bottom bars, flags the adapter and tells the
 * listener, and the count shown is read back from ChatMsgCache.
 */
package com.netease.yunxin.kit.chatkit.ui.minor_model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.databinding.MinorChatViewBinding;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMultiSelectChangeListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;

/**
 * The minor-mode chat: title bar, message list, input bar and the bar shown while messages are
 * selected.
 */
public class MinorChatView extends LinearLayout {

  private final MinorChatViewBinding binding;
  /**
   * Null until setMultiSelectListener is called; showMultiSelect then changes the view without
   * telling anyone.
   */
  private IMultiSelectChangeListener multiSelectListener;
  private AitManager aitManager;

  public MinorChatView(Context context) {
    this(context, null);
  }

  public MinorChatView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    binding = MinorChatViewBinding.inflate(LayoutInflater.from(context), this, true);
  }

  public MinorBackTitleBar getTitleBar() {
    return binding.titleBar;
  }

  public MinorMessageBottomLayout getBottomInputLayout() {
    return binding.chatBottomInputLayout;
  }

  public MinorChatMessageListView getMessageListView() {
    return binding.messageView;
  }

  public void appendMessage(ChatMessageBean message) {
    // The message is appended before scrolling so that the scroll can reach the new last row.
    binding.messageView.getMessageAdapter().appendMessage(message);
    binding.messageView.scrollToEnd();
  }

  public void clearMessageList() {
    binding.messageView.getMessageAdapter().clearMessageList();
  }

  public void setAitManager(AitManager aitManager) {
    this.aitManager = aitManager;
  }

  public void setMultiSelectListener(IMultiSelectChangeListener listener) {
    this.multiSelectListener = listener;
  }

  /** Whether the character is typing. */
  public void setTypeState(boolean typing) {
    binding.inputTip.setVisibility(typing ? VISIBLE : GONE);
  }

  /** Opens or closes the selection: the input bar gives way to the selection bar. */
  public void showMultiSelect(boolean open) {
    // The cache is cleared both on opening and on closing, so each selection starts empty and
    // updateBottomSelectView below shows the emptied cache's count.
    ChatMsgCache.clear();
    binding.titleBar.getBackImageView().setSelected(open);
    binding.chatBottomInputLayout.setVisibility(open ? GONE : VISIBLE);
    binding.chatMsgMultiSelectLayout.setVisibility(open ? VISIBLE : GONE);
    binding.messageView.getMessageAdapter().setMultiSelect(open);
    // The adapter's flag is set above first. The payload then lets bound rows take the partial
    // bindData with payloads and redraw only their selection state.
    binding.messageView
        .getMessageAdapter()
        .notifyItemRangeChanged(
            1, binding.messageView.getMessageAdapter().getMessageList().size(),
            "messageSelectStatus");
    updateBottomSelectView();
    if (multiSelectListener != null) {
      multiSelectListener.OnMultiChanged(open);
    }
  }

  /** The number of messages selected. */
  public void updateBottomSelectView() {
    binding.tvSelectedNum.setText(String.valueOf(ChatMsgCache.getMessageCount()));
  }
}
