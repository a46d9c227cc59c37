/*
 * A process-wide in-memory key/value store backed by a ConcurrentHashMap, reached through a lazily
 * created singleton. Values are stored as Any and cast back to the caller's type on read, with the
 * default returned when the key is absent.
 */
package com.selritia.virtualcharacter.vchar_common.utils

import java.util.concurrent.ConcurrentHashMap

class CacheManager private constructor() {

    private val memoryCache = ConcurrentHashMap<String, Any>()

    companion object {
        @Volatile
        private var INSTANCE: CacheManager? = null

        fun getInstance(): CacheManager {
            // Double-checked locking: the volatile field is read without a lock, and only a miss
            // enters synchronized to create the single instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: CacheManager().also { INSTANCE = it }
            }
        }
    }

    /**
     * A null value is ignored rather than stored, so the key keeps any earlier value and get still
     * returns that value or the default.
     */
    fun <T : Any> set(key: String, value: T?) {
        if (value != null) {
            memoryCache.put(key, value)
        }
    }

    fun <T> get(key: String, defaultValue: T? = null): T? {
        return try {
            val value = memoryCache[key]
            if (value != null) {
                @Suppress("UNCHECKED_CAST")
                value as? T ?: defaultValue
            } else {
                defaultValue
            }
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    fun delete(key: String): Boolean {
        return memoryCache.remove(key) != null
    }

    fun reset() {
        memoryCache.clear()
    }

    fun contains(key: String): Boolean {
        return memoryCache.containsKey(key)
    }

    fun size(): Int = memoryCache.size


    fun clear() {
        memoryCache.clear()
    }
}
