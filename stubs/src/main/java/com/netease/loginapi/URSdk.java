// Stand-in for the maker's URS sign-in service (not served; sign-in is not rebuilt): answers each call
// through the caller's URSAPICallback from the values given. An SMS code is a random six digits that
// is "delivered" to the log (tag URSdk), and only that code verifies; a verified number gets an
// account with a fresh token. No account has a password, so password logins are refused.
package com.netease.loginapi;

import android.util.Log;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class URSdk {
    private static final String TAG = "URSdk";
    // error codes of this stand-in
    public static final int ERR_NOT_INITIALISED = 400;
    public static final int ERR_BAD_MOBILE = 401;
    public static final int ERR_WRONG_SMS_CODE = 413;
    public static final int ERR_WRONG_PASSWORD = 460;

    private static final Map<String, NEConfig> CONFIGS = new HashMap<>();
    private static final Map<String, String> SENT_SMS_CODES = new HashMap<>();
    private static final Map<String, URSAccount> ACCOUNTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String product;
    private final URSAPICallback callback;
    private Object tag;

    private URSdk(String product, URSAPICallback callback) {
        this.product = product;
        this.callback = callback;
    }

    public static URSdk customize(String product, URSAPICallback callback) {
        return new URSdk(product, callback);
    }

    public URSdk setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public URSdk build() {
        return this;
    }

    /** null until the product is initialised. */
    public static synchronized NEConfig getConfig(String product) {
        return CONFIGS.get(product);
    }

    static synchronized void removeConfig(String product) {
        CONFIGS.remove(product);
    }

    /** Registers the product; the response is its app id. */
    public void requestInitMobApp() {
        NEConfig config;
        synchronized (URSdk.class) {
            config = CONFIGS.get(product);
            if (config == null) {
                config = new NEConfig(product, UUID.nameUUIDFromBytes(product.getBytes()).toString());
                CONFIGS.put(product, config);
            }
        }
        callback.onSuccess(URSAPI.INIT_MOB_APP, config.getId(), tag);
    }

    public void isPhoneAccountExist(String mobile) {
        if (checkFails(URSAPI.CHECK_PHONE_ACCOUNT, mobile)) {
            return;
        }
        Map<String, Object> response = new HashMap<>();
        response.put("exist", account(mobile) != null);
        callback.onSuccess(URSAPI.CHECK_PHONE_ACCOUNT, response, tag);
    }

    /** Password login: no account here has a password. */
    public void requestURSLogin(String account, String password, LoginOptions options,
                                URSCaptchaConfiguration captcha, CaptchaListener captchaListener) {
        if (checkFails(URSAPI.MOBILE_LOGIN, account)) {
            return;
        }
        error(URSAPI.MOBILE_LOGIN, ERR_WRONG_PASSWORD, "账号或密码错误");
    }

    public void aquireSmsCode(String mobile, URSCaptchaConfiguration captcha) {
        if (checkFails(URSAPI.AQUIRE_SMS_CODE, mobile)) {
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (URSdk.class) {
            SENT_SMS_CODES.put(mobile, code);
        }
        Log.i(TAG, "SMS to " + mobile + ": " + code);
        Map<String, Object> response = new HashMap<>();
        response.put("mobile", mobile);
        callback.onSuccess(URSAPI.AQUIRE_SMS_CODE, response, tag);
    }

    /** The last code sent to the number signs it in, once. */
    public void vertifySmsCode(String mobile, String code, Object extra) {
        if (checkFails(URSAPI.VERTIFY_SMS_CODE, mobile)) {
            return;
        }
        boolean matches;
        synchronized (URSdk.class) {
            matches = code != null && code.equals(SENT_SMS_CODES.get(mobile));
            if (matches) {
                SENT_SMS_CODES.remove(mobile);
            }
        }
        if (!matches) {
            error(URSAPI.VERTIFY_SMS_CODE, ERR_WRONG_SMS_CODE, "验证码错误");
            return;
        }
        callback.onSuccess(URSAPI.VERTIFY_SMS_CODE, signIn(product, mobile), tag);
    }

    /** A new session for the number's account, made on its first sign-in. */
    public static synchronized URSAccount signIn(String product, String mobile) {
        URSAccount account = new URSAccount(product, UUID.randomUUID().toString(), mobile, System.currentTimeMillis());
        ACCOUNTS.put(product + "/" + mobile, account);
        return account;
    }

    private synchronized URSAccount account(String mobile) {
        return ACCOUNTS.get(product + "/" + mobile);
    }

    private boolean checkFails(URSAPI api, String mobile) {
        if (getConfig(product) == null) {
            error(api, ERR_NOT_INITIALISED, "未初始化");
            return true;
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            error(api, ERR_BAD_MOBILE, "手机号格式错误");
            return true;
        }
        return false;
    }

    private void error(URSAPI api, int code, String message) {
        callback.onError(api, 1, code, 0, message, new URSException(message, null), tag);
    }
}
