/*
 * Gates and formats React Native profiling debug logs. log asks the custom-config service for a
 * remote switch and passes its arguments on only when the switch is exactly true. logAnalysis
 * folds alternating key/value arguments into a fastjson object, tags it with the type and the
 * RNProfiling tag, and sends it to the statistic service as a debug-only entry. logMarkers and
 * mapMarkerName relate React marker constants to readable event names, and a sampling check draws
 * its rate from config.
 */
package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.ReactMarkerConstants
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import kotlin.random.Random

object RNProfilingLogger {

    private const val TAG = "RNProfiling"

    /**
     * Holds context-creation start, content appearance, and start/end pairs for native module
     * initialization and JS bundle execution.
     */
    val logMarkers = listOf (
        ReactMarkerConstants.CONTENT_APPEARED,               //RN content Visible enable
        ReactMarkerConstants.CREATE_REACT_CONTEXT_START,     //RN Root View TTI Start
        ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START, //Native Module Init Start
        ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END,   //Native Module Init Stop
        ReactMarkerConstants.RUN_JS_BUNDLE_START,
        ReactMarkerConstants.RUN_JS_BUNDLE_END
    )

    /**
     * args must alternate key, value. The call is dropped when the config service is missing or
     * the alias yields anything other than Boolean true, including the default false.
     */
    fun log(type: String, vararg args: Any) {
        val configService = RNServiceCenter[RNCustomConfigService::class.java]
        if (configService == null || true != configService.getCustomConfigByAlias(
            false,
            "rnBundle#enableProfilingLog"
        )
        ) {
            return
        }
        logAnalysis(type, *args)

    }

    /**
     * Even positions are cast to String keys, so ("cost", 12, "name", "x") gives
     * {"cost":12,"name":"x"}. If a JSONException escapes the loop, the pairs added so far are
     * kept. type and mspm are put last, so they overwrite caller pairs with those keys.
     */
    private fun logAnalysis(type: String, vararg data: Any) {
        var i = 0
        val JSONData = JSONObject()
        try {
            while (i < data.size) {
                JSONData.put(data[i] as String, data[i + 1])
                i += 2
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        JSONData.put("type", type)
        JSONData.put("mspm", TAG)
        // With no registered statistic service, the entry is dropped silently.
        val statisticService: RNStatisticService? = RNServiceCenter[RNStatisticService::class.java]
        if (statisticService != null) {
            statisticService.logDebugOnly(TAG, JSONData.toString())
        }
    }

    /**
     * For example, "RUN_JS_BUNDLE_END" becomes "ScriptExecutionStop", and any unlisted name
     * returns "". The setup start/end names are mapped even though logMarkers does not contain
     * them.
     */
    fun mapMarkerName( name: String) : String{
        when (name) {
            "CREATE_REACT_CONTEXT_START" -> return  "RootViewTTIStart"
            "NATIVE_MODULE_INITIALIZE_START" -> return  "NativeModuleInitStart"
            "NATIVE_MODULE_INITIALIZE_END" -> return  "NativeModuleInitStop"
            "NATIVE_MODULE_SETUP_START" -> return  "NativeModuleSetupStart"
            "NATIVE_MODULE_SETUP_END" -> return  "NativeModuleSetupStop"
            "CONTENT_APPEARED" -> return  "RootViewTTIStop"
            "RUN_JS_BUNDLE_START" -> return "ScriptExecutionStart"
            "RUN_JS_BUNDLE_END" -> return "ScriptExecutionStop"


        }

        return ""
    }
    /**
     * A rate at or below 0 gives false and a rate at or above 1 gives true. Otherwise it is true
     * when nextDouble, drawn from [0,1), is at most the rate, so 0.001 hits about once per
     * thousand calls.
     */
    private fun isHit() : Boolean {

        val sampleRate = getSampleRate()
        if (sampleRate <= 0.0)
            return false

        if (sampleRate >= 1.0 || Random.nextDouble() <= sampleRate) {
            return true
        }

        return false
    }

    /**
     * The config value is cast to Number, so the alias must hold a numeric value. Without a config
     * service the rate is 0.001.
     */
    private fun getSampleRate() : Double{

        val configService = RNServiceCenter[RNCustomConfigService::class.java]
        if (configService != null) {
            val customRate = configService.getCustomConfigByAlias(
                0.001,
                "rnBundle#sampleRate"
            ) as Number

            return customRate.toDouble()

        }

        return  0.001
    }

    /**
     * 多少毫秒以上打点
     */
    const val NATIVE_MODULE_SETUP_THRESHOLD = 50


}
