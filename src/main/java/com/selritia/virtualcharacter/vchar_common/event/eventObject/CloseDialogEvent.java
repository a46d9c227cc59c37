/*
 * Carries the dialog name as a public string, stored without checks.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 监听RN关闭弹窗事件
 */
public class CloseDialogEvent {
    public String dialogName;

    public CloseDialogEvent(String dialogName) {
        this.dialogName = dialogName;
    }
}
