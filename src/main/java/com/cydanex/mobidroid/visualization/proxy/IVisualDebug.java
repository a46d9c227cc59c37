package com.cydanex.mobidroid.visualization.proxy;

import org.json.JSONObject;

public interface IVisualDebug {

    /**
     * Builds the snapshot of the current page.
     */
    void handleRequest();

    /**
     * The snapshot message to send to the editor.
     */
    String getScreenInfo();

    void handleResponse(JSONObject response);
}
