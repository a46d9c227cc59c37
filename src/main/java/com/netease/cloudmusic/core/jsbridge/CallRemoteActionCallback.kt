/*
 * Callback that receives a variable number of nullable strings for a remote action.
 */
package com.netease.cloudmusic.core.jsbridge

interface CallRemoteActionCallback {
    fun onCallRemoteAction(vararg message: String?)
}
