/*
 * Tracks one idle-input chat event at a time. Through TimerTaskManager's periodic onStep, it
 * reports the event to NetworkManager when the user has not typed for the event's loopTime while
 * the bound activity is in the foreground. Callers start an event with StartEventRecord, feed
 * typing and actions through inputChanged, resetTime and userAction, and set the reported
 * character with setCurrentUserChatEvent. The event ends when its loopSize reaches zero or when
 * EndEventRecord runs, which also stops the timer.
 */
package com.selritia.virtualcharacter.vchar_common.user_event;

import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

public class UserEventManager {

    /**
     * Time in ms of the last typing or report; idle time is measured from this value.
     */
    private long lastInputTime;

    private UserChatEvent currentUserChatEvent;

    private String characterId;

    final String TAG = "UserEventManager";

    private static volatile UserEventManager instance;

    public static UserEventManager getInstance() {
        if (instance == null) {
            synchronized (TimerTaskManager.class) {
                if (instance == null) {
                    instance = new UserEventManager();
                }
            }
        }
        return instance;
    }

    private UserEventManager() {
    }

    //输入框状态发生变化
    public void inputChanged() {
        lastInputTime = System.currentTimeMillis();
        // Only USER_8S_NOT_UPDATE_INPUT events end on typing; for other events, typing only
        // restarts the idle clock.
        if (currentUserChatEvent != null && currentUserChatEvent.eventType == UserEventType.USER_8S_NOT_UPDATE_INPUT) {
            EndEventRecord();
        }
    }

    //重新计时
    public void resetTime() {
        lastInputTime = System.currentTimeMillis();
    }

    //用户行为
    public void userAction() {
        if (currentUserChatEvent != null && currentUserChatEvent.eventType == UserEventType.USER_8S_NOT_UPDATE_INPUT) {
            EndEventRecord();
        }
    }

    /**
     * Stores the character id sent with each report; the current event is left unchanged.
     */
    public void setCurrentUserChatEvent(String characterId) {
        this.characterId = characterId;
    }

    public void StartEventRecord(UserChatEvent chatEvent) {
        // A lower-priority event never replaces a higher one, while equal priority does. For
        // example, a priority-0 HotChatEvent is ignored while a priority-1 NewcomerChatEvent is
        // active.
        if (currentUserChatEvent != null && currentUserChatEvent.priority > chatEvent.priority) {
            return;
        }

        currentUserChatEvent = chatEvent;

        VCLogUtil.i(TAG, "StartEventRecord" + " chatEvent.eventType=" + chatEvent);

        resetTime();

        TimerTaskManager.getInstance().startTask(new TimerTaskManager.TaskCallback() {
            @Override
            public void onStep() {
                try {
                    if (currentUserChatEvent == null || currentUserChatEvent.currentActivity == null) {
                        EndEventRecord();
                        return;
                    }
                    if (!AppStateManager.getInstance().isInForegroundActivity(currentUserChatEvent.currentActivity)) {
                        return;
                    }
                    // Example: with loopTime 8000 and 9000 ms since the last input, the event is
                    // reported, the clock resets, loopSize goes from 1 to 0 and the event ends.
                    if (System.currentTimeMillis() - lastInputTime > currentUserChatEvent.loopTime) {
                        NetworkManager.getInstance().reportEvent(currentUserChatEvent.eventType, characterId);
                        resetTime();
                        currentUserChatEvent.loopSize--;
                        if (currentUserChatEvent.loopSize <= 0) {
                            EndEventRecord();
                        }
                    }
                } catch (Exception e) {
                    // The exception is logged and swallowed, so it never propagates out of onStep.
                    VCLogUtil.i(TAG, e.getMessage());
                }
            }
        });
    }

    public void EndEventRecord() {
        if (currentUserChatEvent != null) {
            currentUserChatEvent = null;
        }

        VCLogUtil.i(TAG, "EndEventRecord");

        TimerTaskManager.getInstance().stopTask();
    }

}
