package com.cydanex.mobidroid.utils;

import android.util.LruCache;

/**
 * Canonical class names, kept for the most recently used classes. Anonymous and local classes
 * have none and give null.
 */
public class ClassNameCache extends LruCache<Class<?>, String> {

    public ClassNameCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected String create(Class<?> klass) {
        return klass.getCanonicalName();
    }
}
