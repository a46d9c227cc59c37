/*
 * Shows the header row at the top of a chat list: a text block holding the current character's
 * base info, pushed down by a top margin of 60% of the display height. Tapping the row forwards
 * onHeaderClick(0) to the item click listener. The text is first read from CharacterInfoManager at
 * construction and can later be replaced through updateData, which redraws only when the text
 * changes.
 */
package com.netease.yunxin.kit.chatkit.ui.view.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.common.utils.ScreenUtils;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;

public class HeaderViewHolder extends CommonBaseMessageViewHolder {
  private TextView headTextView;
  private View flContent;
  /**
   * Starts empty, so updateHeadView hides the content until a non-empty text arrives; updateData
   * never stores null here.
   */
  String characterBaseInfo = "";

  public HeaderViewHolder(View itemView) {
    super(itemView);

    headTextView = itemView.findViewById(R.id.tv_content);
    flContent = itemView.findViewById(R.id.fl_content);

    setScreenMarginTop(itemView);

    // itemClickListener is read when the click happens, so a listener supplied later through
    // updateData still applies.
    itemView.setOnClickListener(
        (View view) -> {
          if (itemClickListener != null) {
            itemClickListener.onHeaderClick(0);
          }
        });

    if (CharacterInfoManager.getInstance().getCurrentCharacterBaseInfo() != null) {
      characterBaseInfo = CharacterInfoManager.getInstance().getCurrentCharacterBaseInfo();
    }

    updateHeadView();
  }

  @Override
  public void bindData(ChatMessageBean messageBean, ChatMessageBean lastMessage) {
    super.bindData(messageBean, lastMessage);
  }

  /**
   * A null listener keeps the current one, and a null or unchanged text skips the redraw.
   */
  public void updateData(String text, IMessageItemClickListener itemClickListener) {
    if (itemClickListener != null) {
      this.itemClickListener = itemClickListener;
    }

    if (text != null && !this.characterBaseInfo.equals(text)) {
      this.characterBaseInfo = text;
      updateHeadView();
    }
  }

  private void updateHeadView() {
    // 1. 先检查characterBaseInfo是否为空
    if (TextUtils.isEmpty(characterBaseInfo)) {
      flContent.setVisibility(View.GONE);
      return;
    }

    flContent.setVisibility(View.VISIBLE);
    headTextView.setText(characterBaseInfo);
  }

  /**
   * 设置大屏幕高度顶部的margin，占据60%高度
   */
  private void setScreenMarginTop(View itemView) {
    // For example, a display height of 2000px gives a top margin of 1200px.
    int displayHeight = (int) (ScreenUtils.getDisplayHeight() * 0.6f);
    ViewGroup.LayoutParams params = itemView.getLayoutParams();
    // The margin is applied only when the item already carries margin layout params; with null or
    // plain params the row keeps its position.
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
      marginParams.topMargin = displayHeight;
      itemView.setLayoutParams(marginParams);
    }
  }
}
