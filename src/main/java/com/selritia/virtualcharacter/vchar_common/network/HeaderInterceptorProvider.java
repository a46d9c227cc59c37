package com.selritia.virtualcharacter.vchar_common.network;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 请求头拦截器提供者接口
 * 实现类需提供拦截器并初始化 DNS 配置
 */
public interface HeaderInterceptorProvider {
    
    /**
     * 提供 OkHttp 拦截器
     * @return 请求头拦截器实例
     */
    Interceptor provideHeaderInterceptor();
    
    /**
     * Header name to value pairs, offered separately from the interceptor above.
     */
    Map<String, String> provideHeaderParams();
    
    /**
     * 初始化 DNS 配置
     * @param builder OkHttpClient.Builder 实例
     */
    void provideDns(OkHttpClient.Builder builder);
}
