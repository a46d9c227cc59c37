package com.netease.cloudmusic.core.jsbridge.handler;

/**
 * A handler that receives events dispatched by name.
 */
public interface EventReceiver {
    void onEvent(String type, String data);
}
