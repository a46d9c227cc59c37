/*
 * Has the same shape as RNCommonEvent: a string eventId and a JSONObject of parameters, stored by
 * reference.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import org.json.JSONObject;

public class LoginEvent {
    public String eventId;
    public JSONObject eventParams;

    public LoginEvent(String eventId, JSONObject eventParams) {
        this.eventId = eventId;
        this.eventParams = eventParams;
    }
}
