/*
 * An abstract WebView base that configures itself completely during construction and can attach
 * login cookies for one fixed domain suffix. The init block runs UI, debug, settings,
 * cookie-manager and tracker setup in that order, and each step reads the subclass's config. Those
 * steps run right after the superclass constructor, before any subclass property initializer, so a
 * config backed by a subclass field is not yet set when they read it. Later, setCookies checks a
 * URL's host and may pass the suffix to setCookiesInternal. That method writes a product cookie
 * and a token cookie, each lasting twelve hours, then syncs them.
 */
package com.netease.yq.common.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.netease.eventstatis.EventStatisManager
import com.netease.yq.common.webview.util.YQVersionUtil
import java.net.URL
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("NewApi", "SetJavaScriptEnabled")
abstract class CommonWebView : ProgressWebView {

    /**
     * A null or malformed URL is logged and ignored. The suffix may appear anywhere in the host,
     * not only at its end. The cookies go on the bare suffix, so every subdomain under it receives
     * them.
     */
    fun setCookies(url: String?) {
        val netUrl: URL? = try {
            URL(url)
        } catch (e: Exception) {
            SdkLog.e(TAG, "setCookie url:${url} err:${e}")
            null
        }
        if (netUrl == null) return
        // The Java getter can return null, which ends the call here without writing anything.
        val host: String = netUrl.host ?: return
        if (host.contains(".lofter.com")) {
            setCookiesInternal(".lofter.com")
        }
    }

    /**
     * This method is open, so subclasses can change what a domain receives. The log line shows
     * "***" in place of any non-empty token.
     */
    protected open fun setCookiesInternal(domain: String) {
        SdkLog.d(TAG, "setCookiesInternal domain:${domain} product:${config.appProductName} token:${if (config.webCookieNewToken.isNullOrEmpty()) "" else "***"}")
        // No cookie is written unless the product name, the cookie key and the token are all
        // non-empty.
        if (config.appProductName.length <= 0 || config.webCookieKey.isNullOrEmpty() || config.webCookieNewToken.isNullOrEmpty()) return
        val date: Date = Date()
        // The expiry is now plus 3600 × 12 × 1000 = 43,200,000 ms, which is 12 hours. The product
        // fits in an Int.
        date.time = date.time + (3600 * 12) * 1000
        CookieManager.getInstance().let {
            it.setCookie(domain, "PRODUCT-NAME=${config.appProductName} ; expires=${date.toGMTString()}; path=/")
            it.setCookie(domain, "${config.webCookieKey}=${config.webCookieNewToken} ; expires=${date.toGMTString()}; path=/")
            // This needs the CookieSyncManager instance created in initCookieManager; without it,
            // getInstance throws.
            CookieSyncManager.getInstance().sync()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    /**
     * Cookie setup comes before any setCookies call can happen, because it runs at construction.
     */
    init {
        initUI()
        initDebug()
        initWebViewSetting()
        initCookieManager()
        initDATracker()
    }

    private fun initUI() {
        setScrollbarFadingEnabled(true)
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    private fun initDebug() {
        if (config.isDebug) {
            // This switch is static, so one debug config enables debugging for every WebView in
            // the process.
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    private fun initWebViewSetting() {
        val ws = settings
        val appDir = context.applicationContext.getDir("cache", Context.MODE_PRIVATE).path
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        ws.javaScriptEnabled = true
        ws.allowFileAccess = true
        ws.javaScriptCanOpenWindowsAutomatically = true
        // The config builds the user agent from the settings object, which already has the values
        // set above.
        ws.userAgentString = config.getWebUserAgent(ws)
        //support zoom
        ws.setSupportZoom(true)
        ws.builtInZoomControls = true
        ws.displayZoomControls = false
        //plugin
        try {
            ws.pluginState = WebSettings.PluginState.ON
        } catch (e: Exception) {
            SdkLog.e(TAG, "webSettings setPluginState: $e")
        }
        ws.useWideViewPort = true //设置此属性，可任意比例缩放
        ws.loadWithOverviewMode = true //setLoadWithOverviewMode 用于设置是否使用概览模式加载页面，默认为false

        // 缓存
        ws.cacheMode = WebSettings.LOAD_DEFAULT //缓存模式
        ws.databaseEnabled = true
        // The same directory serves as both the database path and the geolocation permission
        // store.
        val databaseDir = context.applicationContext.getDir("database", Context.MODE_PRIVATE).path
        ws.databasePath = databaseDir
        ws.domStorageEnabled = true
        ws.setGeolocationEnabled(true) //开启地理定位定位
        ws.setGeolocationDatabasePath(databaseDir) //保存用户对一些应用权限设置信息，比如允许一个站点使用定位功能，否则每次都会弹出是否允许使用定位功能的Alert对话框
        ws.textZoom = 100
    }

    private fun initCookieManager() {
        // This must run before CookieSyncManager.getInstance() is called in setCookiesInternal.
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().let {
            it.setAcceptCookie(true)
            it.removeExpiredCookie()
            // Session cookies are cleared every time one of these views is constructed.
            it.removeSessionCookie()
        }
    }

    private fun initDATracker() {
        val map: JSONObject = JSONObject()
        // If a put fails, the tracker still receives whichever keys were added before the failure.
        try {
            map.put("appKey", config.statAppKey)
            map.put("appChannel", config.appChannel)
            map.put("appVersion", YQVersionUtil.getVersionName(context))
            map.put("udid", config.deviceId)
            map.put("userId", config.accountUserId)
        } catch (e: JSONException) {
            SdkLog.e(TAG, "configDATracker: $e")
        }
        EventStatisManager.showUpWebView(this, false, map, 1)
    }

    /**
     * This is read from the init block, so it must be answerable during base construction.
     */
    abstract val config: YQWebViewConfig

    companion object {
        const val TAG = "YQWebView"
    }
}
