/*
 * Holder for a parsed JS bridge message: the method as a string pair, JSON params, data-info
 * array, sequence number, object id and event.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {
    public final Pair<String, String> method;
    public final JSONObject params;
    public final JSONArray dataInfoArray;
    public final long seq;
    public final String objectId;
    public final String event;

    /**
     * A missing method or a seq of 0 marks the message as unusable.
     */
    public boolean invalid() {
        return method == null || seq == 0;
    }

    public Message(Pair<String, String> method, JSONObject params, JSONArray dataInfoArray, long seq, String objectId, String event) {
        this.method = method;
        this.params = params;
        this.dataInfoArray = dataInfoArray;
        this.seq = seq;
        this.objectId = objectId;
        this.event = event;
    }
}
