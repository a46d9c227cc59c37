/*
 * Dialog that shows the account error tip text from ConfigUtil, with a confirm button and a close
 * icon that both simply dismiss it. Every dismissal, however it is triggered, also asks
 * GlobalDialogManager to drop the dialog registered under this dialog's tag.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager;
import com.selritia.virtualcharacter.vchar_common.databinding.DialogErrorAccountBinding;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;

public class AccountCheckDialog extends BaseDialog {

    DialogErrorAccountBinding binding;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching it to the container, because the root view is
        // returned for the base dialog to place.
        binding = DialogErrorAccountBinding.inflate(inflater, container, false);
        binding.btnConfirm.setOnClickListener(v -> {
            dismiss();
        });
        binding.tvContent.setText(ConfigUtil.getLofterAccountErrorTips());
        binding.ivClose.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal logic and uses the tag the dialog was shown with.
        GlobalDialogManager.getInstance().dismissDialogWithTag(getTag());
    }
}
