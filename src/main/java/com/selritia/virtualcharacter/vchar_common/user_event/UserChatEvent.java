/*
 * Base state for a timed idle-input event: its type, repeat count, idle threshold in ms, priority,
 * character id and bound activity name.
 */
package com.selritia.virtualcharacter.vchar_common.user_event;

public abstract class UserChatEvent {
    protected UserEventType eventType;  //事件类型

    protected int loopSize;      //循环次数

    protected long loopTime;     //循环间隔时间

    protected int priority;      //优先级

    protected String characterId;   //心动对象ID

    protected String currentActivity;  //绑定Activity
}
