/*
 * Configures a one-shot, priority-0 USER_8S_NOT_UPDATE_INPUT event bound to the given window name,
 * with its idle threshold read from ConfigUtil. Typing or user actions end it early, and a
 * NewcomerChatEvent can replace it.
 */
package com.selritia.virtualcharacter.vchar_common.user_event.event;

import com.selritia.virtualcharacter.vchar_common.user_event.UserChatEvent;
import com.selritia.virtualcharacter.vchar_common.user_event.UserEventType;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;

public class HotChatEvent extends UserChatEvent {
    public HotChatEvent(String windowName) {
        super();
          eventType = UserEventType.USER_8S_NOT_UPDATE_INPUT;
          loopSize = 1;
          priority = 0;
          loopTime = ConfigUtil.getHotChatEventTime();
          currentActivity = windowName;
    }
}
