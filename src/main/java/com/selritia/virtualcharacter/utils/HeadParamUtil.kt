package com.selritia.virtualcharacter.utils

import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import okhttp3.Headers

/**
 * The app and device headers that every backend request carries, native or from RN.
 */
object HeadParamUtil {

    fun getHeaderExt(): Map<String, String> {
        val context = ContextManager.getInstance().context
        return mapOf(
            "User-Agent" to AppInfoUtil.getUserAgent(),
            "deviceId" to AppInfoUtil.getDeviceId(context),
            "version" to AppInfoUtil.getAppVersionName(context),
            "os" to AppInfoUtil.getPlatform(),
            "channel" to AppInfoUtil.getMarketChannel()
        )
    }

    /**
     * Headers the caller already set keep their values.
     */
    fun addHeaderExt(builder: Headers.Builder) {
        getHeaderExt().forEach { (name, value) ->
            if (builder[name] == null) {
                builder.add(name, value)
            }
        }
    }
}
