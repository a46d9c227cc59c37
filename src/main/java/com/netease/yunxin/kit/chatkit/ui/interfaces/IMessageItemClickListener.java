package com.netease.yunxin.kit.chatkit.ui.interfaces;

import android.view.View;

import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.Map;

/**
 * Taps in the chat's message rows. Every method does nothing by default, so a screen overrides
 * only what it handles.
 */
public interface IMessageItemClickListener {

  /** A message bubble was tapped; position is its adapter position. */
  default void onMessageClick(View view, int position, ChatMessageBean message) {}

  /** A row was ticked or unticked in multi-select mode. */
  default void onMessageSelect(View view, int position, ChatMessageBean message) {}

  /** The list header (the character's base info) was tapped. */
  default void onHeaderClick(int position) {}

  /** An option of a story event was picked; extend holds actionId and taskDetailId. */
  default void onEventClick(
      ChatMessageBean message, Map<String, Object> extend, Map<String, String> track) {}

  /** A story event was closed; extend holds eventId and taskDetailId. */
  default void onEventClose(
      ChatMessageBean message, Map<String, Object> extend, Map<String, String> track) {}

  /** The activity link of a story event was opened. */
  default void onEventActivityLinkClicked(ChatMessageBean message, Map<String, String> track) {}

  /** A guide action was tapped: its type, its action (a link) and whether it came from a grid. */
  default void onActionClick(
      ChatMessageBean message, int actionType, String action, boolean fromMulti) {}
}
