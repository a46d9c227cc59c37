/*
 * Carries an open flag, optionally together with JSON parameters.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

import org.json.JSONObject;

public class TeenagerModelEvent {
    public boolean isOpen;
    public JSONObject eventParams;
    /**
     * A null Boolean argument throws a NullPointerException when it is unboxed into isOpen.
     */
    public TeenagerModelEvent(Boolean isOpen,JSONObject eventParams) {
        this.isOpen = isOpen;
        this.eventParams = eventParams;
    }

    /**
     * This constructor leaves eventParams null.
     */
    public TeenagerModelEvent(Boolean isOpen) {
        this.isOpen = isOpen;
    }
}
