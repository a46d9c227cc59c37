package com.selritia.virtualcharacter.webView

import android.webkit.WebSettings
import com.netease.eventstatis.EventStatisManager
import com.netease.yq.common.webview.YQWebViewConfig
import com.selritia.virtualcharacter.BuildConfig
import com.selritia.virtualcharacter.utils.AppInfoUtil
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil

/**
 * The app's settings for its web views. Values that change with login are read on each use, so
 * the one instance serves every web view.
 */
class VCharYQWebViewConfig private constructor() : YQWebViewConfig() {
    override val appProductName: String = BuildConfig.PRODUCT
    // The backend reads the login token under this name, as in the native requests' header.
    override val webCookieKey: String = "Authorization"
    override val webCookieNewToken: String? get() = UserInfoUtil.getUserToken()
    override val isDebug: Boolean get() = AppInfoUtil.isDebug()
    override val statAppKey: String? get() = EventStatisManager.getDAKey()
    override val appChannel: String? get() = AppInfoUtil.getMarketChannel()
    override val deviceId: String? get() = AppInfoUtil.getDeviceId(ContextManager.getInstance().context)
    override val accountUserId: String? get() = UserInfoUtil.getUserId()

    override fun getWebUserAgent(settings: WebSettings): String = AppInfoUtil.getUserAgentString(settings)

    companion object {
        private val instance = VCharYQWebViewConfig()

        @JvmStatic
        fun getInstance(): VCharYQWebViewConfig = instance
    }
}
