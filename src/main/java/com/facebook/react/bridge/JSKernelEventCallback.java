package com.facebook.react.bridge;

/**
 * Callback that receives an event name and its parameters, which may be any object.
 */
public interface JSKernelEventCallback {
    void onEvent(String eventName, Object params);
}
