/*
 * Shows a two-button dialog. Setters store the title, content and button texts, and getRootView
 * applies them only when it builds the view, so they must be set before the dialog is shown. Each
 * button asks the shared CommonDialogListener whether to close: true dismisses, false keeps the
 * dialog open, and without a listener either button just dismisses.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.chatkit.ui.databinding.DialogBaseBinding;
import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;

/**
 * ================================================
 * 直接声明一个dialog 可以在点击确认或取消时用同一个接口处理
 * ================================================
 */
public class CustomDialog extends BaseDialog {
    DialogBaseBinding binding;
    CommonDialogListener listener;
    String defaultTitle;
    String defaultContent;
    String leftBtnText;
    String rightBtnText;
    boolean isChangeStyle;
    /**
     * Both methods default to true, so an implementation that overrides only one button still
     * closes the dialog from the other.
     */
    public interface CommonDialogListener {
        default boolean onClickRight(){
            return true;
        }
        default boolean onClickLeft(){
            return true;
        }
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }



    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogBaseBinding.inflate(inflater, container, false);
        binding.btnLeft.setOnClickListener(v -> {
            if (listener != null) {
                if (listener.onClickLeft()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });

        binding.btnRight.setOnClickListener(v -> {
            if (listener != null) {
                if (listener.onClickRight()) {
                    dismiss();
                }
            } else {
                dismiss();
            }

        });
        if(defaultTitle != null){
            binding.tvTitle.setText(defaultTitle);
        }

        if(defaultContent != null){
            binding.tvContent.setText(defaultContent);
        }

        // The right text and the colour change are applied only when a left text was set;
        // rightBtnText is passed as is, even when null.
        if(leftBtnText != null){
            binding.btnLeft.setText(leftBtnText);
            binding.btnRight.setText(rightBtnText);
            if(isChangeStyle){
                changeStyle();
            }
        }

        return binding.getRoot();

    }

    public void setTitle(String title) {
        defaultTitle = title;
    }

    public void setContent(String content) {
        defaultContent = content;
    }

    /**
     * Sets fixed text colours on both buttons; only runs when setBtnTextStyle was given
     * isChangeStyle true and a non-null left text.
     */
    private void changeStyle() {
        binding.btnLeft.setTextColor(Color.parseColor("#ff2E2E2E"));
        binding.btnRight.setTextColor(Color.parseColor("#ffFF6FC5"));
    }

    public void setBtnTextStyle(String leftBtnText, String rightBtnText, boolean isChangeStyle) {
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.isChangeStyle = isChangeStyle;
    }
}
