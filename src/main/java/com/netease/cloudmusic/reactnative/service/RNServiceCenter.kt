/*
 * Process-wide static registry that maps RNService classes to instances. An instance is either
 * registered directly with put or created lazily by a ServiceProvider registered with putProvider.
 * get returns the cached instance when there is one; otherwise it asks the provider under a lock
 * and caches a non-null result, so later calls skip the provider.
 */
package com.netease.cloudmusic.reactnative.service

import java.util.concurrent.ConcurrentHashMap

class RNServiceCenter private constructor() {
    companion object {
        private val sCachedService: MutableMap<Class<out RNService?>?, RNService?> =
            ConcurrentHashMap()

        private val sCachedProvider: MutableMap<Class<out RNService?>?, ServiceProvider?> =
            ConcurrentHashMap()

        fun put(clz: Class<out RNService?>, impl: RNService) {
            synchronized(RNServiceCenter::class.java) {
                sCachedService.put(clz, impl)
            }
        }

        fun <T> putProvider(clz: Class<out RNService?>, impl: ServiceProvider) {
            synchronized(RNServiceCenter::class.java) {
                sCachedProvider.put(clz, impl)
            }
        }

        operator fun <T : RNService> get(clazz: Class<T>): T? {
            var obj = synchronized(RNServiceCenter::class.java) {
                sCachedService[clazz]
            }
            if (obj == null) {
                // Locking the provider map makes provider calls run one at a time. When two
                // threads miss together, the first creates and caches the instance, and the second
                // finds it on the re-check.
                synchronized(sCachedProvider) {
                    // re-check under the provider lock before asking the provider
                    var provider = synchronized(RNServiceCenter::class.java) {
                        sCachedProvider[clazz]
                    }
                    obj = synchronized(RNServiceCenter::class.java) {
                        sCachedService[clazz]
                    }
                    if (provider != null && obj == null) {
                        obj = (provider as ServiceProvider).provide(clazz)
                    }
                    // A null from the provider is not cached, so the next get asks the provider
                    // again.
                    if (obj != null) {
                        synchronized(RNServiceCenter::class.java) {
                            sCachedService.put(clazz, obj)
                        }
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return obj as T?
        }
    }
}
