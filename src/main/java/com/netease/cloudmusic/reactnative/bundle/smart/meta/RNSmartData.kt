/*
 * Holds one smart-config strategy record; every field is nullable and defaults to an empty string.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

data class RNSmartData(var dt: String? = "",
                       var user_id: String? = "",
                       var strategy_type: String? = "",
                       var strategy_json: String? = ""
)
