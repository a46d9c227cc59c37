/*
 * Runs startup on the main thread in a fixed order: it resets cache state, stores the context, and
 * initializes MMKV, the environment and app utilities. It then configures and starts the React
 * Native runtime, and sets up the app-state manager last.
 */
package com.selritia.virtualcharacter

import android.util.Log
import androidx.multidex.MultiDexApplication
import com.brentvatne.react.ReactVideoPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.react.ReactPackage
import com.imagepalette.ImagePalettePackage
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.MusicRN
import com.netease.cloudmusic.reactnative.RNBundleLoader
import com.netease.cloudmusic.reactnative.ReactNativeInitManagerInner
import com.selritia.virtualcharacter.rnBase.RNBundleServiceImp
import com.selritia.virtualcharacter.rnBase.RNEnvServiceImp
import com.selritia.virtualcharacter.rnBase.RNLogServiceImp
import com.selritia.virtualcharacter.rnBase.RNNetworkServiceImp
import com.selritia.virtualcharacter.rnRPC.RNRPCServiceImp
import com.selritia.virtualcharacter.utils.InitUtil
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager
import com.selritia.virtualcharacter.vchar_common.utils.CacheManager
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil
import com.tencent.mmkv.MMKV
import com.tkporter.sendsms.SendSMSPackage
import com.zoontek.rnpermissions.RNPermissionsPackage
import fr.greweb.reactnativeviewshot.RNViewShotPackage
import org.reactnative.maskedview.RNCMaskedViewPackage
import com.reactnative.ivpusic.imagepicker.PickerPackage

class VirtualCharacterApplication : MultiDexApplication() {

  private val TAG = "VirtualCharacterApplication"

  override fun onCreate() {
    super.onCreate()
    CacheManager.getInstance().reset()
    ContextManager.getInstance().init(this)
    // MMKV must be initialized before any MMKV instance is used, so this call comes ahead of the
    // later init steps.
    MMKV.initialize(this)

    EnvUtil.initEnv()
    InitUtil.init(this)
    initRN()

    InitUtil.fixFalconBug()
    AppStateManager.getInstance().init(this)
  }

  private fun initRN() {
    Log.i(TAG, "initRN")
    // Registers the bundle, RPC, network, env and log service implementations, and asks the
    // runtime to preload its context and core and to prefetch bundle info.
    MusicRN.serviceBuilder(this)
      .bundleService(RNBundleServiceImp(this))
      .rpcService(RNRPCServiceImp())
      .networkService(RNNetworkServiceImp())
      .envService(RNEnvServiceImp()).logService(RNLogServiceImp())
      .setPreloadRNContext(true)
      .setPackageListFetcher {
        // Because the list is built inside the fetcher lambda, new package instances are created
        // each time the fetcher is called rather than once at build time.
        listOf<ReactPackage>(
          SendSMSPackage(),
          RNCMaskedViewPackage(),
          PickerPackage(),
          RNPermissionsPackage(),
          ImagePalettePackage(),
          RNViewShotPackage(),
          FastImageViewPackage(),
          ReactVideoPackage(),
        )
      }
      .setPreLoadCore(true)
      .setPreFetchBundleInfo(true)
      .build()
    // Maps the bundle name to a fixed value for offline bundle lookup, and is set before
    // startBundle, which starts that same bundle name.
    ReactNativeInitManagerInner.Companion.setGenerateOfflineBundleMap(
      mapOf(
        "lofter-virtual-character-app" to
        "1753431489516"
      )
    )


    // Starts the bundle with a null third argument and a callback that ignores both the
    // BundleMetaInfo and the error code, so the load result is not acted on here.
    RNBundleLoader.startBundle(
      this.applicationContext,
      "lofter-virtual-character-app",
      null,
      { bundle: BundleMetaInfo?, errorCode: Int -> })
  }

}
