/*
 * Holds no data, so the event type alone is the signal.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 关闭WebView
 */
public class CloseWebViewEvent {

    public CloseWebViewEvent(){}

}
