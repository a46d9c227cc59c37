/*
 * Holds the outcome of a download. resultCode holds one of the RESULT_ constants and starts as
 * RESULT_SUCCESS, so a result only fails once some step sets another code. responseCode keeps the
 * HTTP status, or 0 if no response arrived.
 */
package com.netease.cloudmusic.reactnative.network

import java.io.File

class DownloadResult {
    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_NETWORK_FAIL = 1
        const val RESULT_MD5_FAIL = 2
        const val RESULT_UNZIP_FAIL = 3
        const val RESULT_INTERUPT = 4
        const val RESULT_XZZIP_FAIL = 5
        const val RESULT_OTHER = 6
    }

    var file: File? = null
    var responseCode: Int = 0
    var resultCode: Int = 0
    var errorMessage: String = ""

    val isSuccess: Boolean
        get() = resultCode == RESULT_SUCCESS

}
