/*
 * Integer view-type codes for custom chat message rows, grouped as notices, touch interactions,
 * heartbeats, events, free-period notices, guides and mission completion. The values lie between
 * 1001 and 1100 but are not listed in ascending order, so a new code has to be checked against
 * every listed value to avoid a repeat.
 */
package com.netease.yunxin.kit.common.ui.constants;

public interface CustomChatMessageType {
  int TEXT_AUDIO_VIEW_TYPE = 1001;
  int NOTICE_TEXT_VIEW_TYPE = 1002;
  int NOTICE_LEVEL_UP = 1003;
  int NOTICE_RELATION_CHANGE = 1004;
  int NOTICE_GIFT = 1005;

  int NOTICE_NEW_USER_FETTER = 1006;
  int NOTICE_SECRET = 1007;
  int NOTICE_DIARY = 1008;
  int NOTICE_IMPRESSION = 1009;

  /**
   * 1011 and 1016 are not used by any code in this set.
   */
  int NOTICE_MORE_INFO = 1010;

  // chat touch continuation from ai
  int AI_TOUCH_CHAT_CONTINUATION = 1015;

  // touch chat from ai
  int TOUCH_CHAT_CONTINUATION_1 = 1012;
  int TOUCH_CHAT_CONTINUATION_2 = 1014;
  int TOUCH_CHAT_MOLEST = 1013;

  int USER_TOUCH_NORMAL_HEARTBEAT = 1017;
  int USER_TOUCH_ACCELERATED_HEARTBEAT = 1018;
  int CHARACTER_TOUCH_POUNDING_HEARTBEAT = 1019;

  // 事件相关的类型
  int EVENT_VIEW_TYPE = 1020;
  int EVENT_START_VIEW_TYPE = 1021;
  int EVENT_PROGRESS_VIEW_TYPE = 1022;
  int EVENT_END_SUCCESS_VIEW_TYPE = 1023;
  int EVENT_END_FAILED_VIEW_TYPE = 1024;

  int NOTICE_NEW_CHARACTER_EVENT = 1025;

  // 限免中心开始
  int TODAY_FREE_VIEW_TYPE = 1100;
  // 限免中心结束

  int LOADING_VIEW_TYPE = 1099;

  // 限免中心开始
  int TODAY_FREE_START_VIEW_TYPE = 1030; // 开启限免开始通知
  int TODAY_FREE_END_VIEW_TYPE = 1031; // 开启限免结束通知
  // 限免中心结束


  int GUIDE_SINGLE_VIEW_TYPE = 1041; // 用户引导
  int GUIDE_MULTI_VIEW_TYPE = 1042; // 用户引导
  int GUIDE_HEART_BEAT_TYPE = 1043; // 心跳引导

  int MISSION_COMPLETE_TYPE = 1044; // 任务完成
}
