package com.netease.yunxin.kit.chatkit.ui.minor_model.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageListView;

/** The message list of the minor-mode chat. */
public class MinorChatMessageListView extends ChatMessageListView {

  private long receiptTime;

  public MinorChatMessageListView(@NonNull Context context) {
    super(context);
  }

  public MinorChatMessageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /** The peer has read what was sent up to this time; the rows show no read mark, so it is kept. */
  public void setP2PReceipt(long time) {
    receiptTime = Math.max(receiptTime, time);
  }
}
