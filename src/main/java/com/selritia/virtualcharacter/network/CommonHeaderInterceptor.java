package com.selritia.virtualcharacter.network;

import android.text.TextUtils;

import com.selritia.virtualcharacter.utils.HeadParamUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every backend request: the app and device headers of HeadParamUtil
 * and the signed-in user's token as Authorization.
 */
public class CommonHeaderInterceptor implements Interceptor {
    private static final String AUTHORIZATION = "Authorization";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers.Builder headers = request.headers().newBuilder();
        HeadParamUtil.INSTANCE.addHeaderExt(headers);
        String token = UserInfoUtil.getUserToken();
        // A call that passes its own token (logout) keeps it.
        if (!TextUtils.isEmpty(token) && request.header(AUTHORIZATION) == null) {
            headers.set(AUTHORIZATION, token);
        }
        return chain.proceed(request.newBuilder().headers(headers.build()).build());
    }
}
