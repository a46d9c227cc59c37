/*
 * Builds the constant map handed to React Native from the raw orpheus string, its query
 * parameters, and host, app and device facts. Entries are written in a fixed order. A query
 * parameter named like a later key, such as "host" or "version", is therefore overwritten by the
 * device value. One named "orpheus_rurl" replaces the raw string stored just before it.
 */
package com.selritia.virtualcharacter.rnBase

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.netease.cloudmusic.reactnative.dependency.RNEnvServiceDefault
import com.selritia.virtualcharacter.utils.AppInfoUtil
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil

class RNEnvServiceImp : RNEnvServiceDefault() {
    override fun getConstants(orpheus: String?): Map<String, String> {
        val map = HashMap<String, String>()
        if (!orpheus.isNullOrEmpty()) {
            map["orpheus_rurl"] = orpheus
        }
        if (!TextUtils.isEmpty(orpheus)) {
            val uri = Uri.parse(orpheus)
            // Query parameters are copied only when the string parses as a hierarchical URI with
            // a scheme.
            if (uri.scheme != null && uri.isHierarchical) {
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null && queryParameterNames.isNotEmpty()) {
                    for (name in queryParameterNames) {
                        // A repeated parameter contributes only its first value, and a null lookup
                        // result is stored as an empty string so every map value stays non-null.
                        map[name] = uri.getQueryParameter(name) ?: ""
                    }
                }
            }
        }
        // These keys are set on every call, even when orpheus is null or empty, so the map is
        // never empty.
        val context = ContextManager.getInstance().context
        map["host"] = EnvUtil.getHost()
        map["version"] = AppInfoUtil.getAppVersionName(context)
        map["devicePlatform"] = AppInfoUtil.getDeviceManufacturer()
        map["systemVersion"] = Build.VERSION.RELEASE
        map["os"] = AppInfoUtil.getPlatform()
        map["bundleId"] = AppInfoUtil.getApplicationId(context)
        map["deviceId"] = AppInfoUtil.getDeviceId(context)
        return map
    }

    /**
     * Always reports a non-debug environment to the React Native layer, whatever the build type.
     */
    override fun isAppDebug(): Boolean {
        return false
    }
}
