/*
 * OkHttp interceptor that watches responses for authentication failures and sends the user to
 * login. It first checks the HTTP status. If that is not 401, it reads the whole body, parses it
 * as JSON and checks the code field for 401 or 413. On a match, handleLoginRedirect logs the
 * reason, and performLoginRedirect clears the login and opens login on the current activity. The
 * response is then returned to the chain, with its body rebuilt whenever it was read.
 */
package com.selritia.virtualcharacter.vchar_common.network;

import android.app.Activity;

import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends the user to login when the HTTP status is 401 or the JSON "code" field is 401 or 413.
 */
public class EnhancedAuthInterceptor implements Interceptor {
    private static final String TAG = "AuthInterceptor";

    public EnhancedAuthInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        // 检查HTTP状态码
        if (needRedirectToLogin(response.code())) {
            // The reason becomes, for example, apicode401_, and the router source is appended
            // later. The body is left unread on this path.
            handleLoginRedirect("apicode" + response.code()+"_");
            return response;
        }

        // 检查业务错误码（需要解析响应体）
        if (response.body() != null) {
            // string() reads the entire body into memory and consumes it, so every path after this
            // point must return a new body built from responseBody.
            String responseBody = response.body().string();
            try {
                JSONObject json = new JSONObject(responseBody);
                // A missing or non-numeric code yields 0, which never requires login. A JSON array
                // or non-JSON body throws instead and lands in the catch.
                int code = json.optInt("code", 0);

                if (isBusinessCodeRequireLogin(code)) {
                    // Redirects without altering the response, so the caller still receives the
                    // original status and body.
                    handleLoginRedirect("apicode" + code+"_");
                }

                // 重要：必须重新创建响应体，因为原响应体已经被消费
                ResponseBody newBody = ResponseBody.create(
                        response.body().contentType(),
                        responseBody
                );
                return response.newBuilder().body(newBody).build();

            } catch (Exception e) {
                // JSON解析失败，不影响正常流程
                VCLogUtil.w(TAG, "Failed to parse response JSON" + e.getMessage());
                // Parse failure still needs a rebuilt body, because string() has already consumed
                // the original.
                return response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), responseBody))
                        .build();
            }
        }
        return response;
    }

    private void handleLoginRedirect(String reason) {
        VCLogUtil.i(TAG, "Redirecting to login, reason: " + reason);
        performLoginRedirect(reason);
    }


    private void performLoginRedirect(String reason) {
        // Logout runs before the activity check, so local login state is cleared even when no
        // activity is available to show login.
        UserInfoUtil.logout();
        Activity activity = ContextManager.getInstance().getCurrentActivity();
        if (activity == null) return;
        //跳入登录
        RouteUtils.jumpLogin(activity,reason + RouterRecordManager.getInstance().getSource());
    }

    /**
     * 判断需要登录的业务状态码
     */
    private boolean isBusinessCodeRequireLogin(int code) {
        // Only 401 and 413 map to true; every other code, including 0 from a missing field,
        // returns false.
        switch (code) {
            case 401:    // 未授权
            case 413:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断需要登录的HTTP状态码
     */
    private boolean needRedirectToLogin(int httpCode) {
        return httpCode == 401; // HTTP未授权
    }
}
