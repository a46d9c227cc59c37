/*
 * Carries the input result: whether to send, the text content and an image path. Each is stored
 * unchecked, and either string may be null.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 文字、图片输入完成事件
 * 
 */

public class InputFinishEvent {
    public boolean isSend;
    public String inputContent;
    public String inputImagePath;


    public InputFinishEvent(boolean isSend, String inputContent, String inputImagePath) {
        this.isSend = isSend;
        this.inputContent = inputContent;
        this.inputImagePath = inputImagePath;
    }
}
