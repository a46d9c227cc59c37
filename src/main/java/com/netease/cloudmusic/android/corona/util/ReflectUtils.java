/*
 * Calls a method by reflection, including non-public ones. Failures are either wrapped in a
 * RuntimeException or printed, depending on throwException.
 */
package com.netease.cloudmusic.android.corona.util;

import java.lang.reflect.Method;

class ReflectUtils {

    public static Object invokeMethod(Class<?> clazz, String method, Class<?>[] parameterTypes, Object obj, Object... params) {
        return invokeMethod(false, clazz, method, parameterTypes, obj, params);
    }

    public static Object invokeMethod(boolean throwException, Class<?> clazz, String method, Class<?>[] parameterTypes, Object obj, Object... params) {
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones. A
            // null return can mean a failure or a void method.
            Method declaredMethod = clazz.getDeclaredMethod(method, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, params);
        } catch (Exception e) {
            if (throwException) {
                throw new RuntimeException(e);
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }


}
