/*
 * Holds a pending request's Future plus the callbacks waiting to receive its cached result.
 */
package com.netease.cloudmusic.reactnative.network

import com.netease.cloudmusic.reactnative.service.RNPreApiCallback
import java.util.concurrent.Future

data class RNApiTaskInfo(
    val task: Future<Any>,
    val callbackList: MutableList<RNPreApiCallback> = mutableListOf()
)
