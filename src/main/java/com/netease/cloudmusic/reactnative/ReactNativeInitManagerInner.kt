/*
 * Keeps a process-wide cache of bundle metadata keyed by bundle name and builds the React Native
 * runtime factory used by RNContainerManager. The cache is filled on a worker thread from
 * RNBundleDao through preFetchBundleInfo and read by getBundleSync. Updates and removals go out as
 * broadcasts restricted to this app's package, and a receiver registered in the companion init
 * applies them, so changes reach the cache only through onReceive. initFactory sets up native
 * library loading, the TurboModule flag, the ReactInstanceManager factory and the bundle task
 * helper, and can optionally preload a container.
 */
package com.netease.cloudmusic.reactnative

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.BV.LinearGradient.LinearGradientPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.cmcewen.blurview.BlurViewPackage
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.DataReportManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.setJsEngineAsHermes
import com.facebook.react.modules.fresco.SystraceRequestListener
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.NativeLoaderDelegate
import com.horcrux.svg.SvgPackage
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.CommonReactPackage
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdaterLogUtil
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.fresco.OkHttpImagePipelineConfigFactory
import com.netease.cloudmusic.reactnative.fresco.ReactOkHttpNetworkFetcher
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.FileUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import com.netease.cloudmusic.rn.modules.CommonTurboModuleManagerDelegate
import com.reactnativecommunity.picker.RNCPickerPackage
import com.reactnativepagerview.PagerViewPackage
import com.reactnativequicksqlite.SequelPackage
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import java.io.File
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * 本类主要用来用来处理所有模块启动需要的初始化任务
 */
internal class ReactNativeInitManagerInner {

    /**
     * All state lives here and is shared by every caller in the process. The receiver below is
     * registered the first time the companion is touched, so MusicRN.application must already be
     * usable by then.
     */
    companion object {

        /**
         * 存放离线打包生成的map表，key=BundleName，value=离线包版本
         */
        internal val generateOfflineBundleMap = mutableMapOf<String, String>()

        /**
         * 这里维护了一个重要缓存信息，用于快速查找对应的BundleInfo对象
         *
         * key=BundleName，value=BundleInfo
         */
        private val bundleInfoMap = ConcurrentHashMap<String, BundleMetaInfo>()

        /**
         * Both actions share one receiver. Each intent must carry MODULE_NAME; intents without it
         * are ignored before the action is checked.
         */
        init {
            val intentFilter = IntentFilter(ACTION_UPDATE_BUNDLE_CACHE)
            intentFilter.addAction(ACTION_REMOVE_BUNDLE_CACHE)
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent ?: return
                    val moduleName = intent.getStringExtra(MODULE_NAME) ?: return
                    when (intent.action) {
                        ACTION_UPDATE_BUNDLE_CACHE -> {
                            // The bundle in the intent is used only for its version and module
                            // name. The value finally cached is the one re-read from the database.
                            val bundleMetaInfo = intent.getSerializableExtra(BUNDLE_META_INFO) as? BundleMetaInfo
                                ?: return
                            // Nothing happens when the incoming version equals the cached one. A
                            // missing cache entry (null version) counts as different, so a first
                            // update always triggers a reload.
                            if (bundleMetaInfo.version != bundleInfoMap[moduleName]?.version) {
                                // The old entry is dropped at once, so getBundleSync returns null
                                // for this module until the reload below finishes.
                                val removeBundle = bundleInfoMap.remove(moduleName)
                                RNBundleUpdaterLogUtil.log("removeCacheBundle",
                                    mutableMapOf<String, String>().apply {
                                        this["moduleName"] = moduleName
                                        this["version"] = removeBundle?.version ?: ""
                                        this["bundle"] = removeBundle?.toString() ?: ""
                                    })
                                // The database read runs on a worker thread and the write back to
                                // the map is posted to the UI thread. If the DAO finds no record,
                                // the entry stays removed. The lookup uses the bundle's own
                                // moduleName, while the map key is the intent's MODULE_NAME.
                                ReactNativeThreadPool.executeTask {
                                    RNBundleDao.getBundle(bundleMetaInfo.moduleName)?.let {
                                        ReactNativeThreadPool.postonUI {
                                            bundleInfoMap[moduleName] = it
                                        }
                                    }
                                }
                                debugForBasicVersionError(bundleMetaInfo)
                            }
                        }
                        ACTION_REMOVE_BUNDLE_CACHE -> {
                            bundleInfoMap.remove(moduleName)
                        }
                    }
                }
            }
            // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions; before API 33,
            // ContextCompat lets only a sender holding the app's signature permission be heard.
            ContextCompat.registerReceiver(MusicRN.application, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        /**
         * Sends a diagnostic only for one named module, and only when its basicVersion is
         * "default" or null. The sample rate comes from custom config, and 1.0 is used when the
         * service or key is absent.
         */
        private fun debugForBasicVersionError(bundle: BundleMetaInfo) {
            // debug 呼吸页basicVersion问题
            if ("rn-songlist-detail@index" == bundle.moduleName && ("default" == bundle.basicVersion || bundle.basicVersion == null)) {
                val uploadRate = RNServiceCenter.get(RNCustomConfigService::class.java)
                    ?.getMainAppCustomConfig(1.0, "rnBasicBundle#uploadRate") ?: 1.0
                RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo("GetBasicVersionError", uploadRate,
                    MonitorLevel.ERROR, "moduleName", bundle.moduleName, "version", bundle.version, "info",
                    bundle.toString())
            }
        }

        /**
         * 这里主要调用了bundleInfoMap，事先维护好了相关的数据库信息
         */
        fun preFetchBundleInfo() {
            // Runs asynchronously, so an early getBundleSync call may return null before the map
            // is filled. Only records that pass isHitDBcache are cached; the others are left out
            // rather than removed.
            ReactNativeThreadPool.executeTask {
                val allBundles = RNBundleDao.getAllBundles()
                if (allBundles.isNotEmpty()) {
                    allBundles.forEach {
                        if (isHitDBcache(it)) {
                            bundleInfoMap[it.moduleName] = it
                        }
                    }
                }
            }
        }

        /**
         * Decides whether a database record may be trusted against the version packaged offline
         * for the same bundle. With no packaged entry, the record is always accepted. Otherwise it
         * is accepted only when compareVersion(dbVersion, packagedVersion) returns zero or more.
         * Rejections are logged with both versions.
         */
        fun isHitDBcache(bundleInfo: BundleMetaInfo): Boolean {
            val generateVersion = generateOfflineBundleMap[bundleInfo.moduleName]
            val isHit = if (generateVersion != null) {
                compareVersion(bundleInfo.version, generateVersion) >= 0
            } else {
                // 打包组件Bundle安装包不存在，组件Bundle正常走热更新流程
                true
            }
            if (!isHit) {
                RNBundleUpdaterLogUtil.log("notHitDbCache", mutableMapOf<String, String>().apply {
                    this["BundleName"] = bundleInfo.moduleName
                    this["cacheVersion"] = generateVersion ?: ""
                    this["dbVersion"] = bundleInfo.version
                })
            }
            return isHit
        }

        /**
         * Does not touch the map directly. setPackage keeps delivery inside this app, and the
         * receiver then compares versions and reloads from the database.
         */
        fun updateBundleInfo(moduleName: String, bundle: BundleMetaInfo) {
            MusicRN.application.sendBroadcast(Intent(ACTION_UPDATE_BUNDLE_CACHE).apply {
                setPackage(MusicRN.application.packageName)
                putExtra(MODULE_NAME, moduleName)
                putExtra(BUNDLE_META_INFO, bundle)
            })
        }

        /**
         * Goes through the same broadcast path as updates. The receiver's remove branch drops the
         * entry with no version check.
         */
        fun removeBundleInfo(moduleName: String) {
            MusicRN.application.sendBroadcast(Intent(ACTION_REMOVE_BUNDLE_CACHE).apply {
                setPackage(MusicRN.application.packageName)
                putExtra(MODULE_NAME, moduleName)
            })
        }

        /**
         * Returns null in four cases: no cached entry, the bundle file is not strictly present on
         * disk, checkMandatoryUpdate returns true, or a debug build has bundle caching disabled in
         * settings. Otherwise it returns a clone, so callers cannot change the cached object; it
         * also returns null if the clone is not a BundleMetaInfo.
         */
        fun getBundleSync(moduleName: String): BundleMetaInfo? {
            // 在rn，dev模式下，默认是不使用模块热更新的。
            val bundleInfo = bundleInfoMap[moduleName] ?: return null
            // 判断对应的moduleName的版本是否存在
            if (!FileUtils.isFileStrictExist(File(BundleUtils.getBundleFile(bundleInfo)))) {
                return null
            }
            // 判断当前的更新任务是否被门禁禁止掉了
            if (checkMandatoryUpdate(bundleInfo)) {
                return null
            }
            // 是否被禁止了开发者选项
            if (isAppDebug() && RNSettings.isBundleCacheDisable()) {
                return null
            }
            return bundleInfo.clone() as? BundleMetaInfo
        }

        /**
         * Passes preloadRNContext = true, so a container is preloaded right after the factory is
         * set.
         */
        @Suppress("Deprecation")
        @Deprecated("init method will cause SoLoader load so, this may cause block in UI thread, use init2 instead")
        @JvmOverloads
        @JvmStatic
        fun init(rnInitConfig: RNInitConfig? = null,
                 //有一些接入方，在业务中会覆写MainReactPackage等ReactPackage，为避免要让这些ReactPackage的逻辑生效，需要传入packageList
                 packageListFetcher: (() -> List<ReactPackage>)? = null) {
            initFactory(packageListFetcher, rnInitConfig, true)
        }

        /**
         * 与init2的唯一区别在于，init会预加载RN容器，而init2不会。
         *
         * 推荐使用init2而非init，是因为init2不会因预加载触发SoLoader加载，避免了因SoLoader加载导致耗时过长从而阻塞UI线程。
         */
        @JvmStatic
        fun init(packageListFetcher: (() -> List<ReactPackage>)) {
            initFactory(packageListFetcher, null, true)
        }

        /**
         * @see [#init]
         */
        @JvmOverloads
        @JvmStatic
        fun init2(rnInitConfig: RNInitConfig? = null, packageListFetcher: (() -> List<ReactPackage>)? = null) {
            initFactory(packageListFetcher, rnInitConfig, false)
        }

        /**
         * @see [#init]
         */
        @JvmStatic
        fun init2(packageListFetcher: (() -> List<ReactPackage>)) {
            initFactory(packageListFetcher, null, false)
        }

        /**
         * Shared by every init and init2 overload. The order matters: the native loader and
         * c++_shared must be set up before anything can load React Native libraries, and the
         * factory must be registered before preloadContainer uses it.
         */
        private fun initFactory(
            packageListFetcher: (() -> List<ReactPackage>)?,
            rnInitConfig: RNInitConfig?,
            preloadRNContext: Boolean
        ) {
            catchException {
                // so 统一交由 RNEnvService 加载
                NativeLoader.initIfUninitialized(object : NativeLoaderDelegate {

                    // Forwards every library load to RNEnvService. It reports false and logs a
                    // statistic when that call throws. If no RNEnvService is registered, the call
                    // is skipped and true is still returned.
                    override fun loadLibrary(shortName: String?, flags: Int): Boolean {
                        try {
                            RNServiceCenter.get(RNEnvService::class.java)?.loadLibrary(MusicRN.application, shortName!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // SoLoadException
                            RNStatisticUtils.logSoLoadException(e.stackTraceToString())
                            return false
                        }
                        return true
                    }

                    override fun getLibraryPath(libName: String?): String? {
                        return null
                    }

                    override fun getSoSourcesVersion(): Int {
                        return 0
                    }
                })
                // Loads the shared C++ runtime up front. A failure here is only printed, and
                // initialization goes on.
                try {
                    RNServiceCenter.get(RNEnvService::class.java)
                        ?.loadLibrary(MusicRN.application, "c++_shared")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Requires an RNEnvService to be registered: the non-null assertion throws when it
                // is missing.
                ReactFeatureFlags.useTurboModules = RNServiceCenter.get(RNEnvService::class.java)!!.enableTurboModule()
                RNContainerManager.initConfig(rnInitConfig)
                    .factory { jsBundleFile: String? ->
                        val packageList = packageListFetcher?.invoke()
                        // A new JSI module package is created for each built manager. The
                        // Reanimated override reads its reactInstanceManager, which is assigned
                        // only after build(), so calling that override before then fails on the
                        // non-null assertion.
                        val cjsimp = CommonJSIModulePackage()
                        val builder1 = ReactInstanceManager.builder().setJsEngineAsHermes(//true表示使用hermes引擎
                            true).setApplication(MusicRN.application).setJSMainModulePath("index.android")
                            .addPackage(MainReactPackage()).addPackage(CommonReactPackage())
                            .addPackage(RNGestureHandlerPackage()).addPackage(object : ReanimatedPackage() {
                                override fun getReactInstanceManager(reactContext: ReactApplicationContext?): ReactInstanceManager {
                                    return cjsimp.reactInstanceManager!!
                                }
                            }).addPackage(LinearGradientPackage())
                            .addPackage(SafeAreaContextPackage()).addPackage(RNScreensPackage())
                            .addPackage(SvgPackage()).addPackage(PagerViewPackage())
                            .addPackage(RNCPickerPackage()).addPackage(LottiePackage())
                            .addPackage(BlurViewPackage()).addPackage(SequelPackage())
                            .addPackage(ReactNativeFlashListPackage()).setJSIModulesPackage(cjsimp)
                            .setUseDeveloperSupport(isAppDebug() && RNSettings.isDebugModeON())
                            .setReactPackageTurboModuleManagerDelegateBuilder(CommonTurboModuleManagerDelegate.Builder())
                            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                        // Caller packages are added after the built-in ones, and the optional RPC
                        // package comes last.
                        if (packageList != null) {
                            builder1.addPackages(packageList)
                        }
                        RNServiceCenter.get(RNRPCService::class.java)?.getDefaultRpcPackage()?.also {
                            builder1.addPackage(it)
                        }
                        // With no bundle file path, neither a bundle file nor the custom dev
                        // support factory is set, and the builder keeps its defaults.
                        if (jsBundleFile != null) {
                            builder1.setJSBundleFile(jsBundleFile).setDevSupportManagerFactory(
                                CustomDevSupportManagerFactory()
                            )
                        }
                        // The same wrapper instance is given to the builder as the JS exception
                        // handler and to ReactInstanceManagerWrapper, so both see the same
                        // handler.
                        val nativeModuleCallExceptionHandlerWrapper =
                            NativeModuleCallExceptionHandlerWrapper()
                        builder1.setJSExceptionHandler(nativeModuleCallExceptionHandlerWrapper)
                        // Sets a global reporter each time the factory runs, not once per process.
                        DataReportManager.setDataReport(RNDataReportImpl())
                        val build = builder1.build()
                        cjsimp.reactInstanceManager = build
                        ReactInstanceManagerWrapper(build, nativeModuleCallExceptionHandlerWrapper, packageList ?: emptyList())
                    }
                // True only through init; init2 skips this so native libraries are not loaded
                // during startup.
                if (preloadRNContext) {
                    RNContainerManager.preloadContainer()
                }
                RNBundleUpdateCache.bundleTaskHelper.init()
            }
        }

        /**
         * 预加载
         */
        @JvmOverloads
        fun preloadCore(jsBundlePath: String? = null) {
            // A null path is passed straight through, leaving the choice of bundle to
            // RNContainerManager.
            RNContainerManager.preloadContainer(jsBundlePath)
        }

        /**
         * Must run before any Fresco-backed image view is used. It builds the pipeline from
         * getDefaultConfig.
         */
        fun initFresco() {
            //初始化Fresco
            Fresco.initialize(MusicRN.application, getDefaultConfig());
        }

        private fun getDefaultConfig(): ImagePipelineConfig {
            return getDefaultConfigBuilder()!!.build();
        }

        /**
         * One OkHttp client backs both the pipeline factory and the network fetcher. Downsampling
         * is off, and a Systrace request listener is the only listener added. The nullable return
         * type is never null here.
         */
        private fun getDefaultConfigBuilder(): ImagePipelineConfig.Builder? {
            val requestListeners: MutableSet<RequestListener> = HashSet()
            requestListeners.add(SystraceRequestListener())
            val client = OkHttpClientProvider.createClient()
            return OkHttpImagePipelineConfigFactory.newBuilder(MusicRN.application, client)
                .setNetworkFetcher(ReactOkHttpNetworkFetcher(client)).setDownsampleEnabled(false)
                .setRequestListeners(requestListeners)
        }

        /**
         * Merges into the existing map: keys already present are overwritten and others are kept.
         * This should run before preFetchBundleInfo, because isHitDBcache reads it.
         */
        fun setGenerateOfflineBundleMap(map: Map<String, String>) {
            generateOfflineBundleMap.putAll(map)
        }

        /**
         * Returns the live backing map rather than a copy, so later calls to
         * setGenerateOfflineBundleMap show through it.
         */
        fun getGenerateOfflineBundleMap(): Map<String, String> {
            return generateOfflineBundleMap
        }

        /**
         * Intent extra keys shared by the senders and the receiver above.
         */
        private const val MODULE_NAME = "moduleName"

        private const val BUNDLE_META_INFO = "bundleMetaInfo"

        /**
         * Action names matched by the receiver's filter. A sender must use exactly these strings
         * for the cache to react.
         */
        private const val ACTION_UPDATE_BUNDLE_CACHE = "updateBundleCache2"

        private const val ACTION_REMOVE_BUNDLE_CACHE = "removeBundleCache2"
    }
}
