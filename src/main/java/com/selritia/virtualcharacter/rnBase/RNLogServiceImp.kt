/*
 * Forwards two React Native diagnostic reports, empty-screen and LCP, to the app log as
 * pretty-printed JSON. Any exception from serializing or logging is caught and logged under a
 * fixed tag, so neither callback throws back into its caller.
 */
package com.selritia.virtualcharacter.rnBase

import com.google.gson.GsonBuilder
import com.netease.cloudmusic.reactnative.service.RNLogService
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil

class RNLogServiceImp : RNLogService {
    override fun onEmptyScreenInfo(
        moduleName: String,
        component: String,
        bundleVersion: String,
        data: Map<String, Any?>
    ) {
        try {
            val json = GsonBuilder().setPrettyPrinting().create().toJson(data)
            // The tag joins module name and component with no separator, e.g. "home" and "Feed"
            // give "homeFeed".
            VCLogUtil.i(moduleName + component, json)
        } catch (e: Exception) {
            VCLogUtil.e("RNLogServiceImp", e.message)
        }
    }

    override fun onLcpInfo(name: String, data: Map<String, Any?>) {
        try {
            val json = GsonBuilder().setPrettyPrinting().create().toJson(data)
            VCLogUtil.i(name, json)
        } catch (e: Exception) {
            VCLogUtil.e("RNLogServiceImp", e.message)
        }
    }
}
