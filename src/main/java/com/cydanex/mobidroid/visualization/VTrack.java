package com.cydanex.mobidroid.visualization;

import org.json.JSONObject;

/**
 * A visual-editor session with the VTrack server.
 */
public interface VTrack {

    void setVTrackServer(String url);

    /**
     * Starts connecting to the server set by setVTrackServer.
     */
    void enableEditingVTrack();

    void disconnect();

    /**
     * True while connected.
     */
    boolean isValid();

    void onGrantSuccess();

    void debug(String message);

    /**
     * Sends the screenshot stored at the given path, if it changed.
     */
    void updateScreen(String screenshotPath);

    void updateVarVersion(JSONObject payload);
}
