/*
 * Holds the retry limit and isSplitBundle. Any module name containing "@", such as "a@b", counts
 * as a split bundle.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

/**
 * 最大重试次数
 */
const val MAX_RETRY_COUNT = 3

private var logInconsistent = true

/**
 * 判断BundleMetaInfo是否是增量包
 */
fun isSplitBundle(bundle: BundleMetaInfo) = bundle.moduleName.contains("@")
