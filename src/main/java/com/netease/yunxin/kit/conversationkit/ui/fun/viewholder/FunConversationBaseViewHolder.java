/*
 * Binds what every conversation row shares, and a concrete subclass adds the rest. onBindData
 * shows the stick-top and mute icons from the bean and sets the row's tap. The tap goes to the
 * ItemListener that the adapter sets.
 */
package com.netease.yunxin.kit.conversationkit.ui.fun.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.conversationkit.ui.databinding.FunConversationViewHolderBinding;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;

/**
 * Base of a conversation row (fun_conversation_view_holder): the row's tap, its stick-top and mute
 * marks, and the listener its swipe actions report to.
 */
public abstract class FunConversationBaseViewHolder extends RecyclerView.ViewHolder {

  /** What a conversation row reports. */
  public interface ItemListener {
    void onClick(View view, ConversationBean data, int position);

    void onStickTopClick(View view, ConversationBean data, int position);

    void onHideClick(View view, ConversationBean data, int position);

    void onMuteClick(View view, ConversationBean data, int position);
  }

  protected final FunConversationViewHolderBinding viewBinding;
  /**
   * May stay null, and taps then do nothing.
   */
  protected ItemListener itemListener;

  public FunConversationBaseViewHolder(FunConversationViewHolderBinding viewBinding) {
    super(viewBinding.getRoot());
    this.viewBinding = viewBinding;
  }

  public void setItemListener(ItemListener itemListener) {
    this.itemListener = itemListener;
  }

  public void onBindData(ConversationBean data, int position) {
    viewBinding.ivTop.setVisibility(data.isStickTop() ? View.VISIBLE : View.GONE);
    viewBinding.muteIv.setVisibility(data.isMuted() ? View.VISIBLE : View.GONE);
    // The click keeps this bind's data and position but reads the listener at tap time, so a
    // listener set after binding still gets the tap.
    viewBinding.rootLayout.setOnClickListener(
        view -> {
          if (itemListener != null) {
            itemListener.onClick(view, data, position);
          }
        });
  }
}
