/*
 * Loads a React Native bundle and shows it in a root view, then reports startup, render and LCP
 * timings for that page. start() first tries the bundle cache; on a hit it calls
 * initReactContainer directly, and on a miss startBundleTask fetches the bundle, with retries and
 * an auto-split fallback. initReactContainer either loads a split business bundle into an existing
 * context through loadBusiness, or goes straight to attachRootView; both paths end in
 * startReactApp. Offscreen hosts are built without a window, receive one later through
 * setPreInitHostContext and attachToRoot, and onDestroy may recycle them instead of destroying
 * them. The startupSession string links the startup delegate, the LCP listener and the debug
 * updaters, and moduleName can change while a page is starting.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.attachToReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarker.MarkerListener
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.setCommonDispatchTouchEvent
import com.facebook.react.setOrpheus
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcUtils
import com.netease.cloudmusic.core.reactnative.IRNPerfDataHolder
import com.netease.cloudmusic.datareport.operator.DataReport
import com.netease.cloudmusic.lcp.LcpController
import com.netease.cloudmusic.lcp.meta.LcpCalculateListener
import com.netease.cloudmusic.lcp.utils.logLcpDebug
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.RNUtils
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonContextModule
import com.netease.cloudmusic.module.reactnative.commonmodules.RNPreference
import com.netease.cloudmusic.module.reactnative.commonmodules.RNSettings
import com.netease.cloudmusic.module.reactnative.debug.PreApiDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.debug.PreBundleDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.debug.RNDebugInfoManager
import com.netease.cloudmusic.module.reactnative.debug.SplitBundleDebugInfoUpdater
import com.netease.cloudmusic.module.reactnative.rpc.IBetterNativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.NativeRpcInterceptor
import com.netease.cloudmusic.module.reactnative.webview.IRNWebFragmentProviderInner
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.netease.cloudmusic.reactnative.bundle.RNBundleTaskManager
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.interceptor.RouterRpcInterceptor
import com.netease.cloudmusic.reactnative.service.MonitorLevel
import com.netease.cloudmusic.reactnative.service.RNApmService
import com.netease.cloudmusic.reactnative.service.RNAppGroundService
import com.netease.cloudmusic.reactnative.service.RNCustomConfigService
import com.netease.cloudmusic.reactnative.service.RNEnvService
import com.netease.cloudmusic.reactnative.service.RNPreApiService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.service.RNStatisticService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.JSONUtils
import com.netease.cloudmusic.reactnative.utils.isAppDebug
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.UUID

/**
 * The constructor is private, so instances come from Builder.build, which rejects a missing
 * activity or a blank module name. lifecycleOwner falls back to activity wherever lifecycle
 * observation is needed. isOffscreenRendered is a var because forceDestroy clears it, and that
 * stops onDestroy from recycling the host.
 */
class RNHost private constructor(
    internal var activity: FragmentActivity?,
    moduleName: String,
    internal var url: String = "",
    private val container: ViewGroup? = null,
    private val layoutParams: ViewGroup.LayoutParams? = null,
    private var nativeExceptionHandler: ((Exception) -> Unit)? = null,
    private var demoteHandler: ((bundle: BundleMetaInfo?, errorCode: Int) -> Unit)? = null,
    private var initializeFinishHandler: ((ReactInstanceManagerWrapper) -> Unit)? = null,
    internal val reloadWhenUpdate: Boolean? = false, //bundle更新之后是否reload
    private val bundleValidator: ((bundle: BundleMetaInfo) -> Boolean)? = null,
    private var hardwareBackBtnHandler: HardwareBackBtnHandler? = null,
    internal var nativeRpcMessageHandler: ((NativeRpcMessage) -> Unit)? = null,
    private var destroyHandler: (() -> Unit)? = null,
    internal val lifecycleOwner: LifecycleOwner? = null, //为空时使用 activity
    private val interceptRootViewTouchEvent: Boolean = false,
    private val interceptorList: MutableList<NativeRpcInterceptor> = ArrayList(),
    private val enableLayoutObserver: Boolean = false,
    private var isOffscreenRendered: Boolean = false,
    private val embedded: Boolean = false,
    internal var extraParams: HashMap<String, String>? = null,
    private var hostStartedHandler: ((RNHost)->Unit)? = null
) : ILifeCycleComponent, DefaultHardwareBackBtnHandler {
    /**
     * Changed by the auto-split switch in start(), by the fallback in startBundleTask, by
     * startAssetBundle and by the dev reload dialog. The auto-split, fallback and reload paths
     * each destroy and restart the RNDebugInfoManager entry so it follows the new name.
     */
    var moduleName: String = moduleName
        private set
    internal var mReactRootView: ReactRootView? = null
    internal var mReactInstanceManager: ReactInstanceManager? = null
    internal var webViewFragmentProvider: IRNWebFragmentProviderInner? = null
    private var mReactInstanceManagerWrapper: ReactInstanceManagerWrapper? = null
    /**
     * Keeps startup-delegate extras across resetLcpState calls, so a delegate created again for an
     * attached pre-initialized host gets back every extra gathered in earlier rounds.
     */
    private val cachedExtras: MutableMap<String, String> = mutableMapOf()
    /**
     * Assigned at the start of attachRootView; doDestroy reads its version when it releases
     * preloaded APIs.
     */
    var bundle: BundleMetaInfo? = null
    /**
     * Latch that makes updateBundle ask for a newer bundle at most once per host.
     */
    private var mNeedUpdate = true
    /**
     * Timing fields in epoch ms. startTime is set when loading begins, loadTime is bundle-ready
     * minus startTime, and renderTime is content-appeared minus startTime minus loadTime. Example:
     * start at 1000, bundle ready at 1300 and content at 1800 give loadTime 300, renderTime 500
     * and a reported total of 800.
     */
    private var startTime: Long = 0
    private var loadTime: Long = 0
    private var renderTime: Long = 0
    /**
     * The previous visit time of this module, read from preferences by logStart before that entry
     * is overwritten with the current time.
     */
    private var lastStartTime: Long = 0
    /**
     * Both lists keep the listeners added to the global ReactMarker, so doDestroy can remove them
     * again.
     */
    private val reactMarkerListenerList = arrayListOf<MarkerListener>()
    private val logMarkerListenerList = arrayListOf<MarkerListener>()
    /**
     * Set on the first CONTENT_APPEARED that has children. After that, later markers are ignored
     * and calculateLcpWhenDestroy treats the render as done.
     */
    private var rendEndFinished = false
    private var isDebugMode = false
    private var isBackground = false
    /**
     * Counts fetch retries in startBundleTask. After three, the host demotes instead of trying
     * again.
     */
    private var retryCount = 0 //失败重试次数
    private val loadFinishListener = mutableListOf<() -> Unit>()
    private var preloadApi = true
    private val startupProvider: RNStartupService =
        RNServiceCenter.get(RNStartupService::class.java)!!
    /**
     * Page id that the FPS extras are registered under. It lets removeFpsExtra and onHostResume
     * find the entry again.
     */
    private var oid: String? = null
    private val pageIdUpdateCallback: PageIdCallback = PageIdCallback()
    private val enableLcpPerform: Boolean
    internal var lcpController: LcpController? = null
    private var lcpListener: LcpCalculateListener? = null
    /**
     * True once the page has been treated as visible for startup-stage timing. setStageForeground
     * sets it once, and resetForeground may clear it.
     */
    private var isStageForeground: Boolean = false
    /**
     * Latch so lcpController.doRealVisible is triggered only once through setLcpTimeOut.
     */
    private var isLcpTimeOutEnable: Boolean = false
    private var startupSession: String? = null
    private val emptyContentChecker: RnEmptyContentChecker
    /**
     * The activity captured at construction. It is never reassigned, so recycleHost can still
     * pause the manager against it and rebase the root view's context after activity has been
     * nulled.
     */
    private val hostActivity: Activity?

    //自动拆包
    private var isAutoSplit: Boolean = false
    private var hasAutoSplit: Boolean = false
    private var preSplitModuleName: String? = null
    private var splitModuleName: String? = null

    /**
     * The LCP controller is created here, and for a visible, non-offscreen host the LCP timeout
     * starts here. Offscreen hosts do not observe a lifecycle yet; setPreInitHostContext does that
     * once a real activity is supplied. The page start time is only written if no earlier value
     * exists, so a time set by the activity is kept.
     */
    init {
        if (RNContainerManager.rnInitConfig?.enableRnLcp == true) {
            lcpController = LcpController()
            if (!isOffscreenRendered && !isFragmentInvisible()) {
                isStageForeground = true
                setLcpTimeOut()
            }
        }

        // Uses the same config flag as the block above, but as a val it stays fixed even if the
        // config object changes later.
        enableLcpPerform = RNContainerManager.rnInitConfig?.enableRnLcp ?: false

        emptyContentChecker = RnEmptyContentChecker(this, moduleName)

        val owner = this.lifecycleOwner ?: activity
        if (owner != null && !isOffscreenRendered) {
            combindLifeCycleOwner(owner)
        }

        val data = getPerfData()
        data?.let {
            it.moduleName = this.moduleName
            if (it.getPageStartTime() <= 0 && !isOffscreenRendered) {
                it.setPageStartTime(System.currentTimeMillis())
            }
        }
        hostActivity = this.activity

        RNDebugInfoManager.start(this.moduleName,this.url)
    }

    fun getMReactInstanceManager(): ReactInstanceManager? = mReactInstanceManager

    fun setMReactInstanceManager(value: ReactInstanceManager?) {
        mReactInstanceManager = value
    }

    fun getPreloadApi(): Boolean = preloadApi

    fun setPreloadApi(value: Boolean) {
        preloadApi = value
    }

    /**
     * Copies the session into the PreApi debug updater, into the LCP listener if one already
     * exists, and into the host field. A listener created later takes the session from the field
     * in initLcpListener.
     */
    private fun setStartupSession(startupSession: String) {
        // 将 startupSession 传递给调试信息和 lcp 监测
        RNDebugInfoManager.getUpdater(moduleName,PreApiDebugInfoUpdater::class.java)?.startupSession = startupSession
        lcpListener?.startupSession = startupSession
        this.startupSession = startupSession
    }

    /**
     * In debug builds, calling this on a non-offscreen host throws; release builds go on. The host
     * pauses against the old activity before the swap. Only root views created offscreen wrap
     * their context in a MutableContextWrapper, so only those get the new activity as base. After
     * that the host starts observing the owner's lifecycle.
     */
    fun setPreInitHostContext(activity: FragmentActivity) {
        if(!isOffscreenRendered && isAppDebug()){
            throw IllegalStateException("该函数仅在预热模式下使用")
        }
        onHostPause()
        this.activity = activity
        (mReactRootView?.context as? MutableContextWrapper)?.setBaseContext(activity)
        combindLifeCycleOwner(this.lifecycleOwner ?: activity)
    }

    @Deprecated("函数名称变更", ReplaceWith("setPreInitHostContext(activity)"))
    fun setActivity(activity: FragmentActivity) {
        setPreInitHostContext(activity)
    }

    /**
     * 复用 ReactInstanceManager 进行初始化 RootView
     */
    fun attachReactInstanceManger(
        reactInstanceManagerWrapper: ReactInstanceManagerWrapper,
        bundle: BundleMetaInfo,
        componentName: String,
        initialProperties: Bundle,
        immediateAttach: Boolean = false
    ) {
        // Resets timing for a host that reuses an already running manager. Here loadTime is 0,
        // because no bundle fetch is timed.
        startTime = System.currentTimeMillis()
        loadTime = 0
        if (!isOffscreenRendered) {
            logStart(moduleName, componentName)
        }
        this.mReactInstanceManagerWrapper = reactInstanceManagerWrapper
        this.mReactInstanceManager = mReactInstanceManagerWrapper!!.getReactInstanceManager()

        // Sends native exceptions from this bundle's modules to this host's handler before any
        // view is attached.
        reactInstanceManagerWrapper.setNativeExceptionHandlerModule(
            bundle,
            NativeExceptionHandlerNewWrapper(
                nativeExceptionHandler,
                moduleName,
                this@RNHost
            )
        )
        //配置 startupSession
        setStartupSession(bundle.sessionId)
        // get() only finds a delegate if one was already created under bundle.sessionId. If none
        // exists, the embedded page type is simply not recorded.
        val delegate = startupProvider.get(startupSession?:"")
        initialProperties.putString("startupSession", startupSession ?: "")
        delegate?.putExtra("rnPageType", "embedded")
        mReactInstanceManager?.setOrpheus(appendStartupParams(url))
        //注入host中维护的cacheMap
        injectCacheMap()
        // If the context does not exist yet, attaching waits for its first initialization, and the
        // listener removes itself after one call. Both branches dereference container with !!, so
        // this path needs a container from the Builder.
        if (mReactInstanceManager!!.currentReactContext == null) {
            mReactInstanceManager!!.addReactInstanceEventListener(object :
                ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    attachRootView(
                        getMReactInstanceManager()!!,
                        bundle,
                        container!!,
                        componentName,
                        initialProperties,
                        immediateAttach
                    )
                    //只回调一次
                    reactInstanceManagerWrapper.removeReactInstanceEventListener(this)
                }
            })
        } else {
            attachRootView(
                getMReactInstanceManager()!!,
                bundle,
                container!!,
                componentName,
                initialProperties,
                immediateAttach
            )
        }
    }

    /**
     * 脱离 ReactInstanceManager
     */
    fun detachReactInstanceManager() {
        // Drops only the root view and leaves the manager alive. The dev reload dialog relies on
        // this before it calls start() again.
        mReactRootView?.unmountReactApplication()
        mReactRootView = null
    }

    /**
     * The interceptors can only be installed once a React context exists. They are applied at once
     * if the context is ready, otherwise when an instance event fires.
     */
    private fun addNativeRpcInterceptor(
        reactInstanceManager: ReactInstanceManager,
        interceptorList: List<NativeRpcInterceptor>
    ) {
        val doApply: () -> Unit = {
            AddInterceptorCallback(reactInstanceManager, this, interceptorList)()
        }
        if (reactInstanceManager.currentReactContext != null) {
            doApply()
            DebugLogUtils.log("ReactNative","addNativeRpcInterceptor")
        } else {
            reactInstanceManager.addReactInstanceEventListener {
                doApply()
                DebugLogUtils.log("ReactNative","addNativeRpcInterceptor")
            }
        }
    }

    /**
     * Does nothing if there is no context yet, or if the module registered under that name does
     * not implement IBetterNativeRpcModule.
     */
    fun dispatchEvent(message: NativeRpcMessage) {
        val module =
            mReactInstanceManager?.currentReactContext?.catalystInstance?.getNativeModule("NERCTNativeRPCModule")
        if (module != null && module is IBetterNativeRpcModule) {
            module.dispatchRpcMessage(message)
        }
    }

    /**
     * Embedded hosts never register FPS extras. Any earlier entry under the old oid is removed
     * first, so each host keeps one entry. The page-id callback then calls this again with new ids
     * while the host is in the foreground.
     */
    fun initFpsExtra(oid: String) {
        if(embedded){
            return
        }
        removeFpsExtra()
        this.oid = oid
        RNContainerManager.registerPageIdUpdateCallback(pageIdUpdateCallback)

        val bundle = parseParams()
        val module = JSONObject()
        module.put("moduleName", moduleName)
        // The page name comes from the "component" value in the url constants, falling back to
        // moduleName, and is resolved through path().
        module.put("rnPageName", path(bundle, bundle.getString(COMPONENT, moduleName)))
        RNServiceCenter.get(RNApmService::class.java)
            ?.addExtraMap(oid, hashMapOf("pageExtra" to module.toString()))
    }

    /**
     * 开始加载 bundle 并渲染组件
     */
    fun start() {
        logLcpDebug("Native click = " + System.currentTimeMillis() + "moduleName = " + moduleName + "url =" + url)
        //url做debug模式的兼容处理
        var pattern = ""
        // In debug builds only, a query parameter "url" that contains "http" makes its authority
        // (host and port) the dev-server pattern and switches the host into debug mode. Any other
        // value clears the saved dev-server host. Release builds skip this and always load
        // packaged bundles.
        if (isAppDebug() && !TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val tmpUrl = uri.getQueryParameter("url")
            if (!tmpUrl.isNullOrEmpty() && tmpUrl.contains("http")) {
                val tmpUri = Uri.parse(tmpUrl)
                pattern = tmpUri.authority ?: ""
                if (Uri.parse(tmpUrl).authority != null) {
                    RNSettings.toggleDebugModeEnable(true)
                    isDebugMode = true
                }
            } else {
                RNSettings.setDevServerHost(MusicRN.application, "")
                isDebugMode = false
            }
        }
        // 启动兜底功能
        startCheckEmptyScreen("", moduleName, false)

        if(!isDebugMode) {
            // If a split name is configured, the host switches to it when the split bundle is
            // cached or the original is not. So if only the original is cached, it stays on the
            // original. hasAutoSplit is recorded either way, and attachRootView uses it for
            // splitState.
            RNAutoSplitHelper.getSplitModuleName(moduleName)?.also {
                hasAutoSplit = true
                splitModuleName = it
                //兜底策略，哪个包存在就用哪个包
                if (ReactNativeInitManagerInner.getBundleSync(it) != null
                    || ReactNativeInitManagerInner.getBundleSync(moduleName) == null) {
                    //切换包
                    preSplitModuleName = moduleName
                    //清理之前的监听
                    RNDebugInfoManager.destroy(moduleName)
                    //修改当前的包名
                    moduleName = it
                    //重新添加监听
                    RNDebugInfoManager.start(moduleName,url)
                    //进入拆包流程
                    isAutoSplit = true
                }
            }
        }
        if (!RNAutoSplitHelper.isSplitBundle(moduleName)) {
            (RNDebugInfoManager.getUpdater(moduleName, SplitBundleDebugInfoUpdater::class.java))?.notConfigSplitBundle()
        }


        // 生成 startupSession 并创建启动打点
        val delegate = if(!embedded) {
            setStartupSession(UUID.randomUUID().toString())
            startupProvider.create(moduleName, startupSession ?: "")
        } else {
            null
        }
        delegate?.putExtra("rnPageType", "normal")

        // A page start time of -1 means none was set. Otherwise a closed "responding" stage covers
        // the time from page start to now.
        val startValue = getPerfData()?.getPageStartTime()
        if (startValue != null && startValue != -1L) {
            delegate?.addSimpleClosedStage(
                "responding",
                "responding",
                System.currentTimeMillis() - startValue,
                startValue
            )
        }
        startTime = System.currentTimeMillis()
        // A process-wide slot that holds the url with startup parameters for the page that is
        // starting.
        RNContainerManager.tempStoreRouterUrl = appendStartupParams(url)
        if (!isOffscreenRendered) {
            logStart(moduleName, url)
        }
        // The API preload is requested before the bundle lookup, so it can run while the bundle is
        // fetched.
        if (preloadApi) loadRNApi()
        getPerfData()?.setFetchBundleStartTime(startTime)
        if(!isDebugMode) {
            delegate?.addStage("loadBundle", "loadBundle")
            delegate?.addModule("ObtainBundleCache")
            // On a cache hit the bundle is initialized synchronously. On a miss, the loadBundle
            // stage that was just timed is removed and the async task takes over.
            val bundle = BundleCacheUtils.getBundleFromCache(moduleName, true)
            delegate?.endModule("ObtainBundleCache")
            delegate?.endStage()
            if (bundle == null) {
                delegate?.removeStage("loadBundle","loadBundle")// 未命中缓存，将 loadBundle 阶段从列表中移除
                DebugLogUtils.log("ReactNative","startBundleTask")
                startBundleTask()
            } else {
                DebugLogUtils.log("ReactNative","startBundleSync")
                RNDebugInfoManager.getUpdater(moduleName,PreBundleDebugInfoUpdater::class.java)?.hitPreBundle()
                delegate?.putExtra("bundleSource", "cache")
                startBundleSync(bundle)
            }
        }else {
            initDebugReactContainer(pattern)
        }
        // Runs once loading has been started, not when rendering is done. On the async fetch path
        // it fires before the bundle arrives.
        hostStartedHandler?.invoke(this@RNHost)
    }

    private fun startBundleTask() {
        Trace.beginSection("startBundleTask")
        // Without an activity no fetch is started and the host stays blank.
        if (activity == null) return
        RNBundleLoader.startBundle(
            activity!!,
            moduleName,
            bundleValidator,
            startupSession,
            true
        ) { bundle, errorCode ->
            Trace.beginSection("startBundleHandleResult")
            // A result counts as success only with error code 0, a non-null bundle and no demote
            // flag. The retry count is logged only if earlier attempts failed.
            if (errorCode == 0 && bundle != null && !bundle.isDemote) {
                if (retryCount != 0) {
                    val params = JSONUtils.buildJson("retryCount", retryCount)
                    RNStatisticUtils.logInfo(
                        moduleName,
                        url,
                        "Fetch bundle success",
                        params.toJSONString()
                    )
                }
                DebugLogUtils.log("ReactNative","initReactContainer")
                initReactContainer(bundle)
            } else {
                //自动拆包，优先加载拆包，失败后加载旧的，加载成功不做任何事，加载失败开始走重试流程
                if (isAutoSplit && preSplitModuleName != null) {
                    RNDebugInfoManager.destroy(moduleName)
                    //切换包名到拆包之前
                    moduleName = preSplitModuleName!!
                    RNDebugInfoManager.start(moduleName,url)
                    //清理之前的走过的流程
                    preSplitModuleName = null
                    isAutoSplit = false
                    //递归重开
                    startBundleTask()
                    Trace.endSection()
                    return@startBundle
                }

                // retryCount goes 0→1→2→3 across failed attempts. That allows the first attempt
                // plus three retries under one name before demote is called with the final count.
                if (retryCount < 3) {
                    retryCount++
                    RNProfilingLogger.log(
                        "Bundle",
                        "subType", "WillTryAgain",
                        "timestamp", System.currentTimeMillis()
                    )
                    startBundleTask()
                } else {
                    demote(bundle, errorCode, "retryCount: $retryCount")
                }
            }
            Trace.endSection()
        }
        Trace.endSection()

    }

    private fun startBundleSync(bundle: BundleMetaInfo) {
        initReactContainer(bundle)
    }

    /**
     * Perf data exists only when the activity implements IRNPerfDataHolder. Otherwise every perf
     * write in this class is skipped.
     */
    private fun getPerfData() = (activity as? IRNPerfDataHolder)?.getRNPerfData()

    private fun getCachedApiList(): List<String>? =
        (RNServiceCenter.get(RNPreApiService::class.java) as? RNPreApiService)
            ?.getApiList(getRouteName())

    private fun loadRNApi() {
        val routeName = getRouteName()
        if (routeName.isNotEmpty())
            (RNServiceCenter.get(RNPreApiService::class.java) as? RNPreApiService)
                ?.loadApi(routeName, getParamsFromUrl(url))
    }

    /**
     * Example: moduleName "home" with url query route=detail gives "home/detail". Without a route
     * it gives "home". The same key is used for API preloading, the cached API list and the
     * network interceptor.
     */
    private fun getRouteName(): String {
        val route = parseRoute()
        return if (route.isNullOrEmpty()) moduleName else "$moduleName/$route"
    }

    private fun parseRoute(): String? {
        val uri = Uri.parse(url)
        // Opaque URIs have no query part, and Uri.getQueryParameter throws on them, so they yield
        // no route.
        return if (uri.isOpaque) null
        else uri.getQueryParameter("route")
    }

    /**
     * Each query parameter becomes a map entry, and a parameter without a value maps to "". Opaque
     * URIs throw UnsupportedOperationException; that is caught and an empty map is returned.
     */
    private fun getParamsFromUrl(url: String): Map<String, String> {
        val map = HashMap<String, String>()
        val uri = Uri.parse(url)
        try {
            uri?.queryParameterNames?.forEach {
                map[it ?: return@forEach] = uri.getQueryParameter(it) ?: ""
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        return map
    }

    @Deprecated("不需要手动集成assets包，兜底能力自动化接入请参考https://docs.example/rn-fallback")
    fun startAssetBundle(assetPath: String, moduleName: String) {
        // Builds the metadata by hand, so the cache, download and validator are all skipped, and
        // loadBusiness later reads the script from assets because assetPath is set.
        val bundle = BundleMetaInfo()
        bundle.moduleName = moduleName
        bundle.assetPath = assetPath
        this.moduleName = moduleName
        initReactContainer(bundle)
    }

    override fun onResume() {
        onHostResume()
    }

    override fun onPause() {
        // Marks the host as background before pausing, so render-end logs and page-id callbacks
        // see the new state.
        isBackground = true
        onHostPause()
    }

    override fun onDestroy() {
        //销毁调用lcp计算
        calculateLcpWhenDestroy()
        //预热模式下判断是回收复用还是直接销毁
        val enablePreInitHostUpdate = RNContainerManager.rnInitConfig?.enablePreInitHostUpdate ?: false
        // Offscreen hosts are recycled unless host updates are enabled and RNHostManager still
        // holds this module. Example: offscreen with updates disabled → recycle; offscreen,
        // updates enabled, module present → full destroy.
        if (isOffscreenRendered && (!enablePreInitHostUpdate || !RNHostManager.contains(moduleName))) {
            recycleHost()
        } else {
            doDestroy()
        }
    }

    private fun calculateLcpWhenDestroy() {
        //在 RootView 不可见的情况下不计算
        if (isFragmentInvisible() && !isStageForeground) {
            return
        }
        // Without a finished first render, or without a usable LCP listener, the startup is ended
        // as unexpected with the given stage code. Otherwise LCP is computed from the current root
        // view.
        if (!rendEndFinished) {
            finishUnexpected("001")
        } else {
            if (lcpListener == null || !enableLcpPerform || embedded) {
                finishUnexpected("003")
            } else {
                lcpController?.findWithRootView(3)
            }
        }

    }



    /**
     * The checker and the global marker listeners are stopped before the manager is destroyed, so
     * nothing reports against a torn-down host. The extra-params entry is keyed by the context
     * hash, the same key that loadBusiness and the debug path use when they store it.
     */
    private fun doDestroy() {
        emptyContentChecker.cancel(false,false)
        reactMarkerListenerList.forEach {
            ReactMarker.removeListener(it)
        }
        logMarkerListenerList.forEach {
            ReactMarker.removeListener(it)
        }
        destroyHandler?.invoke()
        (RNServiceCenter.get(RNPreApiService::class.java) as? RNPreApiService)?.onRelease(
            moduleName,
            bundle?.version
        )
        RNContainerManager.tempStoreExtraParamsMap
            .remove(mReactInstanceManager?.currentReactContext?.hashCode()?.toString() ?: "0")
        mReactRootView?.unmountReactApplication()
        mReactRootView = null
        mReactInstanceManager?.destroy()
        activity?.let {
            RNContainerManager.tempWebViewMap.remove(it)
            mReactInstanceManager?.onHostDestroy(it)
        }
        RNDebugInfoManager.destroy(moduleName)
    }

    /**
     * Removes the FPS extras and then ends the startup delegate under the given stage code.
     */
    internal fun finishUnexpected(stageType: String){
        removeFpsExtra()
        finishStartupUnexpected(stageType)
    }

    private fun removeFpsExtra() {
        val oid = oid
        if (!oid.isNullOrEmpty())
            RNServiceCenter.get(RNApmService::class.java)?.removeExtraMap(oid)
    }

    /**
     * Keeps the manager alive for reuse. The host stops observing lifecycle, resumes and then
     * pauses the manager against the original activity, drops the current activity and callbacks,
     * and hands itself to RNHostManager. A null config value counts as enabled, because only an
     * explicit false skips rebasing the root view's context.
     */
    private fun recycleHost() {
        val owner = this.lifecycleOwner ?: activity
        owner?.lifecycle?.let { it.removeObserver(this) }
        hostActivity?.let {
            mReactInstanceManager?.onHostResume(it)
            mReactInstanceManager?.onHostPause(it)
        }
        activity = null
        removeAllListeners()
        mReactRootView?.let {
            if(RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig(true, "reactNative#enableHostRemove") != false) {
                (it.context as? MutableContextWrapper)?.setBaseContext(hostActivity)
            }
            recursiveUnregisterHierarchyChangeListener(it)
            it.detachFromParent()
        }

        RNHostManager.recycle(this)
    }

    /**
     * Walks a snapshot of the children, then clears hierarchy listeners on every nested ViewGroup.
     */
    private fun recursiveUnregisterHierarchyChangeListener(rootView: ViewGroup) {
        rootView.setOnHierarchyChangeListener(null)
        rootView.children.toList().forEach {
            if(it is ViewGroup){
                recursiveUnregisterHierarchyChangeListener(it)
            }
        }
    }

    /**
     * Clears every callback supplied by the caller, so a recycled host cannot call back into the
     * page that released it.
     */
    private fun removeAllListeners(){
        demoteHandler = null
        loadFinishListener.clear()
        destroyHandler = null
        initializeFinishHandler = null
        nativeExceptionHandler = null
        hardwareBackBtnHandler = null
        nativeRpcMessageHandler = null
    }

    private fun View.detachFromParent() {
        (this.parent as? ViewGroup)?.removeView(this)
    }

    fun onVisible() {
        onVisibleInner(true)
    }

    /**
     * If the page is not visible yet and resetForeground is enabled, the check is tried once more
     * on the next frame. Otherwise it gives up until the next call. A visible page resumes, starts
     * the LCP timeout and records the foreground time.
     */
    private fun onVisibleInner(retry: Boolean) {
        if (isFragmentInvisible() || isActivityInvisible()) {
            if (isEnableResetForeground() && retry) {
                mReactRootView?.post {
                    onVisibleInner(false)
                }
            }
            return
        }
        onHostResume()
        setLcpTimeOut()
        setStageForeground(System.currentTimeMillis())
    }

    /**
     * Restarts the empty-screen check in active mode. This host is passed as the default
     * back-button handler, so React Native calls invokeDefaultOnBackPressed when JS does not
     * handle back. The page-id callback and the FPS extras are registered again for a known oid.
     */
    private fun onHostResume() {
        //重新开始埋点检测
        startCheckEmptyScreen("", moduleName, true)
        isBackground = false
        activity?.let {
            mReactInstanceManager?.onHostResume(it, this@RNHost)
        }
        RNContainerManager.registerPageIdUpdateCallback(pageIdUpdateCallback)
        oid?.let{
            initFpsExtra(it)
        }

    }

    fun onInvisible() {
        isBackground = true
        onHostPause()
        resetForeground()
    }

    /**
     * Only with the config flag on. If the root view already has LCP content, foreground state is
     * kept. Otherwise, including when there is no root view, it is cleared and hostStartTime is
     * set to -1, so the next setStageForeground starts timing again.
     */
    private fun resetForeground() {
        if (isEnableResetForeground()) {
            val rootView = mReactRootView
            if (rootView != null && lcpController?.isLcpEmpty(rootView) != true) {
                return
            }
            isStageForeground = false
            lcpListener?.hostStartTime = -1
        }
    }

    /**
     * A missing config service counts as disabled.
     */
    private fun isEnableResetForeground(): Boolean {
        return RNServiceCenter.get(RNCustomConfigService::class.java)?.getMainAppCustomConfig(
            true,
            "reactNative#resetForeground"
        ) == true
    }

    fun destroy() {
        forceDestroy()
    }

    /**
     * Always destroys, never recycles, because the offscreen flag is cleared first. The lifecycle
     * observer is removed only from an explicit lifecycleOwner.
     */
    fun forceDestroy() {
        isOffscreenRendered = false
        lifecycleOwner?.lifecycle?.let { it.removeObserver(this) }
        container?.removeAllViews()
        doDestroy()
    }

    fun setAppProperty(key:String,value:Boolean){
        mReactRootView?.setAppProperty(key, value)
    }

    fun setAppProperty(key:String,value:Int){
        mReactRootView?.setAppProperty(key, value)
    }
    fun setAppProperty(key:String,value:String){
        mReactRootView?.setAppProperty(key, value)
    }

    /**
     * Empty-screen checking is cancelled in the pause mode. The manager is paused only when its
     * context is tracking this host's activity, so a host whose activity the context does not
     * track leaves the manager state alone.
     */
    private fun onHostPause() {
        emptyContentChecker.cancel(false,true)
        val pauseActivity =
            mReactInstanceManager?.currentReactContext?.currentActivity
        if (pauseActivity != null && activity != null && pauseActivity == activity) {
            mReactInstanceManager?.onHostPause(activity!!)
        }
        removeFpsExtra()
        RNContainerManager.unRegisterPageIdUpdateCallback(pageIdUpdateCallback)
    }


    /**
     * With a manager, back presses go to React Native first. Without one, they go straight to the
     * handler or to the activity.
     */
    fun onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager!!.onBackPressed()
        } else {
            if (hardwareBackBtnHandler != null) {
                hardwareBackBtnHandler!!.superOnBackPressed()
            } else {
                (activity as? HardwareBackBtnHandler)?.let {
                    it.superOnBackPressed()
                }
            }
        }
    }


    private fun initReactContainer(bundle: BundleMetaInfo) {
        // The marker listener is added before the context is created, so bridge markers from
        // context setup reach it.
        addMarkerListener(bundle)
        Trace.beginSection("initReactContainer")
        val now = System.currentTimeMillis()
        getPerfData()?.setFetchBundleEndTime(now)
        loadTime = now - startTime
        DebugLogUtils.log("ReactNative","bundle load finish")
        val delegate = startupProvider.get(startupSession ?: "")
        if (delegate != null) {
            delegate.putExtra("rnBasicVersion", bundle.basicVersion)
        }
        delegate?.addStage("createContext","createContext")
        // A null wrapper means no manager could be obtained. The host then calls demoteHandler
        // with code 8, logs it and stops; it does not go through demote().
        val reactInstanceManagerWrapper = RNContainerManager.get(
            bundle,
            NativeExceptionHandlerNewWrapper(nativeExceptionHandler, moduleName, this@RNHost)
        )

        if (reactInstanceManagerWrapper == null) {
            demoteHandler?.invoke(bundle, 8)
            RNStatisticUtils.logDemote(
                bundle.moduleName,
                url,
                RNBundleLoader.getErrorCodeString(8)
            )
            return
        }

        mReactInstanceManagerWrapper = reactInstanceManagerWrapper
        mReactInstanceManager = mReactInstanceManagerWrapper!!.getReactInstanceManager()

        this.mReactInstanceManager?.setOrpheus(appendStartupParams(url))
        this.injectCacheMap()
        // The layout-info listener feeds LCP. The first touch in initLcpController removes it.
        if (RNContainerManager.rnInitConfig?.enableRnLcp == true) {
            mReactInstanceManagerWrapper?.setReactLayoutInfoListener(ReactLayoutInfoListenerInner(this))
        }
        // A split bundle's business script must go into a context that already exists, so
        // loadBusiness waits for context initialization when needed. Other bundles attach
        // directly, and the wrapper creates the context itself.
        if (isSplitBundle(bundle)) {
            if (reactInstanceManagerWrapper.getReactInstanceManager().currentReactContext != null) {
                DebugLogUtils.log("ReactNative","reactcontext create finish")
                loadBusiness(bundle)
            } else {
                //监听回调
                reactInstanceManagerWrapper.getReactInstanceManager().addReactInstanceEventListener {
                    DebugLogUtils.log("ReactNative","reactcontext create finish")
                    loadBusiness(bundle)
                }
            }
        } else {
            delegate?.addModule("LoadBiz")
            onReactContextInitialized {
                delegate?.let {
                    it.endModule("AttachRoot")
                    if (enableLcpPerform && !embedded) {
                        it.addStage("render", "render")
                        it.addModule("Render")
                    }
                }
            }
            reactInstanceManagerWrapper.addReactInstanceEventListener {
                DebugLogUtils.log("ReactNative","reactcontext create finish")
            }
            val bundleParams = parseParams()
            // componentName is left at its default "", so startReactApp runs the bundle's own
            // module name.
            attachRootView(
                reactInstanceManagerWrapper.getReactInstanceManager(),
                bundle,
                container,
                initialProperties = bundleParams
            )
        }

        Trace.endSection()
    }

    private fun addMarkerListener(bundle: BundleMetaInfo) {
        // Ignores the tag "basics.android.bundle" and any marker while the manager is not resumed.
        // It times native-module setup and forwards the markers listed in RNProfilingLogger.
        val listener = MarkerListener { name, tag, instanceKey ->
            if (tag != "basics.android.bundle") {
                if (mReactInstanceManager?.lifecycleState != LifecycleState.RESUMED) {
                    return@MarkerListener
                }

                if (!tag.isNullOrEmpty()) {
                    matchNativeModuleSetup(name, tag, instanceKey, bundle)
                }

                if (RNProfilingLogger.logMarkers.contains(name)) {
                    RNProfilingLogger.log(
                        "Bridge",
                        "tag", RNProfilingLogger.mapMarkerName(name.name),
                        "moduleName",
                        bundle.moduleName,
                        "version", bundle.version ?: ""
                    )
                }
            }
        }
        logMarkerListenerList += listener
        ReactMarker.addListener(listener)
    }

    /**
     * Tracks one native-module setup at a time as (tag, instanceKey, start ms). A new start
     * replaces any earlier one.
     */
    private var currentSetupModule: Triple<String, Int, Long>? = null

    private fun matchNativeModuleSetup(
        name: ReactMarkerConstants,
        tag: String,
        instanceKey: Int,
        bundle: BundleMetaInfo
    ) {

        // An end marker counts only if its tag and instance key match the recorded start, and it
        // is logged only when the setup took 50 ms or more. Example: start at 1000 and end at 1070
        // logs cost 70; an end at 1030 is dropped.
        if (name === ReactMarkerConstants.NATIVE_MODULE_SETUP_START) {
            currentSetupModule = Triple(tag, instanceKey, System.currentTimeMillis())
        } else if (name === ReactMarkerConstants.NATIVE_MODULE_SETUP_END) {
            if (currentSetupModule?.first == tag && currentSetupModule?.second == instanceKey) {
                val now = System.currentTimeMillis()
                val cost = now - (currentSetupModule?.third ?: Long.MAX_VALUE)
                if (cost >= 50L) {
                    RNProfilingLogger.log(
                        "Bridge",
                        "tag", RNProfilingLogger.mapMarkerName(name.name),
                        "moduleName",
                        bundle.moduleName,
                        "version", bundle.version ?: "",
                        "cost", cost
                    )
                }

            }
        }
    }

    /**
     * Builds the initial props: the url constants, the startup session and the A/B info. The
     * delegate gets the same A/B string as an extra.
     */
    private fun parseParams(): Bundle {
        val bundle = Bundle()
        CommonContextModule.getConstants(url).forEach {
            bundle.putString(it.key, it.value)
        }


        bundle.putString("startupSession", startupSession ?: "")
        // 收集自定义的参数信息
        val json =  buildAbTestInfo()
        if(json.isNotEmpty()){
            val delegate = startupProvider.get(startupSession ?: "")
            delegate?.putExtra("rnAbTest", json)
            bundle.putString("rnAbTest",json)
        }

        return bundle
    }

    /**
     * 设置 startupSession, rnAbTest
     */
    internal fun appendStartupParams(url: String): String {
        // An empty url is returned unchanged. Otherwise startupSession and rnAbTest are appended
        // as query parameters, so JS can read the same values it gets as props.
        if(url.isEmpty()){
            return url
        }
        val builder = Uri.parse(url).buildUpon()
        builder.appendQueryParameter("startupSession", startupSession ?: "")
        builder.appendQueryParameter("rnAbTest",buildAbTestInfo())
        return builder.build().toString()
    }

    /**
     * Each flag shows as "t" when on and "c" when off. Example: LCP on, smart bundle off, xz off
     * gives "FH-RNLCPPerformance.t,RNSmartBundleEnable.c,FH-rnBundleSupportXz.c".
     */
    private fun buildAbTestInfo(): String {
        return  "FH-RNLCPPerformance.${if(enableLcpPerform) "t" else "c"}" +
                ",RNSmartBundleEnable.${if(RNContainerManager.rnInitConfig?.enableSmartBundle == true) "t" else "c"}" +
                ",FH-rnBundleSupportXz.${if(RNContainerManager.rnInitConfig?.enableXz == true) "t" else "c"}"
    }

    /**
     * The debug path runs against the dev-server pattern, not a bundle file. The instance listener
     * is never removed, so every context initialization, reloads included, refreshes the route url
     * and extra params under the context hash and calls all load-finish listeners.
     */
    private fun initDebugReactContainer(pattern: String) {
        if (activity == null) return
        loadTime = System.currentTimeMillis() - startTime
        val reactInstanceManagerWrapper = RNContainerManager.debugGet(
            pattern,
            nativeExceptionHandler
        )
        reactInstanceManagerWrapper.setModuleName(moduleName)
        this.mReactInstanceManagerWrapper = reactInstanceManagerWrapper
        reactInstanceManagerWrapper.addReactInstanceEventListener { reactApplicationContext ->
            RNContainerManager.tempStoreRouterUrlMap[reactApplicationContext.hashCode()
                .toString()] = appendStartupParams(url)
            extraParams?.let {
                RNContainerManager.tempStoreExtraParamsMap[reactApplicationContext.hashCode()
                    .toString()] = it
            }
            loadFinishListener.forEach { f -> f() }
        }
        mReactInstanceManager = reactInstanceManagerWrapper.getReactInstanceManager()
        this.mReactInstanceManager?.setOrpheus(appendStartupParams(url))
        this.injectCacheMap()
        mReactInstanceManager?.let {
            val params = parseParams()
            interceptorList += RouterRpcInterceptor(
                params.getString(
                    "component",
                    moduleName
                ), params, this
            )
            addNativeRpcInterceptor(it, interceptorList)
        }
        // The debug root view is always a gesture-enabled view built from a plain activity
        // context; interceptRootViewTouchEvent has no effect here.
        mReactRootView = RNGestureHandlerEnabledRootView(createRootViewContext(activity as Activity)).apply {
            setIsFabric(
                RNServiceCenter.get(RNEnvService::class.java)!!.enableFabric()
            )
        }
        val bundle = parseParams()
        val componentName = bundle.getString("component", moduleName)
        initLcpListener(bundle, componentName)
        mReactInstanceManager?.let {
            startReactApp(
                it, moduleName, bundle
            )
        }

        if (container == null) {
            activity!!.setContentView(mReactRootView, ViewGroup.LayoutParams(-1, -1))
            initDebugMenu(activity!!.window.decorView as ViewGroup)
        } else {
            // 添加前remove所有Views
            container.removeAllViews()
            addView(container, mReactRootView!!, layoutParams)
        }
        if (initializeFinishHandler != null)
            initializeFinishHandler!!.invoke(mReactInstanceManagerWrapper!!)
        mReactInstanceManager?.onHostResume(activity!!, this)
    }

    /**
     * Runs only once a manager exists. It stores the route url, the extra params and the
     * web-fragment provider under keys the page's native modules can look up.
     */
    private fun loadBusiness(bundle: BundleMetaInfo) {
        if (mReactInstanceManager == null)
            return
        if (mReactInstanceManager!!.currentReactContext != null) {
            RNContainerManager.tempStoreRouterUrlMap[mReactInstanceManager!!.currentReactContext!!.hashCode().toString()] =
                appendStartupParams(url)
            extraParams?.let {
                RNContainerManager.tempStoreExtraParamsMap[mReactInstanceManager!!.currentReactContext!!.hashCode().toString()] =
                    it
            }
            if (webViewFragmentProvider != null) {
                val tempActivity = mReactInstanceManager!!.currentReactContext!!.currentActivity ?: activity
                if (tempActivity != null) {
                    RNContainerManager.tempWebViewMap[tempActivity] =
                        webViewFragmentProvider!!
                }
            }
        }

        val delegate = startupProvider.create(moduleName, startupSession ?: "")
        delegate?.addModule("LoadBiz")
        delegate?.putExtra("preloadBundleType","base")

        // An assetPath takes priority over the bundle file. The script is loaded into the already
        // running catalyst instance. An exception goes to the exception handler and stops the
        // attach, so no root view is created.
        val bundleFile = BundleUtils.getBundleFile(bundle)
        try {
            if (bundle.assetPath != null) {
                mReactInstanceManager?.currentReactContext?.let {
                    it.catalystInstance?.loadScriptFromAssets(
                        mReactInstanceManager?.currentReactContext?.assets,
                        bundle.assetPath,
                        false
                    )
                }
            } else {
                mReactInstanceManager?.currentReactContext?.let {
                    it.catalystInstance?.loadScriptFromFile(
                        bundleFile,
                        bundleFile, false
                    )
                }
            }
        } catch (e: Exception) {
            NativeExceptionHandlerNewWrapper(nativeExceptionHandler, moduleName, this)(e)
            return
        }
        delegate?.endModule("LoadBiz")
        DebugLogUtils.log("ReactNative","loadBusiness bundle")
        attachRootView(
            mReactInstanceManager!!,
            bundle,
            container,
            initialProperties = parseParams()
        )


    }


    private fun attachRootView(
        reactInstanceManager: ReactInstanceManager,
        bundle: BundleMetaInfo,
        container: ViewGroup? = null,
        componentName: String = "",
        initialProperties: Bundle? = null,
        immediateAttach: Boolean = false
    ) {
        // bundle is stored even when there is no activity and the method returns early.
        this.bundle = bundle
        if (activity == null) return
        //如果startupSession为空，则用bundle的sessionId
        if (startupSession.isNullOrEmpty()) {
            setStartupSession(bundle.sessionId)
        }
        // An offscreen host gets a MutableContextWrapper context, so setPreInitHostContext can
        // later rebase it onto the real activity.
        mReactRootView = if (interceptRootViewTouchEvent) {
            UnClickRootView(createRootViewContext(activity as Activity))
        } else {
            RNGestureHandlerEnabledRootView(createRootViewContext(activity as Activity))
        }.apply {
            setIsFabric(
                RNServiceCenter.get(RNEnvService::class.java)!!.enableFabric()
            )
        }

        // The LCP listener and controller need the root view that was just created, so they must
        // come after it.
        initLcpListener(initialProperties, componentName)
        initLcpController()

        val listener = MarkerListener { name, tag, instanceKey ->
            if (isAppDebug()) {
                JSONUtils.buildJson(
                    "reactMarkerConstants", name.name,
                    "tag", tag ?: "",
                    "instanceKey", instanceKey
                )
            }
            // Only CONTENT_APPEARED markers whose tag contains this host's module name count as
            // this page's first content.
            if (name === ReactMarkerConstants.CONTENT_APPEARED) {
                if (tag?.contains(moduleName) == true) {
                    onContentAppeared(componentName, bundle)
                }
            }
        }
        reactMarkerListenerList += listener
        ReactMarker.addListener(listener)

        // A RouterRpcInterceptor is appended on every attach, so interceptorList grows if the same
        // host attaches more than once.
        interceptorList += RouterRpcInterceptor(componentName, initialProperties, this)
        addNativeRpcInterceptor(reactInstanceManager, interceptorList)

        // Without a container, the root view replaces the activity's content at full size.
        if (container == null) {
            activity!!.setContentView(mReactRootView, ViewGroup.LayoutParams(-1, -1))
            initDebugMenu(activity!!.window.decorView as ViewGroup)
        } else {
            // 添加前remove所有Views
            container.removeAllViews()
            addView(container, mReactRootView!!, layoutParams)
        }
        if (enableLayoutObserver) {
            DataReport.getInstance().setEnableLayoutObserver(activity, true)
        }
        DebugLogUtils.log("ReactNative","addView")

        mReactRootView?.setEventListener {
            DebugLogUtils.log("ReactNative","start run js code")
        }

        // 收集自定义的参数信息
        val delegate = startupProvider.get(startupSession ?: "")
        if (delegate != null) {
            val json =  buildAbTestInfo()
            if(json.isNotEmpty()) {
                val startupDelegate = startupProvider.get(startupSession ?: "")
                startupDelegate?.putExtra("rnAbTest", json)
            }

            // Bundle prefetch counts as enabled when a stored prefetch entry has this bundle's
            // module name.
            val prefetchBundles = RNPreference.getPreference().getStringSet("prefetchBundles", null)
            var prefetchBundleMetaInfoJson: String? = null
            if (prefetchBundles != null) {
                for (json in prefetchBundles) {
                    val prefetchBundleMetaInfo: BundleMetaInfo? = JSONUtils.jsonStrToObject(BundleMetaInfo::class.java, json)
                    if (prefetchBundleMetaInfo?.moduleName == bundle.moduleName) {
                        prefetchBundleMetaInfoJson  = json
                        break
                    }
                }
            }
            delegate.putExtra("lastStartTime",lastStartTime.toString())
            RNServiceCenter.get(RNCustomConfigService::class.java)?.run {
                val version = getAppConfigVersion(RNContainerManager.rnInitConfig?.appKey)
                if (version != -1) {
                    delegate.putExtra("appConfigVersion", version.toString())
                }
            }
            delegate.putExtra("isBundlePreFetchEnable", (!prefetchBundleMetaInfoJson.isNullOrEmpty()).toString())
            delegate.putExtra("isApiPreFetchEnable", (preloadApi && !getCachedApiList().isNullOrEmpty()).toString())
            delegate.putExtra("page", path(initialProperties,componentName))
            if (!bundle.version.isNullOrEmpty())
                delegate.putExtra("bundleVersion", bundle.version!!)
            // splitState: "2" while auto-split loads the split bundle, "3" after falling back to
            // the original, "1" for an explicit split bundle, "4" when no split config exists,
            // else "0".
            delegate.putExtra("splitState",when{
                hasAutoSplit-> when(isAutoSplit){
                    true-> "2"
                    false-> "3"
                }
                isSplitBundle(bundle)->"1"
                RNAutoSplitHelper.getSplitConfigInfo().isNullOrEmpty()->"4"
                else-> "0"
            })


            onReactContextInitialized {
                delegate.endModule("AttachRoot")
                if(enableLcpPerform && !embedded){
                    delegate.addStage("render", "render")
                    delegate.addModule("Render")
                }
            }

        }

        // A blank componentName means the bundle's module is run. Offscreen hosts always attach
        // immediately, so they render before they are shown.
        startReactApp(
            reactInstanceManager,
            if (componentName.isBlank()) bundle.moduleName else componentName,
            initialProperties,
            immediateAttach || isOffscreenRendered
        )

        // Resumes the manager with this host as back handler, then reports the ready wrapper. The
        // wrapper must already be set, because it is dereferenced with !!.
        reactInstanceManager.onHostResume(activity!!, this)
        if (initializeFinishHandler != null)
            initializeFinishHandler!!.invoke(mReactInstanceManagerWrapper!!)
    }

    private fun initLcpController() {
        if (RNContainerManager.rnInitConfig?.enableRnLcp != true) {
            return
        }
        lcpController?.setRootView(mReactRootView)
        // One-shot: the first ACTION_DOWN on a root view that has children triggers LCP, then the
        // touch hook and the layout-info listener are removed.
        mReactRootView?.setCommonDispatchTouchEvent {
            if (it != null && it.actionMasked == MotionEvent.ACTION_DOWN
                && (mReactRootView?.childCount ?: 0) > 0
            ) {
                DebugLogUtils.log("LcpLog","touch trigger")
                lcpController?.findWithRootView(1)
                mReactRootView?.setCommonDispatchTouchEvent(null)
                mReactInstanceManagerWrapper?.setReactLayoutInfoListener(null)
            }
        }
    }

    private fun setLcpTimeOut() {
        // lcp 相关调用
        if (!isLcpTimeOutEnable) {
            isLcpTimeOutEnable = true
            lcpController?.doRealVisible()
        }
    }

    /**
     * Runs only once while the flag is set. It gives the same time to the LCP listener and to the
     * startup delegate.
     */
    private fun setStageForeground(stageTime: Long) {
        if (isStageForeground) {
            return
        }
        DebugLogUtils.log("LcpLog","setStageForeground $stageTime")
        isStageForeground = true
        lcpListener?.hostStartTime = stageTime
        startupProvider.get(startupSession ?: "")?.setStageForeground(stageTime)
    }

    /**
     * Only a Fragment owner can be invisible here. A missing service or any other owner counts as
     * visible.
     */
    internal fun isFragmentInvisible(): Boolean {
        return (lifecycleOwner as? Fragment)?.run {
            RNServiceCenter.get(RNAppGroundService::class.java)?.isFragmentInVisible(this)
        } == true
    }

    /**
     * A missing activity or a missing service counts as invisible, because only an explicit true
     * from isActivityVisible means visible.
     */
    internal fun isActivityInvisible(): Boolean {
        if (activity == null){
            return true
        }
        return RNServiceCenter.get(RNAppGroundService::class.java)?.isActivityVisible((activity ?: return true)) != true
    }

    private fun startCheckEmptyScreen(version: String, moduleName: String, active: Boolean) {
        if (isFragmentInvisible() || isActivityInvisible()) {
            return
        }

        if (isOffscreenRendered) {
            return
        }

        // The root view is passed as a supplier, so the checker sees whichever view is current
        // when it runs.
        emptyContentChecker.startTask(
            activity ?: return,
            version,
            moduleName,
            active
        ) { mReactRootView }
    }

    /**
     * Needs the root view to exist, since the listener is keyed by its hash. Embedded hosts and
     * disabled LCP get no listener.
     */
    private fun initLcpListener(bundle: Bundle?, componentName: String?) {
        if (RNContainerManager.rnInitConfig?.enableRnLcp != true || embedded) {
            return
        }
        mReactRootView?.let {
            lcpListener = LcpCalculateListener(it.hashCode()).apply {
                startupSession = this@RNHost.startupSession
                path = path(bundle, componentName ?: "")
                lcpController?.addCalculateListener(this)
            }
        }
    }

    private fun startReactApp(
        reactInstanceManager: ReactInstanceManager,
        name: String,
        initialProperties: Bundle?,
        immediateAttach: Boolean = false
    ) {
        // Starts the app, and attaches at once only when asked and pre-init is not disabled.
        injectStartupProvider()
        mReactRootView?.startReactApplication(reactInstanceManager, name, initialProperties)

        if (immediateAttach && !RNUtils.checkDisablePreInit()) {
            mReactRootView?.attachToReactInstanceManager()
        }
        DebugLogUtils.log("ReactNative","startReactApplication")

    }

    private fun createRootViewContext(activity: Activity): Context {
        return if (!isOffscreenRendered) {
            activity
        } else {
            MutableContextWrapper(activity)
        }
    }


    private fun onContentAppeared(componentName: String, bundle: BundleMetaInfo) {
        // A CONTENT_APPEARED with no children in the root view is ignored. It does not set the
        // render-end latch.
        val rootView = mReactRootView ?: return
        // 没有子 View 时不处理
        if (rootView.childCount == 0) {
            return
        }
        val now = System.currentTimeMillis()
        renderTime = now - startTime - loadTime

        getPerfData()?.renderEndTime = now

        // Everything below runs once per host. The render stage is opened, the render end is
        // logged unless offscreen, load-finish listeners fire, and a bundle update check starts.
        if (!rendEndFinished) {
            rendEndFinished = true
            lcpListener?.rootAttached = true
            startupProvider.get(startupSession ?: "")?.let {
                it.endModule("AttachRoot")
                if(enableLcpPerform && !embedded){
                    it.addStage("render", "render")
                    it.addModule("Render")
                }
            }

            DebugLogUtils.log("LcpLog","fcp native = " + System.currentTimeMillis() + "componentName = " + moduleName)

            if (!isOffscreenRendered) {
                RNStatisticUtils.logRenderEnd(
                    moduleName,
                    if (url.isBlank()) componentName else url,
                    loadTime,
                    renderTime,
                    loadTime + renderTime,
                    isBackground,
                    bundle.version,
                    isAutoSplit
                )
            }
            loadFinishListener.forEach { it() }
            updateBundle(bundle)
        }
    }


    /**
     * 首次渲染完成后检查 bundle 更新
     */
    private fun updateBundle(old: BundleMetaInfo) {
        // Skipped without an activity or when offscreen. mNeedUpdate keeps it to one check. After
        // an auto-split fallback the update targets the split module with no version, so the split
        // bundle can be fetched fresh.
        if (activity == null) return
        if (isOffscreenRendered) {
            return
        }
        if (mNeedUpdate) {
            mNeedUpdate = false
            val version: String?
            val module: String
            val sm = splitModuleName
            if(hasAutoSplit && !isAutoSplit && sm!=null){
                version = null
                module = sm
            }else {
                version = old.version
                module = moduleName
            }
            // Demotes only when the update result is a demoted bundle and the message code is 0.
            RNBundleLoader.updateBundle(activity!!, module, version, old.isHermes)
            { updateBundle, message ->
                if (updateBundle != null && updateBundle.isDemote
                    && message == 0
                ) {
                    demote(updateBundle, message)
                }
            }
        }
    }

    /**
     * The child is detached from any old parent first, because ViewGroup.addView throws for a view
     * that still has a parent. The debug overlay is then added above it.
     */
    private fun addView(container: ViewGroup, child: View, layoutParams: ViewGroup.LayoutParams?) {
        child.detachFromParent()
        if (layoutParams == null)
            container.addView(child)
        else
            container.addView(child, layoutParams)
        initDebugMenu(container)
    }

    /**
     * Debug builds only. The full-size overlay holds the debug-info view and a semi-transparent
     * button. A tap rotates it 180° over 200 ms, then opens the enable dialog or the dev-options
     * menu and resets the button.
     */
    private fun initDebugMenu(container: ViewGroup) {
        if (!isAppDebug() || activity == null) return
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_rn_fab_debug, container, false)
        val debugInfoEngine = RNDebugInfoManager.providerDebugEngine(moduleName)
        debugInfoEngine?.also {
            it.registerUI(activity!!,view.findViewById<View>(R.id.debug_info_view)!!)
        }

        val fab: FloatingActionButton = view.findViewById<FloatingActionButton>(R.id.fab)!!
        fab.alpha = 0.3f
        addDevDialogOptions(activity!!, view)
        val interpolator: Interpolator = OvershootInterpolator()
        fab.setOnClickListener {
            fab.alpha = 1.0f
            ViewCompat.animate(fab).rotation(180f).withLayer().setDuration(200)
                .setInterpolator(interpolator).withEndAction {
                    if (!RNSettings.isDebugModeON()) {
                        showDevEnableDialog(it.context, view)
                    } else {
                        mReactInstanceManager?.showDevOptionsDialog()
                    }
                    it.rotation = 0f
                    fab.alpha = 0.3f
                }.start()
        }
        container.addView(view, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * Enabling debug mode finishes the activity, so the page opens again in debug mode. The
     * neutral button only hides the overlay.
     */
    private fun showDevEnableDialog(context: Context, container: View) {
        val builder = MaterialDialog.Builder(context)
        builder.title(R.string.enable_rn_debug_title)
            .positiveText(R.string.enable_rn)
            .neutralText(R.string.hide_fab)
            .negativeText(R.string.rn_debug_cancel)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog) {
                    RNSettings.toggleDebugModeEnable(true)
                    (context as? Activity)?.finish()
                }

                override fun onNeutral(dialog: MaterialDialog?) {
                    super.onNeutral(dialog)
                    container.visibility = View.GONE
                }

            }).build().show()
    }

    /**
     * Needs the manager's dev support manager and returns without it. The cache option switches
     * between clearing all stored bundles while disabling the cache, and enabling the cache again,
     * based on the setting read when the menu was built.
     */
    private fun addDevDialogOptions(context: Activity, container: View) {
        val manager = mReactInstanceManager?.devSupportManager ?: return
        val bundle = RNBundleDao.getBundle(moduleName)
        val version = bundle?.version
        manager.addCustomDevOption(
            context.getString(
                R.string.show_bundle_version,
                version
            )
        ) { Toast.makeText(context, version, Toast.LENGTH_LONG).show() }

        val isDisableBundleCache = RNSettings.isBundleCacheDisable()
        manager.addCustomDevOption(
            context.getString(if (isDisableBundleCache) R.string.enable_bundle_cache else R.string.clear_cache),
            {
                if (!isDisableBundleCache) {
                    RNBundleDao.getAllBundles().forEach {
                        BundleCacheUtils.deleteBundleMetaInfo(it.id, it.moduleName, "cacheDisable")
                    }
                    RNSettings.toggleBundleCacheDisable(true)
                    Toast.makeText(context, R.string.clear_success, Toast.LENGTH_LONG).show()
                } else {
                    RNSettings.toggleBundleCacheDisable(false)
                    Toast.makeText(context, R.string.enable_success, Toast.LENGTH_LONG).show()
                }
            })
        manager.addCustomDevOption(context.getString(R.string.disable_debug)) {
            RNSettings.toggleDebugModeEnable(false)
            activity?.finish()
        }
        manager.addCustomDevOption(context.getString(R.string.hide_menu)) {
            container.visibility = View.GONE
        }
        manager.addCustomDevOption("修改测试OrpheusUrl") {
            showDevReloadDialog()
        }
        manager.addCustomDevOption(context.getString(R.string.rn_host_info)) {
            showHostInfoDialog(context, container)
        }
        manager.addCustomDevOption("清除远程调试缓存") {
            if (!isAppDebug()) {
                return@addCustomDevOption
            }

            try {
                val file = File(MusicRN.application.filesDir, "BridgeReactNativeDevBundle.js")
                file.delete()
                File(MusicRN.application.filesDir, "OnlineReactNativeDevBundle.js").delete()
            } catch (e: SecurityException) {
                Toast.makeText(context, "删除RN内部缓存失败，delete denied", Toast.LENGTH_LONG).show()
            }
        }
        manager.addCustomDevOption(context.getString(R.string.enable_lcp)) {
            RNSettings.toggleDebugLcpCanvasEnable(true)
            activity?.finish()
        }
        manager.addCustomDevOption("Fabric降级开关") {
            showDevDemotionDialog("Fabric降级开关", 1)
        }
        manager.addCustomDevOption("TurboModule降级开关") {
            showDevDemotionDialog("TurboModule降级开关", 2)
        }
        manager.addCustomDevOption("强制命中灰度包") {
            showDevDemotionDialog("是否强制命中灰度包？", 3)
        }
    }

    private fun showHostInfoDialog(context: Context, container: View) {
        MaterialDialog.Builder(context)
            .title(R.string.rn_host_info)
            .cancelable(true)
            .content(collectRNHostInfo()).build()
            .show()
    }

    /**
     * A module name containing "@" is reported as a split bundle. The RPC section holds only its
     * heading.
     */
    private fun collectRNHostInfo(): CharSequence {
        val apis = getCachedApiList()
        val engineIsPreLoaded = mReactInstanceManagerWrapper?.isEnginePreload ?: false
        val bundle = RNBundleDao.getBundle(moduleName)
        val isSplitBundle = moduleName.contains("@")
        val offlineBundle = bundle?.isOfflineBundle
        val splitInfo = "拆包信息：\n是否拆包: $isSplitBundle,包名：$moduleName,引擎预热：$engineIsPreLoaded，离线包：$offlineBundle， 是否自动拆包:$isAutoSplit"
        val builder = StringBuilder("Api预载接口列表：\n")

        apis?.forEachIndexed { index, item ->
            builder.append("${index + 1}:$item")
                .append('\n')
        }
        val apiInfo = builder.toString()
        builder.apply { clear() }
        builder.append("走Rpc的接口列表").append('\n')
        val rpcApi = builder.toString()
        builder.apply { clear() }
        builder.append(splitInfo)
            .append('\n')
            .append(apiInfo)
            .append('\n')
            .append(rpcApi)
            .append('\n')
        return builder
    }

    /**
     * The url must have a "component" parameter. An optional "split" parameter is appended with
     * "@". Example: component=foo&split=bar gives moduleName "foo@bar". The old root view is
     * dropped and start() runs again on the new url.
     */
    private fun showDevReloadDialog() {
        if (activity == null) return
        MaterialDialog.Builder(activity!!)
            .input("请输入url", "", false, object : MaterialDialog.InputCallback {
                override fun onInput(dialog: MaterialDialog, input: CharSequence) {
                }
            })
            .positiveText("Reload")
            .negativeText(R.string.rn_debug_cancel)
            .cancelable(false)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog?) {
                    val text = dialog?.getInputEditText()?.text?.toString() ?: ""
                    if (text.isEmpty()) {
                        Toast.makeText(activity, "Invalid url:$text", Toast.LENGTH_LONG).show()
                        return
                    }
                    url = text
                    val uri = Uri.parse(text)
                    val module = uri.getQueryParameter("component")
                    if (module.isNullOrEmpty()) {
                        Toast.makeText(
                            activity,
                            "Invalid url:$text, must contain param: \"component\"",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    //清理之前的监听
                    RNDebugInfoManager.destroy(moduleName)
                    //修改包名
                    moduleName = module
                    //重新添加监听
                    RNDebugInfoManager.start(moduleName,url)
                    val splitModule = uri.getQueryParameter("split")
                    if (!splitModule.isNullOrEmpty()) {
                        moduleName += "@" + splitModule
                    }
                    detachReactInstanceManager()
                    start()
                }
            }).build()
            .show()
    }

    /**
     * The selected index 0–2 maps to the three options and is saved per type. Any type other than
     * 1–3 throws.
     */
    private fun showDevDemotionDialog(title: String, type: Int) {
        if (activity == null) {
            return
        }

        val options = arrayOf("自动", "打开", "关闭")
        val selectedOption = when (type) {
            1 -> RNSettings.debugFabricEnable()
            2 -> RNSettings.debugTurboModuleEnable()
            3 -> RNSettings.debugGrayEnable()
            else -> throw IllegalStateException("Unknown demotion type: $type")
        }

        val builder = MaterialDialog.Builder(activity!!)
            .title(title)
            .items(*options)
            .itemsCallbackSingleChoice(selectedOption
            ) { _, _, _, _ ->
                true
            }
            .positiveText("确定")
            .negativeText(R.string.rn_debug_cancel)
            .cancelable(false)
            .callback(object : MaterialDialog.ButtonCallback() {
                override fun onPositive(dialog: MaterialDialog) {
                    // 保存选中的开关状态
                    when (type) {
                        1 -> RNSettings.toggleDebugFabricEnable(dialog.selectedIndex)
                        2 -> RNSettings.toggleDebugTurboModuleEnable(dialog.selectedIndex)
                        3 -> RNSettings.toggleDebugGrayEnable(dialog.selectedIndex)
                    }
                }
            })

        builder.build().show()
    }

    /**
     * Logs the mapped error text and the message, then passes the bundle and code to the caller's
     * demoteHandler if one is set.
     */
    internal fun demote(bundle: BundleMetaInfo?, errorCode: Int, errorMsg: String? = null) {
        RNStatisticUtils.logDemote(
            moduleName,
            url,
            RNBundleLoader.getErrorCodeString(errorCode),
            errorMsg
        )
        demoteHandler?.invoke(bundle, errorCode)
    }

    /**
     * Called by React Native when JS does not handle back.
     */
    override fun invokeDefaultOnBackPressed() {
        if (hardwareBackBtnHandler != null) {
            hardwareBackBtnHandler!!.superOnBackPressed()
        } else {
            (activity as? HardwareBackBtnHandler)?.let {
                it.superOnBackPressed()
            }
        }
    }


    fun getReactContext(): ReactContext? {
        return mReactInstanceManager?.currentReactContext
    }

    /**
     * Shows a pre-initialized host. A missing root view throws in debug builds and is only logged
     * in release. The render log records no load time and uses the attach cost as both render and
     * total time.
     */
    fun attachToRoot(container: ViewGroup?) {
        if(mReactRootView == null){
            val exception = IllegalStateException("ReactRootView not initialized.")
            if(isAppDebug()){
                throw exception
            }
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugOnly("RNException", exception.stackTraceToString())
            RNServiceCenter.get(RNStatisticService::class.java)?.logDebugInfo("RNHost#attachToRoot"
                ,1.0
                ,MonitorLevel.ERROR
                ,"msg", "Error. Call attachToRoot before ReactRootView initialized.RNHost:$this,trace:${exception.stackTraceToString()}")
            return
        }
        startupSession?.run {
            startupProvider.get(this)?.putExtra("isUsePreloadHost","true")
        }
        logStart(moduleName, url)

        val tStart = System.currentTimeMillis()
        if (container == null) {
            activity?.setContentView(mReactRootView, ViewGroup.LayoutParams(-1, -1))
        } else {
            container.removeAllViews()
            addView(container, mReactRootView!!, layoutParams)
        }
        resetLcpState()
        val tEnd = System.currentTimeMillis()
        val tCost = tEnd - tStart

        val bundle = RNBundleDao.getBundle(moduleName)
        RNStatisticUtils.logRenderEnd(
            moduleName,
            url.ifBlank { moduleName },
            0,
            tCost,
            tCost,
            isBackground,
            bundle?.version ?: ""
        )
    }

    private val cacheMap = HashMap<String, Any>()

    /**
     * Only for offscreen hosts. LCP is wired to the now visible root view, the delegate's stages
     * are cleared, saved extras are merged back, and the phases already done offscreen become
     * zero-length stages at now, with render open from now.
     */
    private fun resetLcpState() {
        if (!isOffscreenRendered) {
            return
        }

        initLcpController()
        lcpListener?.let {
            lcpController?.addCalculateListener(it)
        }
        val now = System.currentTimeMillis()
        lcpListener?.hostStartTime = now

        startupProvider.create(
            moduleName,
            startupSession ?: ""
        )?.run {
            // 清空上一次的阶段流程
            removeAllStages()
            getExtras()?.toMap()?.forEach {
                cachedExtras[it.key] = it.value
            }

            cachedExtras.forEach {
                putExtra(it.key, it.value)
            }

            // 预热模式上报的 lastStartTime 是用户最近一次使用 RN 容器的时间，区别于当前预热的时间
            putExtra("lastStartTime", lastStartTime.toString())

            addSimpleClosedStage("responding","responding",0,now)
            addSimpleClosedStage("loadBundle","loadBundle",0,now)
            addSimpleClosedStage("createContext","createContext",0,now)
            addSimpleClosedStage("attachRoot","attachRoot",0,now)
            addStage("render","render",now)
        }

        lcpController?.doRealVisible()
    }

    fun isRootViewInit(): Boolean {
        return mReactRootView != null
    }

    /**
     * Preferences hold a JSON map from module to date and count. Example: a stored count of 4 that
     * is not expired becomes 5, with lastStartTime taken from the old date; an expired entry
     * restarts at 1. A new module starts at count 1.
     */
    private fun logStart(moduleName: String, url: String) {
        RNStatisticUtils.logStart(moduleName, url)
        val preference = RNPreference.getPreference()
        val rnUserPV = preference.getString("rnUserPv", "") ?: ""
        val json = if (rnUserPV.isEmpty()) JSONObject() else JSONObject(rnUserPV)
        val userJsonString = json.optString(moduleName)
        if (userJsonString.isNullOrEmpty()) {
            json.put(
                moduleName, JSONUtils.buildJson(
                    "date", System.currentTimeMillis(),
                    "count", 1
                )
            )
        } else {
            val userJson = JSONObject(userJsonString)
            lastStartTime = userJson.optLong("date", 0)
            var pvCount = userJson.optLong("count", 0)
            if (RNBundleTaskManager.isUserPvDataExpired(lastStartTime)) {
                pvCount = 0
            }
            userJson.put("count", pvCount + 1)
            userJson.put("date", System.currentTimeMillis())
            json.put(
                moduleName, userJson.toString()
            )
        }
        RNPreference.getPreference().edit().run {
            putString("rnUserPv", json.toString())
            apply()
        }
    }

    /**
     * Passes the RPC result to the service together with this host's manager; without the service
     * nothing happens.
     */
    fun rpcCallbackResult(result: NativeRpcResult) {
        RNServiceCenter.get(RNRPCService::class.java)
            ?.callbackResult(mReactInstanceManager, result)
    }

    class Builder {
        private var mActivity: FragmentActivity? = null
        private var mModuleName: String? = null
        private var mUrl: String? = null
        private var mContainer: ViewGroup? = null
        private var mNativeExceptionHandler: ((Exception) -> Unit)? = null
        private var mDemoteHandler: ((bundle: BundleMetaInfo?, errorCode: Int) -> Unit)? = null
        private var mInitializeFinishHandler: ((ReactInstanceManagerWrapper) -> Unit)? = null
        /**
         * Stays false, because reloadWhenUpdate() returns the builder without storing its
         * argument.
         */
        private var mReloadWhenUpdate: Boolean? = false
        private var hardwareBackBtnHandler: HardwareBackBtnHandler? = null
        private var mLoadFinishHandler: (() -> Unit)? = null
        private var reactNativeWebFragmentProvider: IRNWebFragmentProviderInner? = null
        private var mNativeRpcMessageHandler: ((NativeRpcMessage) -> Unit)? = null
        private var mLayoutParams: ViewGroup.LayoutParams? = null
        private var mBundleValidator: ((bundle: BundleMetaInfo) -> Boolean)? = null
        private var interceptRootViewTouchEvent: Boolean = false
        private var isOffscreenRendered: Boolean = false //预热模式，默认false
        private var destroyHandler: (() -> Unit)? = null
        private var lifecycleOwner: LifecycleOwner? = null
        private var mHostStartedHandler: ((RNHost)->Unit)? = null
        private val interceptorList: MutableList<NativeRpcInterceptor> = mutableListOf()
        private var enableLayoutObserver: Boolean = false
        private var embedded = false
        private var extraParams: HashMap<String, String>? = null

        fun host(activity: FragmentActivity): Builder {
            mActivity = activity
            return this
        }

        fun moduleName(moduleName: String?): Builder {
            mModuleName = moduleName
            return this
        }

        fun url(url: String?): Builder {
            mUrl = url
            return this
        }

        fun container(container: ViewGroup, layoutParams: ViewGroup.LayoutParams? = null): Builder {
            mContainer = container
            mLayoutParams = layoutParams
            return this
        }


        fun container(container: ViewGroup): Builder = container(container,null)

        @Deprecated("关闭hotReload功能，交互优化后重新打开")
        fun reloadWhenUpdate(reloadWhenUpdate: Boolean): Builder = this

        fun exceptionHandler(nativeExceptionHandler: (Exception) -> Unit): Builder {
            mNativeExceptionHandler = nativeExceptionHandler
            return this
        }

        fun demoteHandler(demoteHandler: (bundle: BundleMetaInfo?, errorCode: Int) -> Unit): Builder {
            mDemoteHandler = demoteHandler
            return this
        }

        fun destroyHandler(handler: () -> Unit): Builder {
            destroyHandler = handler
            return this
        }

        fun lifecycleOwner(owner: LifecycleOwner?): Builder {
            lifecycleOwner = owner
            return this
        }

        fun initializeFinishHandler(initializeFinishHandler: (ReactInstanceManagerWrapper) -> Unit): Builder {
            mInitializeFinishHandler = initializeFinishHandler
            return this
        }

        fun loadFinishHandler(loadFinishHanlder: () -> Unit): Builder {
            mLoadFinishHandler = loadFinishHanlder
            return this
        }

        fun hardwareBackBtnHandler(handler: HardwareBackBtnHandler): Builder {
            hardwareBackBtnHandler = handler
            return this
        }


        fun webViewFragmentProvider(reactNativeWebFragmentProvider: IRNWebFragmentProviderInner): Builder {
            this.reactNativeWebFragmentProvider = reactNativeWebFragmentProvider
            return this
        }

        fun nativeRpcMessageHandler(nativeRpcMessageHandler: (message: NativeRpcMessage) -> Unit): Builder {
            this.mNativeRpcMessageHandler = nativeRpcMessageHandler
            return this
        }

        fun bundleValidator(bundleValidator: (bundle: BundleMetaInfo) -> Boolean): Builder {
            this.mBundleValidator = bundleValidator
            return this
        }

        fun interceptRootViewTouchEvent(interceptRootViewTouchEvent: Boolean): Builder {
            this.interceptRootViewTouchEvent = interceptRootViewTouchEvent
            return this
        }

        fun offscreen(isOffscreenRendered: Boolean): Builder {
            this.isOffscreenRendered = isOffscreenRendered
            return this
        }

        fun addInterceptor(interceptor: NativeRpcInterceptor): Builder {
            this.interceptorList.add(interceptor)
            return this
        }

        fun setEnableLayoutObserver(enable: Boolean): Builder {
            this.enableLayoutObserver = enable
            return this
        }

        fun setEmbedded(embedded: Boolean): Builder {
            this.embedded = embedded
            return this
        }

        /**
         * Copies the given entries into a new HashMap, so later changes to the caller's map do not
         * reach the host.
         */
        fun extraParams(params: Map<String, String>): Builder {
            extraParams = hashMapOf<String, String>().apply {
                putAll(params)
            }
            return this
        }

        fun hostStartedHandler(handler: (RNHost)->Unit): Builder {
            this.mHostStartedHandler = handler
            return this
        }
        /**
         * The load-finish handler and the web-fragment provider are set after construction, so
         * they are in place before start().
         */
        fun build(): RNHost {
            if (mActivity == null || mModuleName.isNullOrBlank())
                throw RuntimeException("host activity or module name not null")
            val host = RNHost(
                mActivity!!,
                mModuleName!!,
                mUrl ?: "",
                mContainer,
                mLayoutParams,
                mNativeExceptionHandler,
                mDemoteHandler,
                mInitializeFinishHandler,
                mReloadWhenUpdate,
                mBundleValidator,
                hardwareBackBtnHandler,
                mNativeRpcMessageHandler,
                destroyHandler,
                lifecycleOwner,
                interceptRootViewTouchEvent,
                interceptorList,
                enableLayoutObserver,
                isOffscreenRendered,
                embedded,
                extraParams,
                mHostStartedHandler
            )
            mLoadFinishHandler?.let {
                host.addLoadFinishListener(it)
            }

            reactNativeWebFragmentProvider?.let { host.setReactNativeWebViewFragmentProvider(it) }
            return host
        }
    }

    /**
     * Replaces the handler after build. recycleHost clears it again.
     */
    fun demoteHandler(demoteHandler: (bundle: BundleMetaInfo?, errorCode: Int) -> Unit): RNHost {
        this.demoteHandler = demoteHandler
        return this
    }

    fun hardwareBackBtnHandler(hardwareBackBtnHandler: HardwareBackBtnHandler): RNHost {
        this.hardwareBackBtnHandler = hardwareBackBtnHandler
        return this
    }

    fun exceptionHandler(nativeExceptionHandler: (Exception) -> Unit): RNHost {
        this.nativeExceptionHandler = nativeExceptionHandler
        return this
    }

    fun addLoadFinishListener(loadFinishHandler: () -> Unit){
        loadFinishListener.add(loadFinishHandler)
    }
    private fun setReactNativeWebViewFragmentProvider(provider: IRNWebFragmentProviderInner){
        webViewFragmentProvider = provider
    }

    fun removeLoadFinishListener(loadFinishHandler: () -> Unit){
        loadFinishListener.remove(loadFinishHandler)
    }

    /**
     * Runs func at once when a context exists. Otherwise it runs on the first initialization, or
     * on every one when once is false.
     */
    private fun onReactContextInitialized(once: Boolean = true,func:()->Unit){
        if(mReactInstanceManager?.currentReactContext!=null){
            func()
        }else{
            mReactInstanceManager?.addReactInstanceEventListener(object: ReactInstanceEventListener{
                override fun onReactContextInitialized(context: ReactContext?) {
                    func()
                    if(once) {
                        mReactInstanceManager?.removeReactInstanceEventListener(this)
                    }
                }
            })
        }
    }

    /**
     * Returns the service's path for these props, or "" if there is no service or it returns null.
     */
    fun path(initialProperties: Bundle?, componentName: String):String{
        (RNServiceCenter.get(RNRPCService::class.java))?.run {
            getPath(mReactInstanceManager,initialProperties,componentName,moduleName,url)?.let {
                return it
            }
        }
        return ""
    }

    private fun injectStartupProvider(){

        onReactContextInitialized(false){
            RNServiceCenter.get(RNRPCService::class.java)?.setMonitorHandlerStartupProvider(getMReactInstanceManager(),embedded)

        }
    }

    /**
     * Gives cacheMap to the CommonCacheModule of the first initialized context.
     */
    private fun injectCacheMap(){
        onReactContextInitialized {
            (getMReactInstanceManager()?.currentReactContext?.getNativeModule(CommonCacheModule::class.java))?.initMap(cacheMap) }
    }

    fun setCacheData(key:String, value: Any) {
        cacheMap[key] = value
    }

    // 启动兜底
    fun onViewVisible(bundleVersion: String, componentName: String) {
        startCheckEmptyScreen(bundleVersion, componentName, false)
    }

    fun onViewInVisible() {
        emptyContentChecker.cancel(false,false)
    }

    /**
     * Needs a session that still has a delegate. The stage code is stored, the delegate is
     * finished and then removed from the provider.
     */
    private fun finishStartupUnexpected(stageType: String){
        startupSession?.let {
            startupProvider.get(it)?.let { startupDelegate->
                startupDelegate.putExtra("stageType", "$stageType")
                startupDelegate.finishUnexpected(null)
                startupProvider.remove(it)
            }
        }
    }

    /**
     * Ignores empty ids and updates that arrive while the host is in the background.
     */
    private inner class PageIdCallback : PageIdUpdateCallback {
        override fun onPageIdUpdate(pageId: String) {
            if (pageId.isEmpty() || isBackground) {
                return
            }
            initFpsExtra(pageId)
        }
    }

    inner class FinishCallbackInterceptor : NativeRpcInterceptor {
        override fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback) {
            // JS reporting rnStartup.finish cancels the empty-screen check. Every message is
            // always passed on to the next interceptor.
            if (message.module == "rnStartup" && message.method == "finish") {
                emptyContentChecker.cancel(true,false)
            }
            callback.onNext()
        }
    }

    inner class NetworkHeaderInterceptor : NativeRpcInterceptor{
        override fun intercept(message: NativeRpcMessage, callback: NativeRpcCallback) {
            // Calls to the "net" module get this page's route name added to their params before
            // they are passed on.
            if(message.module == NET){
                message.params.put(NativeRpcUtils.ROUTER_NAME, getRouteName())
            }
            callback.onNext()
        }
    }

    override fun toString(): String {
        return "RNHost(activity=$activity, moduleName='$moduleName', url='$url', reloadWhenUpdate=$reloadWhenUpdate, interceptRootViewTouchEvent=$interceptRootViewTouchEvent, enableLayoutObserver=$enableLayoutObserver, isOffscreenRendered=$isOffscreenRendered, embedded=$embedded, bundle=$bundle, mReactRootView=$mReactRootView, mNeedUpdate=$mNeedUpdate, startTime=$startTime, loadTime=$loadTime, renderTime=$renderTime, rendEndFinished=$rendEndFinished, isDebugMode=$isDebugMode, isBackground=$isBackground, retryCount=$retryCount, preloadApi=$preloadApi, startupProvider=$startupProvider, oid=$oid, enableLcpPerform=$enableLcpPerform, startupSession=$startupSession, hostActivity=$hostActivity, isAutoSplit=$isAutoSplit, hasAutoSplit=$hasAutoSplit, preSplitModuleName=$preSplitModuleName, splitModuleName=$splitModuleName)"
    }

    companion object {

        const val ACTION_SET_VIEWREPORT = "setViewReport"
        private const val NATIVE_REQUEST = "nativeRequest"
        private const val NET = "net"
        private const val COMPONENT = "component"

        const val PAGEID = "pageId"
    }
}
