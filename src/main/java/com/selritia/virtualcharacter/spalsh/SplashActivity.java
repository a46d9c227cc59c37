/*
 * Decides at each start whether consent is already stored: if so it goes straight on, otherwise
 * the PrivacyAgreementDialog's callback leads on. jumpToMain copies the actionUrl from this
 * activity's intent into the main screen's intent, but only when it is non-empty. It then starts
 * MainActivity without a transition and finishes.
 */
package com.selritia.virtualcharacter.spalsh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.databinding.ActivitySplashBinding;
import com.selritia.virtualcharacter.privacy.PrivacyAgreementDialog;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.utils.PushEnterUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

/**
 * First screen of a start: the privacy agreement until the user consents (declining closes the
 * app), then the main screen. A push's actionUrl is handed on to the main screen.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (AppInfoUtil.isAgreePrivacy()) {
            jumpToMain();
        } else {
            // The dialog is tagged with its class name in the fragment manager, and its callback
            // leads to the main screen.
            new PrivacyAgreementDialog(v -> jumpToMain())
                    .show(getSupportFragmentManager(), PrivacyAgreementDialog.class.getSimpleName());
        }
    }

    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        String actionUrl = PushEnterUtil.getActionUrl(getIntent());
        VCLogUtil.i(TAG, "jumpToMain actionUrl=" + actionUrl);
        if (!TextUtils.isEmpty(actionUrl)) {
            intent.putExtra("actionUrl", actionUrl);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }
}
