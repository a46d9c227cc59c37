/*
 * Creates a service instance for a class on demand; RNServiceCenter caches any non-null result it
 * returns.
 */
package com.netease.cloudmusic.reactnative.service

interface ServiceProvider {
    fun <T> provide(clazz: Class<T>): T?
}
