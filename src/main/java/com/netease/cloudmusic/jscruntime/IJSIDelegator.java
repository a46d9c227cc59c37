package com.netease.cloudmusic.jscruntime;

/**
 * Java side of the calls JS makes through JavaToJSBridge.
 */
public interface IJSIDelegator {
    String invokeFromJS(String message);

    void getResultFromJS(String result);
}
