// Stand-in for the maker's URS sign-in SDK (not served): where a captcha challenge would be shown.
// No challenge is ever asked for here.
package com.netease.loginapi.expose.vo;

import android.app.Activity;

import com.netease.nis.captcha.CaptchaConfiguration;

import java.lang.ref.WeakReference;

public class URSCaptchaConfiguration {
    private WeakReference<Activity> activityRef;
    private CaptchaConfiguration.Builder builder;

    public void setActivityRef(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static URSCaptchaConfiguration createCaptchaConfigurationBuilder(CaptchaConfiguration.Builder builder, Activity activity) {
        URSCaptchaConfiguration configuration = new URSCaptchaConfiguration();
        configuration.builder = builder;
        configuration.setActivityRef(activity);
        return configuration;
    }
}
