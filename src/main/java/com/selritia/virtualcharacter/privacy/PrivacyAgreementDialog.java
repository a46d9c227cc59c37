/*
 * Modal dialog that shows the privacy agreement with two tappable policy links and blocks until
 * the user picks a button. Cancel finishes the host activity. Confirm saves consent, runs app
 * initialization, dismisses, sends two tracking events and then calls the listener given at
 * construction. The back key and outside taps cannot close it. Each link opens its policy page in
 * VCharWebViewActivity through startH5.
 */
package com.selritia.virtualcharacter.privacy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.databinding.DialogPrivacyBinding;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.utils.InitUtil;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.webView.VCharWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyAgreementDialog extends BaseDialog {
    /**
     * Set in getRootView; the button handlers and showPrivacyText rely on it.
     */
    DialogPrivacyBinding binding;
    String privacyUrl="https://app.example/cms/151575/privacy.html";
    String childrenPolicyUrl="https://app.example/cms/151577/childreninfo.html";
    /**
     * Called last on confirm with the confirm button's view; it must not be null, since it is
     * called without a check.
     */
    View.OnClickListener onSureListener;

    public PrivacyAgreementDialog(View.OnClickListener onClickListener){
        this.onSureListener=onClickListener;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogPrivacyBinding.inflate(inflater, container, false);
        binding.btnCancel.setOnClickListener(v -> {
            // The host activity is finished before the dialog is dismissed, so cancelling leaves
            // the screen entirely.
            getActivity().finish();
            dismiss();
        });
        binding.btnConfirm.setOnClickListener(v -> {
            // Consent is saved before InitUtil.init runs, and the caller's listener comes only
            // after dismiss and the tracking events.
            AppInfoUtil.confirmAgreePrivacy();
            InitUtil.init(getActivity().getApplication());
            dismiss();
            sendSplashEvent();
            onSureListener.onClick(v);
        });
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so it cannot close the dialog; every other
                // key returns false and is handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        showPrivacyText(binding.tvContent);
        return binding.getRoot();
    }

    private void sendSplashEvent() {
        // Two events share scene loginGuide: a1-1 carries action 0 and a1-2 carries action 1, both
        // sent on confirm.
        Map<String,String> params1 = new HashMap<>();
        params1.put("scene","loginGuide");
        params1.put("action","0");
        Map<String,String> params2 = new HashMap<>();
        params2.put("scene","loginGuide");
        params2.put("action","1");
        EventTrackUtil.trackEventMap("a1-1",params1);
        EventTrackUtil.trackEventMap("a1-2",params2);
    }

    @Override
    protected void setStyle() {
        setStyle(
                0,
                R.style.DialogTheme
        );
    }


    private void showPrivacyText(AppCompatTextView hikePrivacyText){
        String privacyPolicy = getString(R.string.privacy_policy);
        String childrenPolicy = getString(R.string.children_policy);
        // The template's placeholders are filled with both link labels. Each span starts at the
        // label's first occurrence: a 6-character label found at index 10 gets the range 10 to 16,
        // end exclusive.
        String text = String.format(getString(R.string.privacy_text), privacyPolicy,childrenPolicy);
        SpannableString spannableString = new SpannableString(text);
        int privacyStartIndex = text.indexOf(privacyPolicy);
        int privacyEndIndex = privacyPolicy.length() + privacyStartIndex;
        int childrenStartIndex = text.indexOf(childrenPolicy);
        int childrenEndIndex = childrenPolicy.length() + childrenStartIndex;
        // Both links use this color with no underline.
        int normalColor = Color.parseColor("#7264D8");
        ClickableSpan privacyTextClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startH5(privacyUrl,privacyPolicy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(normalColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan childrenPrivacyTextClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startH5(childrenPolicyUrl,childrenPolicy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(normalColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyTextClick, privacyStartIndex, privacyEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(childrenPrivacyTextClick, childrenStartIndex, childrenEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hikePrivacyText.setText(spannableString);
        // LinkMovementMethod makes the spans respond to taps; the transparent highlight hides the
        // tap background.
        hikePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        hikePrivacyText.setHighlightColor(Color.TRANSPARENT);
    }

    public void startH5(String url,String title){
        // The page URL is saved into EnvUtil first, then read back through getH5Url() and combined
        // with the H5 params to form the URL that is launched.
        EnvUtil.setH5Url(url);
        String realUrl = EnvUtil.getH5Url(EnvUtil.getH5Url(), EnvUtil.getH5Params());
        JSONObject navigationBar = new JSONObject();
        // Gives the web page the link label as title, no back alert and dark bar and background
        // colors; if a put fails the error is printed and the page still launches.
        try {
            navigationBar.put("navigationBarTitle",title);
            navigationBar.put("isOnBackAlert",false);
            navigationBar.put("statusBarColor","#ff1E1D39");
            navigationBar.put("pageBgColor","#ff1E1D39");
        }catch (Exception e){
            e.printStackTrace();
        }
        VCharWebViewActivity.launch(getActivity(), realUrl,navigationBar);
    }

}
