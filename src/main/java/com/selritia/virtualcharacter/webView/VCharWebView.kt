/*
 * Turns JS bridge calls from the page into native actions: login through an RN screen, log upload,
 * closing the activity, sharing, saving images to the gallery and toggling screenshot blocking.
 * Each constructor registers one handler per VCJS2Native value. The handler stores the page's
 * callback in callbackFuncMap under the protocol name, then passes the call to handleJS2Native;
 * destroy removes the same handlers. Saving images first goes through requestSaveImagePermission,
 * then downloads the images one at a time through listener callbacks. route sets cookies based on
 * each URL's top-level domain and, on a debug host, can reload the page with an njb_vchost query
 * parameter.
 */
package com.selritia.virtualcharacter.webView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient

import androidx.activity.result.ActivityResultLauncher

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.netease.jsbridge.CallBackFunction
import com.netease.yq.common.webview.YQWebView
import com.netease.yq.common.webview.YQWebViewConfig
import com.netease.yq.common.webview.protocol.JS2Native
import com.netease.yunxin.kit.common.utils.PermissionUtils
import com.selritia.virtualcharacter.vchar_common.GlobalDialogManager
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity
import com.selritia.virtualcharacter.vchar_common.toast.VcToast
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils
import com.selritia.virtualcharacter.vchar_common.utils.ImageDownloadUtil
import com.selritia.virtualcharacter.vchar_common.utils.ShareUtil
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil
import com.selritia.virtualcharacter.vchar_common.utils.permission.VCPermission

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

class VCharWebView : YQWebView {
    companion object {
        const val TAG = "VCharWebView"
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // All three constructors register the same handlers, so the bridge behaves the same
        // however the view is inflated or created.
        for (item in VCJS2Native.values()) {
            registerHandler(item.name) { data, callbackFunc ->
                callbackFuncMap[item.name] = callbackFunc
                handleJS2Native(item.name, data, callbackFunc)
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        for (item in VCJS2Native.values()) {
            registerHandler(item.name) { data, callbackFunc ->
                callbackFuncMap[item.name] = callbackFunc
                handleJS2Native(item.name, data, callbackFunc)
            }
        }
    }

    constructor(context: Context?) : super(context) {
        for (item in VCJS2Native.values()) {
            registerHandler(item.name) { data, callbackFunc ->
                callbackFuncMap[item.name] = callbackFunc
                handleJS2Native(item.name, data, callbackFunc)
            }
        }
    }

    /**
     * Stays null until setLoginLauncher is called. Without it, njb_login does nothing for a
     * logged-out user.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    fun setLoginLauncher(launcher: ActivityResultLauncher<Intent>) {
        loginLauncher = launcher
    }

    /**
     * Every read returns the shared VCharYQWebViewConfig instance, so all views of this class use
     * one config.
     */
    override val config: YQWebViewConfig get() {
        return VCharYQWebViewConfig.getInstance()
    }

    /**
     * Dispatches on the protocol name and returns false on every path. Unknown names and the
     * listed ignored protocols fall through with no callback.
     */
    override fun handleJS2Native(protocol: String, data: String?, callbackFunc: CallBackFunction): Boolean {
        if (protocol == JS2Native.njb_login.name) {
            // If the user is already logged in, the login result is reported at once and no login
            // screen opens.
            if (UserInfoUtil.isLogin()) {
                onLoginFinished(true)
            } else {
                val uiVariable = JSONObject()
                try {
                    uiVariable.put("isFullScreen", true)
                } catch (e: JSONException) {
                    Log.e(TAG, JS2Native.njb_login.name + ": " + JSON.toJSONString(e))
                }
                // Builds the URL of the RN "login" page on the RN server host. uiVariable asks for
                // that page to show full screen.
                val rnUrl = EnvUtil.getRNUrl(EnvUtil.getRNServerHost(), "login")
                // Needs both a launcher and an Activity context; otherwise the login request is
                // dropped silently.
                if (loginLauncher != null && context is Activity) {
                    RNCommonActivity.launchForResult(context as Activity, loginLauncher, rnUrl, uiVariable)
                }
            }
        } else if (protocol == JS2Native.njb_getAppLog.name) {
            // On upload failure the page still gets a "url" field, holding the last uploaded URL
            // instead of an error, so both paths reply in the same shape.
            VCLogUtil.upload(object : VCLogUtil.UploadLogCallback {
                override fun onSuccess(url: String) {
                    val response = JSONObject()
                    response.put("url", url)
                    callbackFunc.onCallBack(response.toString())
                }

                override fun onFailed(msg: String) {
                    val response = JSONObject()
                    response.put("url", VCLogUtil.getLastUploadUrl())
                    callbackFunc.onCallBack(response.toString())
                }
            })
        } else if (protocol == JS2Native.njb_closeCurrentWebview.name) {
            // Finishes the hosting activity only when the view's context is an Activity.
            if (context is Activity) {
                (context as Activity).finish()
            }
        } else if (
            protocol == JS2Native.njb_getWebviewCount.name
            ||
            protocol == JS2Native.njb_getABTestConfig.name
            ||
            protocol == JS2Native.njb_recharge.name
        ) {
            // 这些协议在此不做处理
        } else if (protocol == VCJS2Native.njb_share.name) {
            // The share data is stored first, then the share dialog is shown. The page gets no
            // callback for this protocol.
            ShareUtil.setShareParams(data)
            GlobalDialogManager.getInstance().showRnShareDialog("shareActivity")
        } else if (protocol == VCJS2Native.njb_saveImages.name) {
            try {
                // Expects data such as {"imageUrls":["u1","u2"]}. Missing or malformed data falls
                // into the catch and replies with code -1.
                val obj = JSONObject(data).get("imageUrls")
                val list: List<String> = GsonUtils.fromLocalJson(obj.toString(), object : TypeToken<List<String>>() {}.type)
                requestSaveImagePermission(context) { result ->
                    if (result) {
                        donwloadImages(list, callbackFunc)
                    } else {
                        val response = JSONObject()
                        // Code 1001 means storage permission was not granted. The other codes for
                        // this protocol come from donwloadImages.
                        response.put("code", 1001)
                        callbackFunc.onCallBack(response.toString())
                    }
                }
            } catch (e: Exception) {
                val response = JSONObject()
                response.put("code", -1)
                callbackFunc.onCallBack(response.toString())
                Log.e(TAG, e.message.toString())
            }
        } else if (protocol == VCJS2Native.njb_setScreenshotConfig.name) {
            try {
                val obj = JSONObject(data)
                // true adds FLAG_SECURE to the window of the current activity, which blocks
                // screenshots; false clears the flag. A missing "disable" key or a null current
                // activity throws and leads to code -1.
                if (obj.getBoolean("disable")) {
                    val window: Window = ContextManager.getInstance().currentActivity!!.window
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    val window: Window = ContextManager.getInstance().currentActivity!!.window
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                val response = JSONObject()
                response.put("code", 0)
                callbackFunc.onCallBack(response.toString())
            } catch (e: Exception) {
                val response = JSONObject()
                response.put("code", -1)
                callbackFunc.onCallBack(response.toString())
                Log.e(TAG, e.message.toString())
            }
        }
        return false
    }

    /**
     * Replies code 0 once every image is saved. An empty list shows a toast and replies -1 without
     * downloading anything.
     */
    fun donwloadImages(list: List<String>, callbackFunc: CallBackFunction) {
        if (list.isNotEmpty()) {
            // A fresh IntRef starts at 0. It is the cursor shared by all the chained download
            // callbacks.
            downloadNextImage(Ref.IntRef(), list, this, callbackFunc)
        } else {
            VcToast.showShortToast("图片无效")
            callbackFunc.onCallBack(JSONObject().put("code", -1).toString())
        }
    }

    // 依次下载图片，全部成功后回调code 0，任一失败回调code -1
    private fun downloadNextImage(index: Ref.IntRef, list: List<String>, view: VCharWebView, function: CallBackFunction) {
        // With 3 URLs, each success raises the index (0→1→2→3) and recurses. At 3 the reply is
        // code 0. If index 1 fails, the chain stops with -1, image 0 stays saved and image 2 is
        // never fetched.
        if (index.element < list.size) {
            val currentUrl = list[index.element]
            Log.e("devlog", "currentUrl=$currentUrl")
            ImageDownloadUtil.downloadImageToGallery(
                view.getContext(),
                currentUrl,
                null,
                object : ImageDownloadUtil.DownloadListener {
                    override fun onDownloadSuccess(filePath: String) {
                        index.element += 1
                        downloadNextImage(index, list, view, function)
                    }

                    override fun onDownloadFailed(errorMessage: String) {
                        VcToast.showShortToast(errorMessage)
                        val response = JSONObject()
                        response.put("code", -1)
                        function.onCallBack(response.toString())
                    }
                }
            )
        } else {
            val response = JSONObject()
            response.put("code", 0)
            function.onCallBack(response.toString())
        }
    }


    /**
     * Only API 28 and below check the storage read/write permissions. Newer versions report true
     * at once without asking.
     */
    fun requestSaveImagePermission(context: Context?, callback: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val permissions = arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            if (PermissionUtils.hasPermissions(context, *permissions)) {
                callback(true)
            } else {
                VCPermission.requirePermissions(context, *permissions)
                    .request(object : VCPermission.PermissionCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            // Both permissions must be among those granted; a partial grant counts
                            // as refusal.
                            val result = HashSet(permissionsGranted).containsAll(listOf(*permissions))
                            if (result) {
                                callback(true)
                            } else {
                                // The callback runs before the toast. Denial and exception take
                                // the same false path.
                                callback(false)
                                VcToast.showShortToast("请在设置页面添加相关权限")
                            }
                        }

                        override fun onDenial(permissionsDenial: List<String>, permissionDenialForever: List<String>) {
                            VcToast.showShortToast("请在设置页面添加相关权限")
                            callback(false)
                        }

                        override fun onException(exception: Exception) {
                            VcToast.showShortToast("请在设置页面添加相关权限")
                            callback(false)
                        }
                    })
            }
        } else {
            callback(true)
        }
    }

    /*
    * 判断url的顶级域名是否为Lofter或VChar域名
    * 如果是，且当前为测试环境，则拼接njb_vchost参数（指向不同后端环境）并额外设置测试host的cookies
    *   */
    override fun route(url: String?): Boolean {
        // A null url skips everything and returns false.
        url?.let {
            // The URL is decoded before parsing. A URL without a host returns false before any
            // cookie is set.
            val host = Uri.parse(Uri.decode(url)).host ?: return false
            val domain = DomainUtils.getTopLevelDomain(host)
            if (DomainUtils.checkLofterDomain(domain) || DomainUtils.checkVCharDomain(domain)) {
                // 如果是Lofter或VChar的域名，需要cookies
                if (EnvUtil.isDebugHost()) {
                    var h5OrigRoot = EnvUtil.getHost()
                    h5OrigRoot = h5OrigRoot.replace("https://", "")
                    val vcUrl = setExtraQueryParams(url, "njb_vchost", h5OrigRoot)
                    // Sets cookies for the test host's own top-level domain, passed as both the
                    // url and the domain.
                    val hostTopLevel = DomainUtils.getTopLevelDomain(Uri.parse(EnvUtil.getHost()).host)
                    setVCharCookies(hostTopLevel, hostTopLevel)
                    setVCharCookies(url, domain)
                    // The page is loaded again with the param, unless it already has it.
                    if (!url.contains("njb_vchost=")) {
                        // The cookies above are already set before this reload. The njb_vchost
                        // check stops the reloaded URL from being rewritten again.
                        loadUrl(vcUrl)
                        return true
                    }
                } else {
                    setVCharCookies(url, domain)
                }
            } else {
                // Here the domain is neither Lofter nor VChar, so setVCharCookies matches no
                // branch and sets nothing.
                setVCharCookies(url, domain)
            }
        }
        return false
    }

    // 将给定的cookies写入url对应的WebView cookies
    fun setInnerCookies(url: String, cookies: Map<String, String>) {
        // Accepts first- and third-party cookies for this view. Each map entry is written as its
        // own "key=value" cookie, then flushed.
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(this, true)
        for ((key, value) in cookies) {
            cookieManager.setCookie(url, "$key=$value")
        }
        cookieManager.flush()
    }

    // 根据顶级域名设置对应的cookies
    fun setVCharCookies(url: String, topLevelDomain: String) {
        // VChar is checked before Lofter, and each domain gets a different cookie setter. Any
        // other domain gets no cookies.
        if (DomainUtils.checkVCharDomain(topLevelDomain)) {
            setCookiesInternal(url)
        } else if (DomainUtils.checkLofterDomain(topLevelDomain)) {
            // 如果是Lofter的域名，需要cookies
            setCookies(url)
        }
    }

    // 设置查询参数
    fun setExtraQueryParams(url: String, key: String, value: String): String {
        // Appends without encoding: "a?b=1" becomes "a?b=1&k=v", and "a" becomes "a?k=v".
        return if (url.contains("?")) {
            "$url&$key=$value"
        } else {
            "$url?$key=$value"
        }
    }

    override fun getWebChromeClient(): WebChromeClient {
        // Below API 26 a plain WebChromeClient is used instead of the one from the parent class.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.getWebChromeClient()
        } else WebChromeClient()
    }

    override fun destroy() {
        // Removes one handler for each VCJS2Native name, mirroring the registration in the
        // constructors.
        super.destroy()
        VCJS2Native.values().forEach {
            removeHandler(it.name)
        }
    }

}
