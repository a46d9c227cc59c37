/*
 * Holds the string event codes for the chat-detail new-user task and activity-entry events. When
 * used as the eventId of the ChatEventTracker methods, each value becomes the code sent by
 * EventTrackUtil.
 */
package com.selritia.virtualcharacter.vchar_common.event_track;

/**
 * Only the string values reach the event reports, so editing a value changes the reported event
 * name while renaming a field does not.
 */
public class TrackEventIds {

    /**
     * 新用户任务 - 气泡曝光
     */
    public static final String EVENT_ID_CHAT_NEW_USER_TASK_EXPOSE = "chatdetail_new_task_expose";

    /**
     * 新用户任务 - 气泡点击阶段
     */
    public static final String EVENT_ID_CHAT_NEW_USER_TASK_CLICK = "chatdetail_new_task_click";

    /**
     * 新用户任务 - 任务完成提示阶段曝光
     */
    public static final String EVENT_ID_CHAT_NEW_USER_GUIDE_ACTION_EXPOSE = "chatdetail_new_breakcard_expose";

    /**
     * 新用户任务 - 任务完成提示阶段点击
     */
    public static final String EVENT_ID_CHAT_NEW_USER_GUIDE_ACTION_CLICK = "chatdetail_new_breakcard_click";


    /**
     * 新用户任务 - 任务完成点击 领取奖励
     */
    public static final String EVENT_ID_CHAT_NEW_USER_TASK_FINISHED_CLICK = "chatdetail_new_task_finish_click";

    /**
     * 新用户引导阶段点击 - 去继续对话
     */
    public static final String EVENT_ID_CHAT_NEW_USER_GUIDE_HINT_CLICK = "chatdetail_new_task_hint_click";


    /**
     * 聊天界面活动入口点击
     */
    public static final String EVENT_ID_CHAT_EVENT_START_ACTIVITY_CLICK = "chatdetail_event_entry_click";

    /**
     * 聊天界面活动气泡点击
     */
    public static final String EVENT_ID_CHAT_EVENT_BUBBLE_CLICK = "chatdetail_event_bubble_click";
}
