/*
 * Route guard that decides from login state whether a page launch may go ahead. interceptLaunch
 * lets logged-in users through. It also lets anonymous accounts through, but only for tabPosition
 * 0 or 1. Everyone else gets an RNCommonActivity page launched through the result launcher, and
 * the method returns false.
 */
package com.selritia.virtualcharacter.vchar_common.interceptor;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;
import com.selritia.virtualcharacter.vchar_common.base.IRouteInterceptor;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import org.json.JSONObject;

/**
 * 请求登录拦截器
 */
public class IsLoginInterceptor implements IRouteInterceptor {
    private static final String TAG = IsLoginInterceptor.class.getName();


    public boolean interceptLaunch(Activity activity,
                                   ActivityResultLauncher<Intent> launcher,
                                   String url,
                                   JSONObject dataJson) {
        // optInt returns 0 when tabPosition is absent, so a missing key counts as tab 0 and lets
        // anonymous accounts pass. dataJson itself must be non-null.
        if (UserInfoUtil.isLogin()) {
            return true;
        } else if ((dataJson.optInt("tabPosition") == 1 || dataJson.optInt("tabPosition") == 0)
                && UserInfoUtil.isAnonymousAccount()) {
            //匿名登录状态不拦截
            return true;
        }
        //非匿名登录需要去登录
        RNCommonActivity.launchForResult(activity,
                launcher,
                EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), url),
                dataJson);
        // Reached only after launchForResult has been issued with the resolved server URL and the
        // same dataJson.
        return false;
    }

    @Override
    public boolean intercept(ComponentActivity activity, String url, JSONObject data) {
        // This overload never intercepts; it returns false without checking login state.
        return false;
    }
}
