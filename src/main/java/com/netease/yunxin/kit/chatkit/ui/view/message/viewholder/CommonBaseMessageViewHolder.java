package com.netease.yunxin.kit.chatkit.ui.view.message.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.List;

/**
 * Root of every row of the chat's message list. The adapter hands each row the screen's click
 * listener before binding it.
 */
public class CommonBaseMessageViewHolder extends RecyclerView.ViewHolder {

  public IMessageItemClickListener itemClickListener;

  public CommonBaseMessageViewHolder(@NonNull View itemView) {
    super(itemView);
  }

  /** A full bind; lastMessage is the message listed before this one, null for the first. */
  public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {}

  /** A partial bind for the given payloads ("userInfo", "messageSelectStatus", ...). */
  public void bindData(ChatMessageBean message, int position, @NonNull List<?> payloads) {}

  /** The row left the window: it stops what it runs on its own. */
  public void onDetachedFromWindow() {}
}
