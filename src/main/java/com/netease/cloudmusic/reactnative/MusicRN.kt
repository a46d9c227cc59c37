/*
 * Sets up the React Native layer in two steps. serviceBuilder stores the Application and returns a
 * ServiceBuilder, whose chained setters collect service implementations, an init config and
 * startup flags. build() then puts every collected service into RNServiceCenter and installs the
 * OkHttp client into NetworkClient. After that it hands the init config and package fetcher to
 * ReactNativeInitManagerInner and runs the optional preload steps. The stored Application is
 * shared state read through getApplication, so serviceBuilder has to run before anything asks for
 * it. A missing bundle service is the one case where build fails.
 */
package com.netease.cloudmusic.reactnative

import android.app.Application
import android.util.Log
import com.facebook.react.ReactPackage
import com.netease.cloudmusic.reactnative.dependency.RNBsDiffServiceDefault
import com.netease.cloudmusic.reactnative.dependency.RNDownloadServiceDefault
import com.netease.cloudmusic.reactnative.dependency.RNEnvServiceDefault
import com.netease.cloudmusic.reactnative.dependency.RNPreApiServiceDefault
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.dependency.RNStartupServiceDefault
import com.netease.cloudmusic.reactnative.dependency.RNStatisticServiceDefault
import com.netease.cloudmusic.reactnative.network.NetworkClient
import com.netease.cloudmusic.reactnative.service.RNApmService
import com.netease.cloudmusic.reactnative.service.RNAppGroundService
import com.netease.cloudmusic.reactnative.service.RNBsDiffService
import com.netease.cloudmusic.reactnative.service.RNBundleService
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNDataReportService
import com.netease.cloudmusic.reactnative.service.RNDownloadService
import com.netease.cloudmusic.reactnative.service.RNEmptyCheckService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNLogService
import com.netease.cloudmusic.reactnative.service.RNNetworkService
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import okhttp3.OkHttpClient

object MusicRN {

    /**
     * Set only by serviceBuilder and null until that call; a later serviceBuilder call replaces
     * it.
     */
    private var app: Application? = null

    /**
     * Kotlin callers read this property; Java calls getApplication().
     */
    @get:JvmName("application")
    val application: Application
        get() = getApplication()

    /**
     * Returns the Application stored by serviceBuilder. When none is stored yet, the current call
     * stack is logged at error level, which shows which caller came too early, and the non-null
     * assertion then throws.
     */
    fun getApplication(): Application {
        if (app == null) {
            Log.e("aaaaaaaaaaaaaaaaaaaaaa", Log.getStackTraceString(Exception()))
        }
        return app!!
    }

    /**
     * Stores the Application before any service is collected, so getApplication works from here
     * on, including during build.
     */
    fun serviceBuilder(application: Application): ServiceBuilder {
        app = application
        return ServiceBuilder()
    }

    /**
     * Each setter returns this builder for chaining; nothing is registered or initialized until
     * build runs.
     */
    class ServiceBuilder {
        /**
         * Services given a default below (env, pre-API, startup, statistic, download) are always
         * registered by build. The nullable ones are registered only when a setter supplied them,
         * except bsdiff, which build backs with a default.
         */
        private var bundleService: RNBundleService? = null
        private var appGroundService: RNAppGroundService? = null
        private var emptyCheckService: RNEmptyCheckService? = null
        private var envService: RNEnvService = RNEnvServiceDefault()
        private var logService: RNLogService? = null
        private var networkService: RNNetworkService? = null
        private var rpcService: RNRPCService? = null
        private var apmService: RNApmService? = null
        private var bsdiffService: RNBsDiffService? = null
        private var customConfigService: RNCustomConfigService? = null
        private var dataReportService: RNDataReportService? = null
        private var preApiService: RNPreApiService = RNPreApiServiceDefault()
        private var startUpService: RNStartupService = RNStartupServiceDefault()
        private var statisticService: RNStatisticService = RNStatisticServiceDefault()
        private var downloadService: RNDownloadService = RNDownloadServiceDefault()
        private var okHttpClient: OkHttpClient? = null
        /**
         * Starts as MusicRN's defaultConfig. Passing null to setRnInitConfig clears it, and build
         * then calls the init overloads without a config argument.
         */
        private var rnInitConfig: RNInitConfig? = defaultConfig
        /**
         * Each of these three flags defaults to true and turns on one extra step at the end of
         * build: bundle info prefetch, core preload and Fresco setup.
         */
        private var preFetchBundleInfo = true
        private var preLoadCore = true
        private var preInitFresco = true
        /**
         * Passed on unchanged to ReactNativeInitManagerInner by build; null is forwarded as well.
         */
        private var packageListFetcher: (() -> List<ReactPackage>)? = null
        /**
         * Makes build call init when true and init2 when false, which is the default.
         */
        private var preloadRNContext: Boolean = false

        fun bundleService(service: RNBundleService) = apply {
            bundleService = service
        }

        fun appGroundService(service: RNAppGroundService) = apply { appGroundService = service }

        fun emptyCheckService(service: RNEmptyCheckService) = apply { emptyCheckService = service }

        fun envService(service: RNEnvService) = apply { envService = service }

        fun logService(service: RNLogService) = apply {
            logService = service
        }

        fun networkService(service: RNNetworkService) = apply {
            networkService = service
        }

        fun rpcService(service: RNRPCService) = apply {
            rpcService = service
        }

        fun okhttpClient(client: OkHttpClient) = apply {
            okHttpClient = client
        }

        fun apmService(service: RNApmService) = apply {
            apmService = service
        }

        fun bsDiffService(service: RNBsDiffService) = apply {
            bsdiffService = service
        }

        fun customConfigService(service: RNCustomConfigService) = apply {
            customConfigService = service
        }

        fun dataReportService(service: RNDataReportService) = apply {
            dataReportService = service
        }

        fun preApiService(service: RNPreApiService) = apply {
            preApiService = service
        }

        fun startUpService(service: RNStartupService) = apply {
            startUpService = service
        }

        fun statisticService(service: RNStatisticService) = apply {
            statisticService = service
        }

        fun downloadService(service: RNDownloadService) = apply {
            downloadService = service
        }

        fun setRnInitConfig(rnInitConfig: RNInitConfig?) = apply {
            this.rnInitConfig = rnInitConfig
        }

        fun setPackageListFetcher(packageListFetcher: (() -> List<ReactPackage>)?) = apply {
            this.packageListFetcher = packageListFetcher
        }

        fun setPreloadRNContext(preloadRNContext: Boolean) = apply {
            this.preloadRNContext = preloadRNContext
        }

        fun setPreLoadCore(preLoadCore: Boolean) = apply {
            this.preLoadCore = preLoadCore
        }

        fun setPreFetchBundleInfo(preFetchBundleInfo: Boolean) = apply {
            this.preFetchBundleInfo = preFetchBundleInfo
        }

        fun setPreInitFresco(preInitFresco: Boolean) = apply {
            this.preInitFresco = preInitFresco
        }

        /**
         * All registration comes first and every ReactNativeInitManagerInner call comes last, so
         * the services are already in RNServiceCenter when initialization starts.
         */
        fun build() {
            // The bundle service is the only required one; without it build throws before anything
            // is registered or initialized.
            if (bundleService == null) {
                throw RuntimeException("RNBundleService is null")
            }
            // Runs even when no client was set, in which case null is passed to
            // NetworkClient.initClient.
            NetworkClient.initClient(okHttpClient)
            RNServiceCenter.put(RNBundleService::class.java, bundleService!!)
            appGroundService?.let { RNServiceCenter.put(RNAppGroundService::class.java, it) }
            emptyCheckService?.let { RNServiceCenter.put(RNEmptyCheckService::class.java, it) }

            RNServiceCenter.put(RNEnvService::class.java, envService)
            logService?.let {
                RNServiceCenter.put(RNLogService::class.java, it)
            }

            networkService?.let {
                RNServiceCenter.put(RNNetworkService::class.java, it)
            }

            rpcService?.let {
                RNServiceCenter.put(RNRPCService::class.java, it)
            }

            apmService?.let {
                RNServiceCenter.put(RNApmService::class.java, it)
            }

            // Unlike the other nullable services, bsdiff always ends up registered, falling back
            // to RNBsDiffServiceDefault.
            if (bsdiffService != null) {
                RNServiceCenter.put(RNBsDiffService::class.java, bsdiffService!!)
            } else {
                RNServiceCenter.put(RNBsDiffService::class.java, RNBsDiffServiceDefault())
            }
            customConfigService?.let {
                RNServiceCenter.put(RNCustomConfigService::class.java, it)
            }

            dataReportService?.let {
                RNServiceCenter.put(RNDataReportService::class.java, it)
            }

            RNServiceCenter.put(RNPreApiService::class.java, preApiService)
            RNServiceCenter.put(RNStartupService::class.java, startUpService)
            RNServiceCenter.put(RNStatisticService::class.java, statisticService)
            RNServiceCenter.put(RNDownloadService::class.java, downloadService)
            // Copied to a local because a mutable property cannot be smart-cast after the null
            // check below.
            val innerRNInitConfig = rnInitConfig
            // With the defaults, preloadRNContext is false and rnInitConfig is defaultConfig, so
            // init2(defaultConfig, packageListFetcher) runs. With setPreloadRNContext(true) and
            // setRnInitConfig(null), the call becomes init with only the package fetcher.
            if (preloadRNContext) {
                if (innerRNInitConfig == null) {
                    ReactNativeInitManagerInner.init(packageListFetcher = packageListFetcher)
                } else {
                    ReactNativeInitManagerInner.init(innerRNInitConfig, packageListFetcher)
                }
            } else {
                if (innerRNInitConfig == null) {
                    ReactNativeInitManagerInner.init2(packageListFetcher = packageListFetcher)
                } else {
                    ReactNativeInitManagerInner.init2(innerRNInitConfig, packageListFetcher)
                }
            }
            // These run after init or init2, in this fixed order. With all three flags left true,
            // preloadCore, preFetchBundleInfo and initFresco each run once.
            if (preLoadCore) {
                ReactNativeInitManagerInner.preloadCore()
            }
            if (preFetchBundleInfo) {
                ReactNativeInitManagerInner.preFetchBundleInfo()
            }
            if (preInitFresco) {
                ReactNativeInitManagerInner.initFresco()
            }
        }
    }

    /**
     * Config used when setRnInitConfig is never called. It is set up when the MusicRN object is
     * initialized, which happens before any ServiceBuilder reads it.
     */
    private val defaultConfig = RNInitConfig.Builder().setIsPretestDomain(false).setAutoSplitEnable(false)
            .setRnApiCdnDelegateEnable(false)
            .setRnStartupMonitorEnable(true)
            .setRNEnableUploadScreenShot(true)
            .setTaskUpdaterEnable(false)
            .setPreInitHostUpdateEnable(false)
            .setXzEnable(true)
            .setEnableSmartBundle(false)
            .build()
}
