/*
 * Extension helpers that turn fastjson JSONObjects into bundle metadata. They also fill derived
 * fields on BundleMetaInfo: a version code taken from its download URL, and the diff download info
 * for a given installed version. The JvmName exposes them to Java as RNExtKt statics.
 */
@file:JvmName("RNExtKt")

package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.meta.virtual.BundleListWrapper
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 * JSONObject转bundleinfo, 简化代码
 */
fun JSONObject.toBundleMetaInfo(): BundleMetaInfo? {
    // An empty object and a failed conversion both yield null, so callers cannot tell the two
    // apart.
    if (this.isEmpty()) {
        return null
    }
    return try {
        JSON.toJavaObject(this, BundleMetaInfo::class.java)
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}

/**
 * JSONObject转BundleListWrapper, 简化代码
 */
fun JSONObject.toBundleListWrapper(): BundleListWrapper? {
    if (this.isEmpty()) {
        return null
    }
    return try {
        JSON.toJavaObject(this, BundleListWrapper::class.java)
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }
}

/**
 * RN版本: 无下载地址为0, 后缀0.70为2, 其余为1
 */
fun BundleMetaInfo.applyBundleRnVersion() {
    val url = this.fullUrl
    if (url.isNullOrEmpty()) {
        bundleRnVersion = 0
        return
    }
    when {
        // E.g. ".../b-0.70-hermes.zip" and ".../b-0.70.zip" give 2, while ".../b.zip" gives 1.
        url.endsWith("0.70.zip") || url.endsWith("0.70-hermes.zip") -> bundleRnVersion = 2 //后缀0.70
        else -> bundleRnVersion = 1
    }
}

/**
 * 应用版本差分信息
 */
fun BundleMetaInfo.applyDiffer(version: String?, isHermes: Boolean) {
    // Diff fields change only when the version is non-empty, a diff map exists and the Hermes flag
    // matches. If the map has no entry for the version, earlier values are left untouched.
    if (version != null && version.isNotEmpty() && diffMap != null && this.isHermes == isHermes) {
        val diff = diffMap[version]
        if (diff != null) {
            isHasDiffFile = true
            diffFileMd5 = diff.diffFileMd5
            diffUrl = diff.diffUrl
        }
    }
}
