/*
 * Builds and sends React Native monitoring events for page start and render, exceptions, demotion,
 * patches, updates, network requests, bundle errors and empty screens. On the monitor path, an
 * event is a fastjson object that logJsonStatistic extends with SDK, device and environment fields
 * from appendBaseInfo, splits a "module@subcomponent" name, and passes to logMonitor. On the debug
 * path, a call goes to logDebugInfo with an event name, sample rate, MonitorLevel and alternating
 * key/value tags. Sample rates come from custom-config aliases with small defaults, and the
 * bundle-update analysis methods also need an enable flag in a config object. Every send is
 * skipped when the statistic service is not registered.
 */
package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.module.reactnative.RNConst
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNLogService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug

/**
 * appendBaseInfo writes this same text as the literal value of mspm.
 */
const val RN_MSPM = "ReactNativeApplication"
const val RN_SYSDEBUG_ACTION = "sysdebug"

class RNStatisticUtils {
    companion object {
        private const val TYPE_ACTIVE = "active"
        /**
         * Config object that gates logUpdateBundleAnalyseStart and logUpdateBundleAnalyseFailed
         * through its enable and sampleRate fields.
         */
        private const val CONFIG_UPDATE_BUNDLE_LOG = "rnBundle#logConfig"
        private const val KEY_ENABLE = "enable"
        private const val KEY_SAMPLE_RATE = "sampleRate"

        private const val LEVEL_ERROR = "error"
        private const val LEVEL_WARN = "warn"

        /**
         * Maximum number of characters kept from URL fields of monitor events.
         */
        private const val URL_LENGTH = 1000

        /**
         * Keeps only the first 1000 characters: a 1500-character URL is cut to characters 0
         * through 999, and shorter strings come back unchanged.
         */
        fun String.reduceTo1000(): String {
            var str = this
            if (str.length > URL_LENGTH) {
                str = str.substring(0, URL_LENGTH)
            }
            return str
        }

        /**
         * Emits a start-type event whose URL is truncated before sending.
         */
        fun logStart(moduleName: String, url: String) {
            val jsonObject = JSONUtils.buildJson(
                "url", url.reduceTo1000(),
                "type", "start"
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Timings are written as given, with no unit conversion. bundleVersion may be null, and
         * the defaults mark the render as foreground and not auto-split.
         */
        fun logRenderEnd(
            moduleName: String,
            url: String,
            loadTime: Long,
            renderTime: Long,
            totalTime: Long,
            backgroundRender: Boolean = false,
            bundleVersion: String? = "",
            isAutoSplit: Boolean = false,
        ) {
            val jsonObject = JSONUtils.buildJson(
                "url", url.reduceTo1000(),
                "type", "renderEnd",
                "loadTime", loadTime,
                "renderTime", renderTime,
                "totalTime", totalTime,
                "backgroundRender", backgroundRender,
                "bundleVersion", bundleVersion,
                "isAutoSplit", isAutoSplit
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * The caller's tags are forwarded unchanged as alternating key/value varargs under the
         * fixed name smartBundleError, at INFO level and sample rate 1.0.
         */
        fun logSmartBundleError(vararg tags: Any?) {
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                "smartBundleError",
                1.0,
                MonitorLevel.INFO,
                *tags
            )
        }

        /**
         * Overload that fixes the type to rn_screen_is_empty and delegates to the full version.
         */
        internal fun logEmptyScreenError(
            moduleName: String,
            component: String,
            bundleVersion: String,
            isEmptyView: String,
            uploadUrl: String?,
            color: String,
            percent: Float,
            retryCount: Int,
            isDowngrade: Boolean,
            resumeCount: Int,
            pauseCount: Int,
            duration: Long
        ) {
            logEmptyScreenError(
                "rn_screen_is_empty",
                moduleName,
                component,
                bundleVersion,
                isEmptyView,
                uploadUrl,
                color,
                percent,
                retryCount,
                isDowngrade,
                resumeCount,
                pauseCount,
                duration
            )
        }

        /**
         * Reports the empty screen through two channels. The first is an error-level active event
         * whose tags are serialized to a JSON string. The second, when RNLogService is registered,
         * is a map passed to onEmptyScreenInfo; this map leaves out isEmptyView and color but adds
         * the message.
         */
        internal fun logEmptyScreenError(
            type: String,
            moduleName: String,
            component: String,
            bundleVersion: String,
            isEmptyView: String,
            uploadUrl: String?,
            color: String,
            percent: Float,
            retryCount: Int,
            isDowngrade: Boolean,
            resumeCount: Int,
            pauseCount: Int,
            duration: Long
        ) {
            val tags = JSONUtils.buildJson(
                "type", type,
                "reportUrl", uploadUrl,
                "isEmptyView", isEmptyView,
                "color", color,
                "retryCount", retryCount,
                "percent", percent,
                "isDowngrade", isDowngrade,
                "resumeCount", resumeCount,
                "pauseCount", pauseCount,
                "duration", duration
            ).toString()
            // The component name fills the url slot of logActiveReport.
            logActiveReport(moduleName, component, "EmptyScreenError", tags, LEVEL_ERROR, bundleVersion)
            val logService = RNServiceCenter.get(RNLogService::class.java)
            logService?.onEmptyScreenInfo(
                moduleName,
                component,
                bundleVersion,
                mapOf(
                    "type" to type,
                    "message" to "EmptyScreenError",
                    "reportUrl" to uploadUrl,
                    "percent" to percent,
                    "retryCount" to retryCount,
                    "isDowngrade" to isDowngrade,
                    "resumeCount" to resumeCount,
                    "pauseCount" to pauseCount,
                    "duration" to duration
                )
            )
        }

        /**
         * Emits a demote-type event with the error code and an optional message, and the URL is
         * truncated.
         */
        fun logDemote(moduleName: String, url: String, error: String, errorMsg: String? = null) {
            val jsonObject = JSONUtils.buildJson(
                "url", url.reduceTo1000(),
                "type", "demote",
                "error", error,
                "error_msg", errorMsg)
            logJsonStatistic(moduleName, jsonObject)
        }

        @JvmOverloads
        fun logException(
            moduleName: String,
            stacktrace: String,
            address: String,
            bundleVersion: String? = null,
            url: String? = ""
        ) {
            val json = JSONUtils.buildJson(
                "type", "exception",
                "stacktrace", stacktrace,
                "address", address,
                "bundleVersion", bundleVersion,
                "url", (url?.reduceTo1000() ?: "")
            )
            logJsonStatistic(moduleName, json)
        }

        /**
         * The module name serves as the event name. The stack trace goes under the
         * MandatoryUpdateError key at ERROR level.
         */
        fun logCheckMandatoryUpdateError(moduleName: String, stacktrace: String) {
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                moduleName,
                1.0,
                MonitorLevel.ERROR,
                "MandatoryUpdateError", stacktrace
            )
        }
        fun logSoLoadException(stacktrace: String){
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                "RNLoadSoException",
                1.0,
                MonitorLevel.ERROR,
                "stacktrace", stacktrace
            )
        }

        /**
         * Sent at INFO level. The stack trace is stored under the key MandatoryUpdateError next to
         * moduleName.
         */
        fun logOfflineBundlePackageError(moduleName: String, stacktrace: String) {
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                "OfflinePackageError",
                1.0,
                MonitorLevel.INFO,
                "moduleName", moduleName,
                "MandatoryUpdateError", stacktrace
            )
        }

        /**
         * The rate comes from reactNative#lcpErrorSampleRate, falling back to 0.0001. msg is
         * flattened with Map.toString, for example {a=1, b=null}.
         */
        fun logLcpError(moduleName: String, msg: Map<String, Any?>) {
            val defaultSample = 0.0001
            val configService = RNServiceCenter.get(RNCustomConfigService::class.java)
            val sampleRate = configService?.getCustomConfigByAlias(
                defaultSample,
                "reactNative#lcpErrorSampleRate"
            ) ?: defaultSample
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                "LcpError",
                sampleRate,
                MonitorLevel.WARN,
                "moduleName", moduleName,
                "msg", msg.toString()
            )
        }

        /**
         * Works like logLcpError but uses its own alias, its own event name and a higher default
         * rate of 0.1.
         */
        fun logLcpErrorOpt(moduleName: String, msg: Map<String, Any?>) {
            val defaultSample = 0.1
            val configService = RNServiceCenter.get(RNCustomConfigService::class.java)
            val sampleRate = configService?.getCustomConfigByAlias(
                defaultSample,
                "reactNative#lcpErrorOptSampleRate"
            ) ?: defaultSample
            val service = RNServiceCenter.get(RNStatisticService::class.java)
            service?.logDebugInfo(
                "LcpErrorOpt",
                sampleRate,
                MonitorLevel.WARN,
                "moduleName", moduleName,
                "msg", msg.toString()
            )
        }

        /**
         * status is 1 only when error is empty, so a successful patch is logged with error "" and
         * status 1.
         */
        fun logPatch(moduleName: String, url: String, error: String) {
            val jsonObject = JSONUtils.buildJson(
                "url", url.reduceTo1000(),
                "type", "patch",
                "error", error,
                "status", if (error.isEmpty()) 1 else 0
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Sends an info-level active event with free-form tags, and the URL is truncated.
         */
        fun logInfo(moduleName: String, url: String, message: String, tags: String) {
            val json = JSONUtils.buildJson(
                "url", url.reduceTo1000(),
                "type", TYPE_ACTIVE,
                "level", "info",
                "message", message,
                "tags", tags
            )
            logJsonStatistic(moduleName, json)
        }

        /**
         * The caller's type identifies the update step. downloadUrl is written in full, without
         * the 1000-character truncation.
         */
        fun logUpdate(
            moduleName: String,
            type: String,
            version: String? = "",
            fullUrl: String? = "",
            errorCode: String? = ""
        ) {
            val jsonObject = JSONUtils.buildJson(
                "type", type,
                "version", version,
                "downloadUrl", fullUrl,
                "errorCode", errorCode
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Base info is added without a module name, so there is no basicVersion field. The rate
         * comes from reactNative#rnApiSampleRate, with a default of 0.001.
         */
        fun logRequestStart(
            bizName: String,
            requestUrl: String,
            queryParams: Map<String, String>?
        ) {
            val jsonObject = JSONObject()
            appendRequestInfo(jsonObject, queryParams, requestUrl)
            appendBaseInfo(jsonObject, null)
            val defaultSample = 0.001
            val configService = RNServiceCenter.get(RNCustomConfigService::class.java)
            val sampleRate = configService?.getCustomConfigByAlias(defaultSample, "reactNative#rnApiSampleRate") ?: defaultSample
            RNServiceCenter.get(RNStatisticService::class.java)
                ?.logDebugInfo(
                    bizName,
                    sampleRate,
                    MonitorLevel.INFO,
                    "requestInfo", jsonObject
                )
        }

        /**
         * Adds errCode, adds message only when it is non-empty, and sets netStatus from
         * RNEnvService, or -1 when that service is missing. A non-null rate argument bypasses the
         * config lookup.
         */
        fun logRequestFailed(
            bizName: String,
            requestUrl: String,
            queryParams: Map<String, String>?,
            errCode: Int,
            msg: String?,
            rate: Double? = null
        ) {
            val jsonObject = JSONObject()
            appendRequestInfo(jsonObject, queryParams, requestUrl)
            appendBaseInfo(jsonObject, null)
            jsonObject["errCode"] = errCode
            if (!msg.isNullOrEmpty()) {
                jsonObject["message"] = msg
            }
            val netState = RNServiceCenter.get(RNEnvService::class.java)?.getNetworkState() ?: -1
            val sampleRate = rate ?: (RNServiceCenter.get(RNCustomConfigService::class.java)
                    ?.getCustomConfigByAlias(0.001 /* 0.1% */, "reactNative#rnApiSampleRate") ?: 0.001)
            RNServiceCenter.get(RNStatisticService::class.java)
                ?.logDebugInfo(
                    bizName,
                    sampleRate,
                    MonitorLevel.WARN,
                    "requestInfo", jsonObject,
                    "netStatus", netState
                )
        }


        /**
         * Logs nothing if the config service is missing, the config object is null, or enable is
         * missing or false. A missing sampleRate falls back to 0.001.
         */
        fun logUpdateBundleAnalyseStart(
            bizName: String,
            requestUrl: String,
            queryParams: Map<String, String>? = null
        ) {
            val customConfigService = RNServiceCenter.get(RNCustomConfigService::class.java) ?: return
            val config = customConfigService.getMainAppCustomConfig(JSONObject(), CONFIG_UPDATE_BUNDLE_LOG) ?: return
            val enable = config.getBoolean(KEY_ENABLE) ?: return
            if (!enable) return
            val sampleRate = config.getDouble(KEY_SAMPLE_RATE) ?: 0.001
            val jsonObject = JSONObject()
            appendRequestInfo(jsonObject, queryParams, requestUrl)
            appendBaseInfo(jsonObject, null)
            RNServiceCenter.get(RNStatisticService::class.java)
                ?.logDebugInfo(
                    bizName,
                    sampleRate,
                    MonitorLevel.INFO,
                    "requestInfo", jsonObject
                )
        }

        /**
         * Uses the same enable gate and rate as logUpdateBundleAnalyseStart and adds the same
         * error and network fields as logRequestFailed.
         */
        internal fun logUpdateBundleAnalyseFailed(
            bizName: String,
            requestUrl: String,
            queryParams: Map<String, String>?,
            errCode: Int,
            msg: String?
        ) {
            val customConfigService = RNServiceCenter.get(RNCustomConfigService::class.java) ?: return
            val config = customConfigService.getMainAppCustomConfig(JSONObject(), CONFIG_UPDATE_BUNDLE_LOG) ?: return
            val enable = config.getBoolean(KEY_ENABLE) ?: return
            if (!enable) return
            val sampleRate = config.getDouble(KEY_SAMPLE_RATE) ?: 0.001
            val jsonObject = JSONObject()
            appendRequestInfo(jsonObject, queryParams, requestUrl)
            appendBaseInfo(jsonObject, null)
            jsonObject["errCode"] = errCode
            if (!msg.isNullOrEmpty()) {
                jsonObject["message"] = msg
            }
            val netState = RNServiceCenter.get(RNEnvService::class.java)?.getNetworkState() ?: -1
            RNServiceCenter.get(RNStatisticService::class.java)
                ?.logDebugInfo(
                    bizName,
                    sampleRate,
                    MonitorLevel.WARN,
                    "requestInfo", jsonObject,
                    "netStatus", netState
                )
        }

        /**
         * Flattens the map into alternating key/value items for buildJson, so {id=3, t=a} becomes
         * ["id","3","t","a"]. When the map is null the queryParams field is left out, while
         * requestUrl is always set.
         */
        private fun appendRequestInfo(
            jsonObject: JSONObject,
            queryParams: Map<String, String>?,
            requestUrl: String
        ) {
            val queryObj = queryParams
                ?.flatMap { listOf(it.key, it.value) }
                ?.toTypedArray()
                ?.let { JSONUtils.buildJson(*it) }
            queryObj?.let {
                jsonObject["queryParams"] = queryObj
            }
            jsonObject["requestUrl"] = requestUrl
        }

        /**
         * Base info is added first, and the bundle-cache lookup there receives the full name
         * including any @ part.
         */
        private fun logJsonStatistic(moduleName: String, jsonObject: JSONObject) {
            appendBaseInfo(jsonObject, moduleName = moduleName)
            // moduleName may carry a subcomponent in the form "module@subcomponent"
            var subcomponent: String? = null
            var tempModuleName = moduleName
            // substringBefore and substringAfter split at the first @. For example, "home@banner"
            // gives "home" and "banner", "a@b@c" gives "a" and "b@c", and "home@" gives an empty
            // subcomponent that is then omitted.
            if (moduleName.contains("@")) {
                tempModuleName = moduleName.substringBefore("@")
                subcomponent = moduleName.substringAfter("@")
            }
            jsonObject["moduleName"] = tempModuleName
            if (!subcomponent.isNullOrEmpty()) {
                jsonObject["subcomponent"] = subcomponent
            }
            RNServiceCenter.get(RNStatisticService::class.java)?.logMonitor(jsonObject)
        }

        /**
         * Overwrites any existing keys with the same names. basicVersion is set only when a module
         * name is given, and it is "" when no cached bundle exists. env is dev or prod according
         * to isAppDebug.
         */
        private fun appendBaseInfo(jsonObject: JSONObject, moduleName: String?) {
            jsonObject["sdkVersion"] = RNConst.sdkVersion
            moduleName?.let {
                jsonObject["basicVersion"] = BundleCacheUtils.getBundleFromCache(it, true)?.basicVersion ?: ""
            }
            jsonObject["brand"] = android.os.Build.BRAND ?: "unknown"
            jsonObject["model"] = android.os.Build.MODEL ?: "unknown"
            jsonObject["env"] = if(isAppDebug()) "dev" else "prod"
            jsonObject["mspm"] = "ReactNativeApplication"
        }

        /**
         * Converts the bean with fastjson. A failed conversion is rethrown in debug builds and
         * otherwise drops the event, and a null result also drops it. The converted value is
         * nested under bundleErrorInfo with base info, and that object is itself sent under the
         * bundleErrorInfo tag.
         */
        fun logBundleError(moduleName: String, bundleErrorBean: BundleErrorInfo) {
            val ele = runCatching { JSONObject.toJSON(bundleErrorBean) }.getOrElse {
                // debug 环境需要直接抛出异常
                if(isAppDebug()) throw it
                return
            } ?: return
            val json = JSONUtils.buildJson(
                "bundleErrorInfo", ele
            )
            appendBaseInfo(json, moduleName)
            val sampleRate = RNServiceCenter.get(RNCustomConfigService::class.java)
                ?.getCustomConfigByAlias(0.001, "reactNative#rnApiSampleRate") ?: 0.001
            RNServiceCenter.get(RNStatisticService::class.java)
                ?.logDebugInfo(
                    "RnBundleError",
                    sampleRate,
                    MonitorLevel.WARN,
                    "moduleName", moduleName,
                    "bundleErrorInfo", json
                )
        }

        /**
         * cost is in milliseconds since startTime, so a start of 1000 and a current time of 1350
         * give 350. The event has no type field.
         */
        fun logPreInitHostFinished(moduleName: String, startTime: Long) {
            val jsonObject = JSONUtils.buildJson(
                "cost", System.currentTimeMillis() - startTime
            )
            logJsonStatistic(moduleName, jsonObject)
        }

        /**
         * Null JSON blocks become empty strings before both are serialized into the tags string.
         * bizName becomes the message, level defaults to warn, and url defaults to "".
         */
        fun logRnDebugAnalyse(moduleName: String, jsonBlock: org.json.JSONObject?, bizName: String, jsonExtra: org.json.JSONObject?, level: String = "warn", url: String = "") {
            val tags = JSONUtils.buildJson(
                "extraInfo", jsonExtra?.toString() ?: "",
                "blockData", jsonBlock?.toString() ?: ""
            ).toString()
            logActiveReport(
                moduleName,
                url,
                bizName,
                tags,
                level
            )
        }

        /**
         * Builds an active-type event and routes it through logJsonStatistic, so it gains base
         * info and the module split. The url is not truncated here.
         */
        private fun logActiveReport(
            moduleName: String,
            url: String,
            message: String,
            tags: String,
            level: String,
            bundleVersion: String = ""
        ) {
            val json = JSONUtils.buildJson(
                "url", url,
                "type", TYPE_ACTIVE,
                "level", level,
                "message", message,
                "bundleVersion", bundleVersion,
                "tags", tags
            )
            logJsonStatistic(moduleName, json)
        }
    }
}
