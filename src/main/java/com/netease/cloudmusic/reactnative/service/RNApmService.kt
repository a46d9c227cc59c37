/*
 * Service contract for attaching an extra data map to a nullable oid, and for removing it again.
 */
package com.netease.cloudmusic.reactnative.service

import java.util.HashMap

interface RNApmService : RNService {
    fun addExtraMap(oid: String?, data: HashMap<String, Any?>?)
    fun removeExtraMap(oid: String?)
}
