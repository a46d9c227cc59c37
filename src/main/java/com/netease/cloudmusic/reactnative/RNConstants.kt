/*
 * Holds the src labels that identify which bundle request path triggered a fetch.
 */
package com.netease.cloudmusic.reactnative

class RNConstants {
    companion object {
        const val SRC_START_BUNDLE = "startBundle"
        const val SRC_GET_BUNDLE = "getBundle"
        const val SRC_UPDATE_TASK = "updateTask"
        const val SRC_SILENT_UPDATE = "silentUpdate"
    }
}
