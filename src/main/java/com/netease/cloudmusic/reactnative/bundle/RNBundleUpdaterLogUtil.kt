/*
 * Sends bundle updater events as debug-only statistics through the RNStatisticService found in
 * RNServiceCenter. The constants are the event type strings that callers pass to log.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService

object RNBundleUpdaterLogUtil {

    private const val TAG = "RNBundleUpdater"

    /**
     * Writes "mspm" and "type" into the caller's map, replacing any same-named keys, and sends the
     * map's toString text. Nothing is sent when no service is registered. The in-projection lets
     * callers pass a MutableMap<String, Any>.
     */
    fun log(type: String, dataMap: MutableMap<String, in String>) {
        dataMap["mspm"] = TAG
        dataMap["type"] = type
        RNServiceCenter.get(RNStatisticService::class.java)?.logDebugOnly(TAG, dataMap.toString())
    }

    const val GET_BUNDLE_CACHE = "getBundleFromCache"

    const val SUBMIT_TASK = "submitTask"

    const val MERGE_TASK = "mergeTask"

    const val PENDING_TASK = "pendingTask"

    const val PARSE_TASKS = "parseTasks"

    const val CONFIG_ERROR = "configError"

    const val DELETE_DB = "deleteDb"

    const val UPDATE_BUNDLE = "updateBundle"

    const val REMOVE_CACHE_BUNDLE = "removeCacheBundle"

    const val FETCH_BUNDLE_LIST = "fetchBundleList"

    const val BUNDLE_INFO = "bundleInfo"

    const val PRE_DOWNLOAD_LIST = "preDownloadList"

    const val RELEASE_LIST_SRC = "releaseListSrc"

    const val PARSE_RELEASE_LIST = "parseReleaseList"

    const val BUNDLE_DOWNLOAD = "bundleDownload"

    const val RELEASE_LIST_DOWNLOAD_RESULT = "releaseListDownloadResult"

    const val FIND_BUNDLE_INFO = "findBundleInfo"

    const val UPDATE_TASKS = "updateTasks"

    const val DELETE_MODULE = "deleteModule"
}
