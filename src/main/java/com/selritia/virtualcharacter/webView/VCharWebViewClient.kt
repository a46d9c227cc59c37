/*
 * Wraps another WebViewClient, forwarding each overridden callback to it and adding a few
 * behaviors of its own. Navigation requests first go through route, which hands "vcharacter"
 * scheme and "market" URLs to RouteUtils and consumes them; other URLs fall back to the wrapped
 * client's decision. Page starts and three connectivity failures are also reported to the
 * controller, and resource and HTTP errors are logged as JSON. In the methods that add behavior,
 * the wrapped client is called before the controller and before logging.
 */
package com.selritia.virtualcharacter.webView

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.fastjson.JSON
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils

/**
 * sdkClient receives every overridden callback, while controller only hears about page starts and
 * connectivity load errors.
 */
class VCharWebViewClient(private val sdkClient: WebViewClient, private val controller: WebViewClientController) :
    WebViewClient() {

    interface WebViewClientController {

        fun onLoadError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // The wrapped client sees each error first; an error with a code outside the three below,
        // such as ERROR_FILE_NOT_FOUND, reaches sdkClient and the log but never
        // controller.onLoadError.
        sdkClient.onReceivedError(view, request, error)
        if (error != null &&
            (error.errorCode == ERROR_HOST_LOOKUP ||
                    error.errorCode == ERROR_TIMEOUT ||
                    error.errorCode == ERROR_CONNECT)
        ) {
            controller.onLoadError(view, request, error)
        }
        // Logging runs for every error, including null request or error values, after the wrapped
        // client and controller have been called.
        Log.e(TAG, "onReceivedError,request: " + JSON.toJSONString(request))
        Log.e(TAG, "onReceivedError: " + JSON.toJSONString(error))
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        sdkClient.onReceivedHttpError(view, request, errorResponse)
        Log.e(TAG, "onReceivedHttpError,request: " + JSON.toJSONString(request))
        Log.e(TAG, "onReceivedHttpError: " + JSON.toJSONString(errorResponse))
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // On a null request, the nullable toString yields the text "null", which has no scheme and
        // no "market" prefix, so the decision falls to sdkClient.
        if (!route(request?.url.toString())) {
            return sdkClient.shouldOverrideUrlLoading(view, request)
        }
        // True tells the WebView not to load the URL itself, because RouteUtils has already
        // handled it.
        return true
    }

    /**
     * Returns true only after dispatching the URL to RouteUtils; a null URL returns false.
     */
    private fun route(url: String?): Boolean {
        url?.let {
            val uri = Uri.parse(Uri.decode(url))
            val scheme = uri.scheme
            if (scheme == "vcharacter" || url.startsWith("market")) {   //处理自定义路由规则
                RouteUtils.jumpCommonUrl(url)
                return true
            }
        }
        // Any other URL, such as an https address, is left to the wrapped client.
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        sdkClient.onPageStarted(view, url, favicon)
        // The controller is told after the wrapped client, on every page start.
        controller.onPageStarted(view,url,favicon)

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        sdkClient.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        sdkClient.onLoadResource(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        sdkClient.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        sdkClient.onFormResubmission(view, dontResend, resend)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        sdkClient.onPageCommitVisible(view, url)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        sdkClient.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        sdkClient.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        sdkClient.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        sdkClient.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Returning false here makes the WebView treat the renderer loss as unhandled, which ends
        // the app process, so the wrapped client's answer decides that.
        return sdkClient.onRenderProcessGone(view, detail)
    }

    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        sdkClient.onSafeBrowsingHit(view, request, threatType, callback)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        sdkClient.onScaleChanged(view, oldScale, newScale)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        sdkClient.onUnhandledKeyEvent(view, event)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null result lets the WebView fetch the resource normally.
        return sdkClient.shouldInterceptRequest(view, request)
    }


    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return sdkClient.shouldOverrideKeyEvent(view, event)
    }

    companion object {
        const val TAG = "VCharWebViewClient"
    }
}
