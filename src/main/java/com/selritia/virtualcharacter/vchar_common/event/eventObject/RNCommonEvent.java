/*
 * Every subscriber created by RNEventBusManager receives this event. It carries an eventId and a
 * JSONObject of parameters, stored by reference.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import org.json.JSONObject;

public class RNCommonEvent {
    public String eventId;
    public JSONObject eventParams;

    public RNCommonEvent(String eventId, JSONObject eventParams) {
        this.eventId = eventId;
        this.eventParams = eventParams;
    }
}
