/*
 * Lazily created singleton that resolves string resource ids through the context held by
 * ContextManager. It returns "" when no context is available or the lookup throws, for example on
 * an unknown id.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

public class StringResourceManager {
    private static StringResourceManager sInstance;

    private StringResourceManager() {}

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized StringResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new StringResourceManager();
        }
        return sInstance;
    }

    public String getString(int resId) {
        try {
            if (ContextManager.getInstance().getContext() != null) {
                return ContextManager.getInstance().getContext().getResources().getString(resId);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
