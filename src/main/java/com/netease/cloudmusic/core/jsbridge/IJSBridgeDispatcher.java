package com.netease.cloudmusic.core.jsbridge;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;

/**
 * Messages come in either as raw JS strings, through dispatchJSMessage and parseMessage, or as a
 * ready NativeRpcMessage. A parsed Message carries callbackResult's seq as a long. A parse result
 * may report invalid(), so callers should check it.
 */
public interface IJSBridgeDispatcher {

    /**
     * Attach an activity to this dispatcher
     *
     * @param activity native context activity
     */
    void attach(Activity activity);

    /**
     * Attach an fragment to this dispatcher
     */
    void attach(Fragment fragment);

    /**
     * Handle a given bridge message
     *
     * @param msg bridge message
     */
    void dispatchJSMessage(String msg);

    /**
     * Handle a given native rpc message
     *
     * @param message native rpc message
     */
    void dispatchMessage(NativeRpcMessage message);

    /**
     * Callback with a given message
     *
     * @param callbackId id of callback
     * @param seq        sequence number
     * @param message    result message
     */
    void callbackResult(int callbackId, long seq, String message);

    /**
     * Dispatch a given event
     *
     * @param objectId object
     * @param event    event
     */
    void dispatchEvent(String objectId, String event);


    /**
     * parse a js message
     * @param msg js message
     * @return Message parsed message
     */
    Message parseMessage(String msg);

    /**
     * Release resources which used by dispatcher
     */
    void release();
}
