/*
 * Static holder for a single HeaderInterceptorProvider. init stores the provider and replaces any
 * earlier one. The getter returns null until init has been called.
 */
package com.selritia.virtualcharacter.vchar_common.network;

/**
 * 服务定位器
 * 用于管理和提供网络请求所需的服务实例
 */
public class ServiceLocator {
    private static HeaderInterceptorProvider headerInterceptorProvider;
    
    /**
     * 初始化服务定位器
     * @param provider 请求头拦截器提供者
     */
    public static void init(HeaderInterceptorProvider provider) {
        headerInterceptorProvider = provider;
    }
    
    /**
     * 获取请求头拦截器提供者
     * @return HeaderInterceptorProvider实例
     */
    public static HeaderInterceptorProvider getHeaderInterceptorProvider() {
        return headerInterceptorProvider;
    }
}
