/*
 * Shows a confirmation dialog built from the listener, message and count given to setData. The
 * confirm button calls the listener and then dismisses; cancel and close only dismiss. Outside
 * taps do not close it.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.chatkit.ui.databinding.DialogPropsCheckBinding;
import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;

public class PropsCheckDialog extends BaseDialog {
    DialogPropsCheckBinding binding;

    PropCheckListener listener;


    String content;

    int count;


    public void setData(PropCheckListener listener, String content, int count) {
        this.count = count;
        this.content = content;
        this.listener = listener;
    }


    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogPropsCheckBinding.inflate(inflater, container, false);
        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.ivClose.setOnClickListener(v -> dismiss());
        String s = "确认使用" + count + "株忘忧草\n" + content;
        SpannableString spannableString = new SpannableString(s);
        // The fixed leading phrase is four characters, so the span covers exactly the digits of
        // count; count 12 gives a span from 4 to 6.
        int len = 4 + String.valueOf(count).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7264D8"));
        spannableString.setSpan(colorSpan, 4, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getDialog().setCanceledOnTouchOutside(false);
        binding.tvContent.setText(spannableString);
        // listener must have been set through setData before the view is built; onConfirm runs
        // before the dialog is dismissed.
        binding.btnConfirm.setOnClickListener(v -> {
            listener.onConfirm();
            dismiss();
        });


        return binding.getRoot();
    }

}
