/*
 * Holds the log tag and the debug log function that LcpShadowNode calls.
 */
package com.netease.cloudmusic.lcp.utils

const val TAG = "LcpLog"

fun logLcpDebug(msg:String){
}
