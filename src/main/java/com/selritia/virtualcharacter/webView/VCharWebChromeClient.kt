/*
 * Wraps sdkClient as a decorator. Every overridden callback except the file chooser is passed to
 * sdkClient, and where it returns a value, that value is returned unchanged, so sdkClient decides
 * JS dialogs, console messages, permissions, custom views and window creation. The page title goes
 * to sdkClient first and then to controller. The file chooser skips sdkClient entirely. Callbacks
 * not overridden here fall to WebChromeClient's own defaults, not to sdkClient.
 */
package com.selritia.virtualcharacter.webView

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Wraps sdkClient and forwards its callbacks to it; the page title also goes to the controller,
 * and the file chooser is left to the controller alone.
 */
class VCharWebChromeClient(private val sdkClient: WebChromeClient, private val controller: WebChromeClientController) :
    WebChromeClient() {

    /**
     * The two callbacks the owner handles itself, apart from sdkClient.
     */
    interface WebChromeClientController {

        fun onReceivedTitle(view: WebView?, title: String?)
        fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean
    }

    /**
     * sdkClient handles the title first, so whatever controller does with it happens after
     * sdkClient has seen it.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        sdkClient.onReceivedTitle(view, title)
        controller.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Under WebChromeClient's contract, returning true obliges the receiver to call
        // filePathCallback exactly once, with null to cancel; returning false lets WebView take
        // its default path. That duty rests on controller alone.
        return controller.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        sdkClient.onProgressChanged(view, newProgress)
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        sdkClient.onReceivedIcon(view, icon)
    }

    /**
     * Returning sdkClient's answer leaves it in charge: true means it must later confirm or cancel
     * result itself, and false lets WebView show its default dialog.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return sdkClient.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return sdkClient.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return sdkClient.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return sdkClient.onConsoleMessage(consoleMessage)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        sdkClient.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        sdkClient.onPermissionRequest(request)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        sdkClient.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        sdkClient.onHideCustomView()
    }

    /**
     * If sdkClient returns true, it must deliver resultMsg with the new WebView; false means no
     * window is opened.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return sdkClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onCloseWindow(window: WebView?) {
        sdkClient.onCloseWindow(window)
    }
}
