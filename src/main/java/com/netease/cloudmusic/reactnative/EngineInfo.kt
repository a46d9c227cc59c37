/*
 * Pairs an optional bundle description with an optional JSON configuration.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import org.json.JSONObject

data class EngineInfo(val bundle: BundleMetaInfo? = null, val config: JSONObject? = null)
