/*
 * Provides the network layer with three hooks: a new CommonHeaderInterceptor for requests, an
 * OkHttp builder wrapped by YQHttpDNS for name lookup, and extra header parameters taken from
 * HeadParamUtil.
 */
package com.selritia.virtualcharacter.network;

import com.netease.yq.common.httpdns.YQHttpDNS;
import com.selritia.virtualcharacter.utils.HeadParamUtil;
import com.selritia.virtualcharacter.vchar_common.network.HeaderInterceptorProvider;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HeaderInterceptorProviderImpl implements HeaderInterceptorProvider {

    @Override
    public Interceptor provideHeaderInterceptor() {
        // Each call returns a new interceptor instance.
        return new CommonHeaderInterceptor();
    }

    @Override
    public void provideDns(OkHttpClient.Builder builder) {
        YQHttpDNS.wrap(builder);
    }

    @Override
    public Map<String, String> provideHeaderParams() {
        return HeadParamUtil.INSTANCE.getHeaderExt();
    }
}
