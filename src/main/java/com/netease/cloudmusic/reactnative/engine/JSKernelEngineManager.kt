/*
 * Keeps up to two JS kernel engines, created with runtime types 1 and 2, and tears them down and
 * rebuilds them on request. A start comes from startEngine, or from maybeStartEngine when it
 * recognises a kernel URL. Either way restartEngine destroys the old engines, then builds new ones
 * from a debug server host or from a bundle fetched through JSBundleLoader. Only the type-1 engine
 * serves callJSFunction and crossEngineIPCInvoke, and only it sets the started flag. The bundle
 * name given at start is kept for later restarts and for matching rnpage URLs.
 */
package com.netease.cloudmusic.reactnative.engine

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.facebook.react.ReactInstanceManager
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.CrossEngineIPCChannel
import com.facebook.react.callJSKernelFunction
import com.facebook.react.crossEngineIPCInvoke
import com.facebook.react.shell.MainReactPackage
import com.netease.cloudmusic.js.JSBundleLoader
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.utils.isAppDebug

object JSKernelEngineManager {
  private const val ACTION_MAYBE_START_JSKERNEL_ENGINE =
    "com.netease.cloudmusic.core.jskernel.MAYBE_START_JSKERNEL_ENGINE"
  const val EXTRA_URL = "url"

  private const val TAG = "JSKernelEngineManager"
  private const val BUNDLE_NAME = "js-kernel"
  /**
   * Defaults to "js-kernel"; overwritten by the two-argument startEngine and kept for every later
   * restart.
   */
  private var bundleName: String = BUNDLE_NAME
  private val context = MusicRN.application

  @Volatile
  private var engine: ReactInstanceManager? = null
  private var nativeEngine: ReactInstanceManager? = null
  /**
   * Becomes true only when the type-1 engine fires its instance event, and goes back to false at
   * each restart.
   */
  private var started = false

  fun startEngine(turboPackage: TurboReactPackage) {
    restartEngine(turboPackage)
  }

  fun startEngine(turboPackage: TurboReactPackage, bundleName: String) {
    this.bundleName = bundleName
    restartEngine(turboPackage)
  }

  fun setCrossEngineIPCChannelProvider(provider: CrossEngineIPCChannel.Provider) {
    CrossEngineIPCChannel.setProvider(provider)
  }

  fun registerMaybeStartEngineReceiver(receiver: BroadcastReceiver) {
    // With RECEIVER_NOT_EXPORTED only this app's broadcasts reach the receiver; before API 33,
    // ContextCompat lets only a sender holding the app's signature permission be heard.
    ContextCompat.registerReceiver(
      MusicRN.application,
      receiver,
      IntentFilter(
        ACTION_MAYBE_START_JSKERNEL_ENGINE
      ),
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
  }

  /**
   * Returns true only when a restart was triggered; the restart runs asynchronously, so true does
   * not mean the engine is running.
   */
  fun maybeStartEngine(
    turboPackage: TurboReactPackage,
    url: String?,
    openPage: ((String) -> Unit)?,
    startInOtherProcess: Boolean = false
  ): Boolean {
    // The broadcast goes only to this app's package, and the URL is still handled in this process
    // afterwards.
    if (startInOtherProcess) {
      val app = MusicRN.application
      Intent(ACTION_MAYBE_START_JSKERNEL_ENGINE).apply {
        setPackage(app.packageName)
        putExtra(EXTRA_URL, url)
      }.also {
        app.sendBroadcast(it)
      }
    }
    // A null URL or missing kernelUrl makes Uri.parse throw; the catch turns that into a false
    // return.
    try {
      val uri = Uri.parse(url)
      // A null scheme makes this null rather than false, so only non-null schemes not starting
      // with "http" get through.
      if (uri.scheme?.lowercase()?.startsWith("http") == false) {
        if (uri.host == "ne" && uri.path == "/jskernel/load") {
          val kernelUrl = uri.getQueryParameter("kernelUrl")
          val businessUrl = uri.getQueryParameter("businessUrl")
          val innerUrl = Uri.parse(kernelUrl).getQueryParameter("url")
          restartEngine(turboPackage, innerUrl) {
            businessUrl?.let { openPage?.invoke(it) }
          }
          return true
        } else if (uri.host == "ne" && uri.path == "/jskernel/loadBundle" || uri.host == "rnpage" && uri.getQueryParameter(
            "component"
          ) == bundleName
        ) {
          restartEngine(turboPackage, uri.getQueryParameter("url"))
          return true
        }
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return false
  }

  fun callJSFunction(
    module: String,
    method: String,
    args: Any?,
    returnType: Int
  ): Any? {
    // Throws when there is no engine, no current context, or reading the instance fails; the
    // type-2 engine is never used here.
    val instance = runCatching {
      engine?.currentReactContext?.catalystInstance
    }.getOrNull() ?: throw IllegalStateException("JSKernel engine not available")
    return instance.callJSKernelFunction(module, method, args, returnType)
  }

  fun crossEngineIPCInvoke(
    module: String,
    method: String,
    fd: ParcelFileDescriptor,
    size: Int,
    source: Int,
    target: Int,
    sourceProcess: String,
    targetProcess: String,
  ) {
    // The raw int descriptor handed over stays valid only until the close below.
    runCatching {
      engine?.currentReactContext?.catalystInstance
    }.onSuccess {
      if (it != null) {
        it.crossEngineIPCInvoke(
          module,
          method,
          fd.fd,
          size,
          source,
          target,
          sourceProcess,
          targetProcess,
        )
      } else {
        Log.e(TAG, "Call crossEngineIPCInvoke failed, JSKernel engine not available")
      }
    }.onFailure {
      Log.e(TAG, "Call crossEngineIPCInvoke failed")
      it.printStackTrace()
    }
    // The descriptor is closed after the call whether it succeeded, failed or found no engine.
    runCatching {
      fd.close()
    }.onFailure {
      it.printStackTrace()
    }
  }

  fun started(): Boolean {
    return started
  }

  private fun restartEngine(
    turboPackage: TurboReactPackage,
    url: String? = null,
    openPage: (() -> Unit)? = null
  ) {
    // The reference is cleared before destroy, so callers reading the volatile field see null and
    // throw instead of reaching a destroyed engine.
    val oldEngine = engine
    engine = null
    started = false
    oldEngine?.destroy()
    val oldNativeEngine = nativeEngine
    oldNativeEngine?.destroy()
    nativeEngine = null
    if (isAppDebug() && url?.startsWith("http") == true) {
      Uri.parse(url).authority?.also {
        startEngine(null, turboPackage, it, openPage)
        return
      }
    }
    JSBundleLoader().getJSBundle(context, bundleName) { bundleInfo, status, msg ->
      if (bundleInfo == null) {
        // On failure no engine is created, so engine stays null and started stays false.
        Log.e(TAG, "Load bundle failed, error: $status, msg: $msg")
      } else {
        startEngine(bundleInfo, turboPackage)
      }
    }
  }

  private fun startEngine(
    bundleInfo: BundleMetaInfo?,
    turboPackage: TurboReactPackage,
    debugServerHost: String? = null,
    openPage: (() -> Unit)? = null
  ) {
    // The two engines share the bundle and packages and differ only in runtime type.
    engine = EngineStarter.createAndStartEngine(context, bundleInfo, arrayListOf(
      MainReactPackage(), turboPackage
    ), 1, debugServerHost).apply {
      addReactInstanceEventListener {
        started = true
        // The toast and openPage run only on the debug-host path, which is the only path that
        // receives openPage.
        if (!debugServerHost.isNullOrEmpty()) {
          Toast.makeText(
            context,
            "Start JSKernel engine success",
            Toast.LENGTH_LONG
          ).show()
          openPage?.invoke()
        }
      }
    }
    nativeEngine = EngineStarter.createAndStartEngine(context, bundleInfo, arrayListOf(
      MainReactPackage(), turboPackage
    ), 2, debugServerHost)
  }
}
