package com.android.lofter_little_widget.core

import android.os.Build

object DeviceUtil {
    /**
     * 检测当前设备是否为 vivo 设备。
     *
     * 检测优先级：
     * 1. Build.MANUFACTURER 等于 "vivo"（忽略大小写）
     * 2. Build.BRAND 等于 "vivo"（忽略大小写）
     * 3. 检测系统属性 ro.vivo.os.name 是否非空
     *
     * @return 如果是 vivo 设备返回 true，否则返回 false
     */
    @JvmStatic
    fun isVivoDevice(): Boolean {
        return Build.MANUFACTURER.equals("vivo", ignoreCase = true)
                || Build.BRAND.equals("vivo", ignoreCase = true)
                || checkVivoSystemProperty()
    }

    private fun checkVivoSystemProperty(): Boolean {
        return try {
            // SystemProperties is reached by reflection. Any failure, such as a missing class or
            // method, or a null value failing the String cast, is caught and counts as not vivo.
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            val value = method.invoke(null, "ro.vivo.os.name") as String
            value.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

}
