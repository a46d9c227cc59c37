package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdaterLogUtil
import com.netease.cloudmusic.reactnative.service.RNBundleService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter

const val RN_TAG = "ReactNative"

/**
 * Compares strings character by character only when the lengths are equal. For example, "1.2.3" vs
 * "1.2.4" gives -1, while "1.10.0" vs "1.9.0" gives 0 because the lengths differ.
 */
fun compareVersion(version1: String, version2: String): Int {
    if (version1.length != version2.length) {
       return 0
    }
    for ((index, char) in version1.toCharArray().withIndex()) {
        val charV2 = version2.toCharArray()[index]
        if (char == charV2) {
            continue
        }
        if (char.compareTo(charV2) > 0) {
            return 1
        } else {
            return -1
        }
    }
    return 0
}

/**
 * The result is normalized to -1, 0 or 1.
 */
fun compareAppVersion(version1: String, version2: String): Int {
    val version1Obj = ReactAppVersion.parse(version1)
    val version2Obj = ReactAppVersion.parse(version2)
    val compareValue = version1Obj.compareTo(version2Obj)
    return when {
        compareValue > 0 -> 1
        compareValue < 0 -> -1
        else -> 0
    }
}

fun checkMandatoryUpdate(bundle: BundleMetaInfo): Boolean {
    val service = RNServiceCenter.get(RNBundleService::class.java)
    // Without a bundle service, no update is ever treated as mandatory.
    return if (service != null) {
        service.checkMandatoryUpdate(bundle.moduleName, bundle.version)
    } else {
        false
    }
}

// 内置兜底包版本比缓存包版本新时使用内置包
internal fun checkUseAssetBundle(cacheBundle: BundleMetaInfo): Boolean {
    val moduleName = cacheBundle.moduleName
    // When there is no asset entry, "" has a different length from the cache version, so the
    // comparison gives 0 and the cache bundle is kept.
    val assetVersion = ReactNativeInitManagerInner.generateOfflineBundleMap[moduleName] ?: ""
    val isAssetNewer = compareVersion(assetVersion, cacheBundle.version) > 0
    if (isAssetNewer) {
        val data = mutableMapOf<String, String>()
        data["cacheBundleName"] = cacheBundle.moduleName
        data["cacheVersion"] = cacheBundle.version
        data["assetVersion"] = assetVersion
        RNBundleUpdaterLogUtil.log("useAssetBundle", data)
    }
    return isAssetNewer
}

// 依次把每个处理器链接到下一个，返回链头
internal fun List<AbsCheckerProcessor>.makeChain(): AbsCheckerProcessor {
    // reduce throws on an empty list. The last processor's nextProcessor is left untouched.
    reduce { pre, next ->
        pre.nextProcessor = next
        next
    }
    return first()
}
