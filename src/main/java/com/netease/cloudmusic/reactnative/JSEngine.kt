/*
 * Holds a React instance wrapper together with its bundle and a replaceable JSON configuration.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import org.json.JSONObject

data class JSEngine(val reactInstanceManagerWrapper: ReactInstanceManagerWrapper, val bundle: BundleMetaInfo, var config: JSONObject? = null)
