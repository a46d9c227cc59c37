package com.netease.yq.common.webview

import android.webkit.WebSettings

/**
 * What the web container needs from the app that hosts it: user agent, login cookie, debug flag
 * and the analytics properties handed to pages.
 */
abstract class YQWebViewConfig {
    abstract val appProductName: String
    abstract val webCookieKey: String?
    abstract val webCookieNewToken: String?
    abstract val isDebug: Boolean
    abstract val statAppKey: String?
    abstract val appChannel: String?
    abstract val deviceId: String?
    abstract val accountUserId: String?

    abstract fun getWebUserAgent(settings: WebSettings): String
}
