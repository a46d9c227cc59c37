/*
 * Callback that the confirm button of PropsCheckDialog invokes just before the dialog dismisses.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

public interface PropCheckListener {
    void onConfirm();
}
