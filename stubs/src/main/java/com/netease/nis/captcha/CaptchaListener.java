// Stand-in for the maker's captcha SDK (not served; no challenge is shown here): told how a captcha
// challenge went.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String message);

    void onClose(Captcha.CloseType closeType);

    void onError(int errorCode, String message);

    void onReady();
}
