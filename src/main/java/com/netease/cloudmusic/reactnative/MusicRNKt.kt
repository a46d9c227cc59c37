/*
 * Typed lookups in RNServiceCenter: the reified form keys on the type argument, the other on an
 * explicit Class.
 */
@file:JvmName("MusicRNKt")

package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.reactnative.service.RNService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

inline fun <reified T : RNService> getService(): T? {
    return RNServiceCenter.get(T::class.java) as T?
}

fun <T : RNService> getService(clazz: Class<T>): T? {
    return RNServiceCenter.get(clazz) as T?
}
