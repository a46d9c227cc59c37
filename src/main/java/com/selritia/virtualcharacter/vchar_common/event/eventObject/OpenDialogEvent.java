/*
 * Holds no data, so the event type alone is the signal.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 监听RN打开弹窗事件
 */
public class OpenDialogEvent {

    public OpenDialogEvent(){

    }

}
