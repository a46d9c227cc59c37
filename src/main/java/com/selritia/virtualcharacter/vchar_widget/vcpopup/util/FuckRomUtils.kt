package com.selritia.virtualcharacter.vchar_widget.vcpopup.util

import android.os.Build

object FuckRomUtils {

    /** Huawei and its former sub-brand Honor ship the same ROM. */
    @JvmStatic
    fun isHuawei(): Boolean {
        val manufacturer = Build.MANUFACTURER ?: return false
        return manufacturer.equals("HUAWEI", ignoreCase = true) || manufacturer.equals("HONOR", ignoreCase = true)
    }
}
