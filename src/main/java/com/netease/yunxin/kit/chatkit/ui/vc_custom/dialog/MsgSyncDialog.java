/*
 * Shows the message-sync layout with no buttons wired, and outside taps do not close it. onDismiss
 * passes this dialog's tag to ChatDialogManager after the base class handles the dismissal, so the
 * manager is updated however the dialog closes.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.chatkit.ui.databinding.DialogMsgSyncBinding;
import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;
import com.selritia.virtualcharacter.vchar_common.ChatDialogManager;

/**
 * ================================================
 * 显示消息同步弹窗
 * <br></>
 * 注意这个弹框必须退出时要改变ChatDialogManager中的状态
 * ================================================
 */
public class MsgSyncDialog extends BaseDialog {
    DialogMsgSyncBinding binding;
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogMsgSyncBinding.inflate(inflater, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ChatDialogManager.getInstance().dismissDialogWithTag(getTag());
    }
}
