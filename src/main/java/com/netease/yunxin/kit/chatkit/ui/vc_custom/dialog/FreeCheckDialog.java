/*
 * Shows a notice about the free period. setData picks one of two prefixes; getRootView joins that
 * prefix with a fixed suffix and colours the suffix. Both buttons dismiss the dialog. onDismiss
 * runs however the dialog closes and tells ChatDialogManager that its tag is gone.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.chatkit.ui.databinding.DialogFreeCheckBinding;
import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;
import com.selritia.virtualcharacter.vchar_common.ChatDialogManager;

/**
 * ================================================
 * 限免状态提示弹窗
 * ================================================
 */
public class FreeCheckDialog extends BaseDialog {
    DialogFreeCheckBinding binding;

    String freeStartPrefix = "次日0点前，和TA聊天不会消耗能量～\n限免角色将在 ";
    String freeEndPrefix = "非限免时间段发送消息会消耗能量\n限免角色 ";
    boolean isEndFree;


    public void setData(boolean isEndFree){
        this.isEndFree = isEndFree;
    }



    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogFreeCheckBinding.inflate(inflater, container, false);
        String prefix;
        if(isEndFree){
            prefix = freeEndPrefix;
        }else {
            prefix = freeStartPrefix;
        }

        String suffix = "每天0点刷新";
        SpannableString spannableString = new SpannableString(prefix + suffix);
        // The span starts right after the prefix and runs 6 characters, which is exactly the
        // length of suffix, so the whole suffix is coloured; changing suffix means changing this
        // 6.
        int start = prefix.length();
        int end = start + 6;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7264D8"));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvContent.setText(spannableString);

        // Both expressions give VISIBLE when isEndFree is true and GONE otherwise, so the two
        // views are shown or hidden together.
        binding.tvLeft.setVisibility(isEndFree ? View.VISIBLE : View.GONE);
        binding.tvRight.setVisibility(!isEndFree ? View.GONE : View.VISIBLE);


        binding.btnConfirm.setOnClickListener(v -> dismiss());
        binding.ivClose.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ChatDialogManager.getInstance().dismissDialogWithTag(getTag());
    }
}
