/*
 * Keeps a process-wide registry that maps an interface class to the single instance callers get
 * back. An instance is registered directly with put, or lazily with putProvider, in which case the
 * first get asks the provider to build it and caches the result. After that, later gets take the
 * fast path. A direct put for the same interface replaces whatever is cached. The string-keyed
 * service map is separate and is not read or written by put or get.
 */
package com.selritia.virtualcharacter.service;

import android.util.Log;

import com.selritia.virtualcharacter.utils.AppInfoUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFacade {
    private static final String TAG = "servicefacade";
    /**
     * 直播相关接口服务
     */
    public static final String LIVE_SERVICE = "playlive";

    /**
     * Only exposed through the deprecated getter; put and get work on the class-keyed maps below.
     */
    private static Map<String, Object> sServiceMap = new HashMap();

    /**
     * Both directly registered instances and provider-built ones end up here, so this is the map
     * every get reads first.
     */
    private static final Map<Class, Object> sCachedLoader = new ConcurrentHashMap();

    private static final Map<Class, ServiceProvider> sCachedProvider = new ConcurrentHashMap();

    @Deprecated
    public static Map<String, Object> getServiceMap() {
        return sServiceMap;
    }

    public static void put(Class interfaceClazz, INoProguard impl) {
        if (impl != null && interfaceClazz != null) {
            synchronized(ServiceFacade.class) {
                sCachedLoader.put(interfaceClazz, impl);
            }
        }

    }

    /**
     * 部分复杂的接口采取provider方式提供实例化
     */
    public static <T> void putProvider(Class<T> interfaceClazz, ServiceProvider<T> serviceProvider) {
        if (serviceProvider != null && interfaceClazz != null) {
            synchronized(ServiceFacade.class) {
                sCachedProvider.put(interfaceClazz, serviceProvider);
            }
        }

    }

    public static <T> T get(Class<T> interfaceClazz) {
        T impl;
        synchronized(ServiceFacade.class) {
            impl = (T) sCachedLoader.get(interfaceClazz);
        }
        if (impl == null) {
            // Locking on the provider map serialises provider calls, so two threads missing the
            // cache together do not both build an instance.
            synchronized(sCachedProvider) {
                ServiceProvider<T> provider;
                synchronized(ServiceFacade.class) {
                    provider = sCachedProvider.get(interfaceClazz);
                    // The cache is read again under the lock: a thread that waited here finds the
                    // instance the first thread stored and skips provide.
                    impl = (T) sCachedLoader.get(interfaceClazz);
                }
                if (provider != null && impl == null) {
                    impl = provider.provide(interfaceClazz);
                    if (AppInfoUtil.isDebug()) {
                        Log.d(TAG, "Create impl by provider. clazz = " + interfaceClazz.getCanonicalName());
                    }
                }
                // With no registration, or a provider returning null, nothing is cached and null
                // is returned, so every later call logs and retries.
                if (impl == null) {
                    Log.e(TAG, "impl is null. clazz = " + interfaceClazz.getCanonicalName());
                } else {
                    synchronized (ServiceFacade.class) {
                        sCachedLoader.put(interfaceClazz, impl);
                    }
                }
            }
        }
        return impl;
    }
}
