/*
 * Wraps the URS login SDKs behind one shared object, with every call bound to the "vcharacter"
 * product key. Password, SMS and phone-existence calls each build a fresh URSdk client with the
 * caller's callback and return at once, so results arrive only through that callback. One-pass
 * login and number prefetch go through a one-pass SDK fetched by onePassSdk.get(). QQ, WeChat and
 * Weibo authorization go through URSOauth.
 */
package com.selritia.virtualcharacter.login;

import android.app.Activity;

import com.netease.android.extension.func.NFunc0R;
import com.netease.android.extension.usage.NLazy;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;
import com.netease.urs.android.sfl.OnePassSdk;
import com.netease.urs.android.sfl.OnePassSdkFactory;
import com.netease.urs.android.sfl.SdkHelper;
import com.netease.urs.android.sfl.URSPhoneNumber;
import com.netease.urs.android.sfl.callback.Callback;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.Md5Util;

public class URSLoginMethod {
    private static final String TAG = "URSLoginMethod";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static URSLoginMethod instance;

    public static URSLoginMethod getInstance() {
        if (instance == null) instance = new URSLoginMethod();
        return instance;
    }

    public void initMobApp(URSAPICallback ursapiCallback) {
        // The callback passed here gets the init result; the other methods build their own clients
        // with their own callbacks.
        URSdk.customize("vcharacter", ursapiCallback)
                .setTag("Tag sdkInit")
                .build()
                .requestInitMobApp();
    }

    /**
     * Returns an empty string, not null, when no config exists for the key yet.
     */
    public String getURSAppId() {
        if (URSdk.getConfig("vcharacter")!=null)
            return URSdk.getConfig("vcharacter").getId();
        return "";
    }

    /**
     * Does nothing when no config exists, so it can be called before init.
     */
    public void clearURSConfig() {
        NEConfig config = URSdk.getConfig("vcharacter");
        if (config == null) return;
        config.reset();
    }


    public void isPhoneAccountExist(String phone,URSAPICallback ursapiCallback) {
        URSdk.customize("vcharacter", ursapiCallback)
                .build()
                .isPhoneAccountExist(phone);
    }


    public void requestURSLogin(String account, String password, boolean isMD5Password,boolean encryptPassword, Activity activity,URSAPICallback callback,CaptchaListener captchaListener) {
        // The account is always sent as a mobile-number account.
        LoginOptions options = new LoginOptions(LoginOptions.AccountType.MOBILE);
        options.encryptPassword = encryptPassword;

        if (isMD5Password) {//若密码已为MD5摘要，请设置此flag，这样SDK不会再进行MD5摘要
            // With the flag set, the password is hashed here and marked as already hashed, so it
            // is hashed once in total; without it the plain password and encryptPassword go to the
            // SDK.
            password = Md5Util.encode(password);
            options.setAlreadyMD5Password();
        }

        //配置易盾验证码参数类
        URSCaptchaConfiguration configuration = new URSCaptchaConfiguration();
        // The captcha configuration holds the activity so the SDK can show a captcha over it.
        configuration.setActivityRef(activity);
        URSdk.customize("vcharacter",callback)
                .build()
                .requestURSLogin(account, password, options, configuration, captchaListener);
    }

    /**
     * 获取短信验证码
     * @param phoneNumber
     * @param activity
     * @param callback
     */
    public void acquireSmsCode(String phoneNumber, Activity activity, URSAPICallback callback){
        // The captcha has a 10000 ms timeout, which is 10 seconds.
        URSdk.customize("vcharacter",callback)
                .build()
                .aquireSmsCode(phoneNumber,URSCaptchaConfiguration.createCaptchaConfigurationBuilder(new CaptchaConfiguration.Builder().timeout(10000L),activity));
    }

    /**
     * 短信验证
     * @param phoneNumber
     * @param code
     * @param isTest
     * @param ursAPICallback
     */
    public void verifySmsCode(String phoneNumber,String code,boolean isTest,URSAPICallback ursAPICallback){
        // In test mode null is sent in place of the user's code.
        URSdk.customize("vcharacter", ursAPICallback)
                .build()
                .vertifySmsCode(
                        phoneNumber,
                        isTest?null:code, null);
    }


    public void prefetchPhoneNumbers(Callback<URSPhoneNumber> urlPhoneNumberCallback){
        onePassSdk.get().prefetchPhoneNumbers(urlPhoneNumberCallback);
    }

    /**
     * Both prefetchPhoneNumbers and getOnePassLoginTicket get the one-pass SDK through this
     * field's get(), which runs the factory call for the "vcharacter" key.
     */
    private final NLazy<OnePassSdk> onePassSdk = new NLazy<>((new NFunc0R<OnePassSdk>(){
        @Override
        public OnePassSdk call() {
            return OnePassSdkFactory.getInstance("vcharacter");
        }
    }));

    /**
     * 获取当前手机运营商名称
     * @return
     */
    public String getMobileOperator(){
        SdkHelper.OperatorType operatorType=SdkHelper.getOperatorType(ContextManager.getInstance().getContext());
        String operatorName;
        // Any type other than the three matched ones is shown as "未知".
        switch (operatorType){
            case CM://移动
                operatorName="移动";
                break;
            case CU://联通
                operatorName="联通";
                break;
            case CT://电信
                operatorName="电信";
                break;
            default:
                operatorName="未知";
        }
        return operatorName;
    }

    /**
     * 本机号码一键登录
     */
    public void getOnePassLoginTicket(final Callback<URSAccount> urlPhoneNumberCallback){
        // Two steps: fetch a ticket, then exchange it with doTicketLogin using default
        // LoginOptions. The caller's callback gets either the login result or the first step's
        // error code and message unchanged.
        onePassSdk.get()
                .getOnePassLoginTicket(new Callback<OnePassLoginTicket>() {

                    @Override
                    public void onSuccess(OnePassLoginTicket onePassLoginTicket) {
                        onePassSdk.get().doTicketLogin(onePassLoginTicket.getTicket(), new LoginOptions(), urlPhoneNumberCallback);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        urlPhoneNumberCallback.onError(code, msg);
                    }
                });
    }

    /**
     * QQ授权
     * @param activity
     * @param callback
     */
    public void qqAuth(Activity activity,URSAPICallback callback){
        // QQ, WeChat and Weibo authorization differ only in the channel passed to authorize.
        URSOauth.obtain("vcharacter").authorize(activity, AuthConfig.AuthChannel.QQ,callback);
    }
    /**
     * 微信授权
     * @param activity
     * @param callback
     */
    public void wxAuth(Activity activity,URSAPICallback callback){
        URSOauth.obtain("vcharacter").authorize(activity, AuthConfig.AuthChannel.WEIXIN,callback);
    }

    /**
     * 新浪授权登录
     * @param activity
     * @param callback
     */
    public void sinaAuth(Activity activity,URSAPICallback callback){
        URSOauth.obtain("vcharacter").authorize(activity, AuthConfig.AuthChannel.SINAWEIBO,callback);
    }
}
