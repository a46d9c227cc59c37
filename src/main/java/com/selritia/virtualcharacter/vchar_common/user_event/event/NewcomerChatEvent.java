/*
 * Configures a one-shot, priority-1 USER_15S_NOT_UPDATE_INPUT event for the given window, with its
 * idle threshold read from ConfigUtil. A HotChatEvent cannot replace it while it is active, and
 * typing only restarts its idle clock.
 */
package com.selritia.virtualcharacter.vchar_common.user_event.event;

import com.selritia.virtualcharacter.vchar_common.user_event.UserChatEvent;
import com.selritia.virtualcharacter.vchar_common.user_event.UserEventType;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;

public class NewcomerChatEvent extends UserChatEvent{
    public NewcomerChatEvent(String windowName) {
        super();
        eventType = UserEventType.USER_15S_NOT_UPDATE_INPUT;
        loopSize = 1;
        loopTime = ConfigUtil.getNewComerEventTime();
        priority = 1;
        currentActivity = windowName;
    }
}
