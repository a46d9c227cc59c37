/*
 * Shows a bottom sheet with report and cancel buttons. Report stores the configured report URL in
 * EnvUtil, reads it back joined with EnvUtil's H5 params, and routes to the web view page with it
 * before closing the sheet; cancel only closes it.
 */
package com.netease.yunxin.kit.chatkit.ui.minor_model.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.MinorChatReportSheetBinding;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;

public class MinorReportSheetDialog extends BottomSheetDialog {

    String reportUrl ="https://www.report.example/front/customer-service/#/feedback/1001012";
    /**
     * Field initializers run after the BottomSheetDialog constructor, so getContext() is already
     * set here; the root is inflated without a parent.
     */
    private final MinorChatReportSheetBinding binding = MinorChatReportSheetBinding.inflate(
            LayoutInflater.from(getContext()), null, false);


    public MinorReportSheetDialog(@NonNull Context context,int themResId) {
        super(context,themResId);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
        // width.
        setContentView(binding.getRoot(), new FrameLayout.LayoutParams(-1, -2));
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public MinorReportSheetDialog(@NonNull Context context) {
        this(context,R.style.TransBottomSheetTheme);
    }


    private void initViews() {
        binding.btnReport.setOnClickListener(view ->{
            // Navigation uses getContext() while the dialog is still showing, then dismisses.
            jumpToH5();
            dismiss();
        });
        binding.btnCancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void jumpToH5() {
        // The URL must be stored first, because the next line reads it back through getH5Url().
        EnvUtil.setH5Url(ConfigUtil.getReportUrl());
        String h5Url = EnvUtil.getH5Url(EnvUtil.getH5Url(),
                EnvUtil.getH5Params());


        XKitRouter.withKey("VCharWebViewActivity")
                .withParam("url", h5Url)
                .withParam("navigationBarTitle", "举报")
                .withParam("isOnBackAlert", false)
                .withParam("statusBarColor", "#ff1E1D39")
                .withParam("pageBgColor", "#ff1E1D39")
                .withContext(getContext())
                .navigate();
    }
}
