/*
 * Wraps a WebViewClient and passes each callback overridden here straight to it, with the same
 * arguments. The one exception is render-process loss, which this class handles itself and never
 * forwards. Return values from the wrapped client come back unchanged, so URL overriding, key
 * handling and request interception follow the wrapped client's decisions. Callbacks not
 * overridden here get WebViewClient's own defaults, not the wrapped client.
 */
package com.netease.yq.common.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The wrapped client is fixed at construction and receives every forwarded call.
 */
class WebViewClientWrapper(private val originClient: WebViewClient) : WebViewClient() {

    /**
     * This is the string overload. The wrapped client's true or false answer decides whether the
     * WebView loads the URL.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return originClient.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        originClient.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        originClient.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        originClient.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        originClient.onPageCommitVisible(view, url)
    }

    /**
     * Both interception overloads are forwarded separately, so the wrapped client sees whichever
     * one the system invokes. A null result lets the WebView load normally.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return originClient.shouldInterceptRequest(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?  {
        return originClient.shouldInterceptRequest(view, request)
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        originClient.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        originClient.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        originClient.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        originClient.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        originClient.onFormResubmission(view, dontResend, resend)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        originClient.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * Whether to proceed or cancel is decided only by how the wrapped client uses the handler.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        originClient.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        originClient.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        originClient.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return originClient.shouldOverrideKeyEvent(view, event)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        originClient.onUnhandledKeyEvent(view, event)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        originClient.onScaleChanged(view, oldScale, newScale)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        originClient.onReceivedLoginRequest(view, realm, account, args)
    }

    /**
     * This is not forwarded, so the wrapped client's own handling of render-process loss never
     * runs. After this, the view must not be used again.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        try {
            // detach and destroy the dead WebView; returning true reports the crash as handled
            if (view == null) return true
            val parent: ViewParent? = view.parent
            // A parent that is not a ViewGroup cannot remove the view, so the view stays attached
            // but is still destroyed.
            if (parent != null && parent is ViewGroup) {
                parent.removeView(view)
            }
            view.destroy()
        } catch (e: Exception) {
            // A failure while detaching or destroying is only logged, and the method still returns
            // true.
            SdkLog.e("onRenderProcessGone err:${e}")
        }
        return true
    }
}
