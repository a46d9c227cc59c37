/*
 * Forwards cross-engine IPC calls to JSKernelEngineManager when every argument is non-null. If any
 * argument is null, it closes whatever descriptor it got and logs an error, so a rejected call
 * does not leave the descriptor open.
 */
package com.netease.cloudmusic.reactnative.engine

import android.os.ParcelFileDescriptor
import android.util.Log
import com.facebook.react.bridge.CrossEngineIPCService

open class BaseCrossEngineIPCService : CrossEngineIPCService() {

  companion object {
    private const val TAG = "CrossEngineIPCService"
  }

  override fun ipcInvoke(
    module: String?,
    method: String?,
    fd: ParcelFileDescriptor?,
    size: Int,
    source: Int,
    target: Int,
    sourceProcess: String?,
    targetProcess: String?
  ) {
    if (module != null && method != null && fd != null && sourceProcess != null && targetProcess != null) {
      JSKernelEngineManager.crossEngineIPCInvoke(
        module,
        method,
        fd,
        size,
        source,
        target,
        sourceProcess,
        targetProcess
      )
    } else {
      runCatching {
        fd?.close()
      }.onFailure {
        it.printStackTrace()
      }
      Log.e(TAG, "Invalid null params")
    }
  }
}
