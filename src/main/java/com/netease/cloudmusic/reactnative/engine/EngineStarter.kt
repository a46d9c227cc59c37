/*
 * Builds a Hermes-based React Native instance manager with TurboModules turned on and starts it,
 * tagged with an integer runtime type. First it installs a NativeLoader delegate. Then it
 * configures the builder with the caller's packages plus SequelPackage and, when bundle info
 * exists, a bundle file. Next it applies the runtime type and debug server host. Finally it starts
 * creating the React context in the background and returns at once, so the manager comes back
 * before its context is ready.
 */
package com.netease.cloudmusic.reactnative.engine

import android.app.Application
import android.util.Log
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.common.LifecycleState
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.setCurDebugServerHost
import com.facebook.react.setJsEngineAsHermes
import com.facebook.react.setModuleName
import com.facebook.react.setRuntimeType
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.NativeLoaderDelegate
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import com.netease.cloudmusic.rn.modules.CommonTurboModuleManagerDelegate
import com.reactnativequicksqlite.SequelPackage

object EngineStarter {
  private const val TAG = "EngineStarter"

  fun createAndStartEngine(
    context: Application,
    bundleInfo: BundleMetaInfo?,
    packages: List<ReactPackage>,
    type: Int,
    debugServerHost: String? = null
  ): ReactInstanceManager {
    // Native libraries are loaded through RNEnvService
    NativeLoader.initIfUninitialized(object : NativeLoaderDelegate {
      override fun getLibraryPath(libName: String?): String? {
        return null
      }

      override fun getSoSourcesVersion(): Int {
        return 0
      }

      // Reports success whenever nothing is thrown, even if no RNEnvService is registered and the
      // safe call does nothing; only a thrown Throwable gives false.
      override fun loadLibrary(shortName: String, flags: Int): Boolean {
        return try {
          RNServiceCenter.get(RNEnvService::class.java)?.loadLibrary(context, shortName)
          true
        } catch (e: Throwable) {
          e.printStackTrace()
          false
        }
      }
    })
    ReactFeatureFlags.useTurboModules = true
    val reactNativeHost = ReactInstanceManager.builder()
      .setApplication(context)
      .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
      .setJsEngineAsHermes(true)
      .setJSMainModulePath("index.android")
      .setJSExceptionHandler(ReportJSExceptionHandler(type, bundleInfo))
      .addPackages(packages)
      .addPackage(SequelPackage())
      .setReactPackageTurboModuleManagerDelegateBuilder(CommonTurboModuleManagerDelegate.Builder())
      .setUseDeveloperSupport(isAppDebug() && !debugServerHost.isNullOrEmpty())
      .setModuleName(bundleInfo?.moduleName)
      .apply {
        // With null bundle info no bundle file is set, which is the case JSKernelEngineManager
        // uses when it starts from a debug server host.
        if (bundleInfo != null) {
          setJSBundleFile(BundleUtils.getBundleFile(bundleInfo))
        }
      }
      .build()
    // The same type also goes to ReportJSExceptionHandler above; JSKernelEngineManager passes 1
    // for its main engine and 2 for its second one.
    reactNativeHost.setRuntimeType(type)
    (reactNativeHost.devSupportManager as? DevSupportManagerBase)?.devSettings?.packagerConnectionSettings?.setCurDebugServerHost(
      debugServerHost
    )
    reactNativeHost.addReactInstanceEventListener {
      Log.d(TAG, "Engine initialized, type is $type")
    }
    // Creation is asynchronous, so currentReactContext can still be null when this returns;
    // callers register instance listeners to learn when it is ready.
    reactNativeHost.createReactContextInBackground()
    return reactNativeHost
  }
}
