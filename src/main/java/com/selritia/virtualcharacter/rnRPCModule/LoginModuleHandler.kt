/*
 * Answers login-related RPC calls from React Native pages by mapping each method name to a nested
 * handler class that works through the URSLoginMethod singleton. Each handler reads its arguments
 * from rpcMessage.params and starts either a direct call or a callback-based operation. Most then
 * reply through dispatcher.callbackResult, with configSuccess wrapping an RPCResponse or
 * configError carrying a code and a message. The handlers share two StorageUtil entries: the
 * prefetch handlers write the prefetched phone number, several failure paths delete it along with
 * its time, and the cache handler reads the number back. getOnePassLoginTicket runs its own
 * prefetch first and requests the ticket only after that prefetch succeeds.
 */
package com.selritia.virtualcharacter.rnRPCModule

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ActivityEventListener
import com.google.gson.Gson
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcInnerHandler
import com.netease.cloudmusic.reactnative.rpc.handler.base.RNRpcModuleHandler
import com.netease.loginapi.expose.URSAPI
import com.netease.loginapi.expose.URSAPICallback
import com.netease.loginapi.expose.URSException
import com.netease.loginapi.expose.vo.SmsUnlockCode
import com.netease.loginapi.expose.vo.URSAccount
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaListener
import com.netease.oauth.URSOauth
import com.netease.urs.android.sfl.URSPhoneNumber
import com.netease.urs.android.sfl.callback.Callback
import com.selritia.virtualcharacter.login.URSLoginMethod
import com.selritia.virtualcharacter.utils.InitUtil
import com.selritia.virtualcharacter.vchar_common.RNLoginActivity
import com.selritia.virtualcharacter.vchar_common.base.IVcRNContext
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils
import com.selritia.virtualcharacter.vchar_common.utils.ShareUtil
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil
import org.json.JSONObject
import java.util.Date

/**
 * Module-level handler that accepts only RN pages and registers the method-name table below; the
 * nested classes do all the work and reach the companion members directly.
 */
class LoginModuleHandler(dispatcher: RNJSBridgeDispatcher) : RNRpcModuleHandler(dispatcher) {
    companion object {
        /**
         * Log tag used by every nested handler's VCLogUtil call; it holds the fully qualified
         * class name, so log lines from all handlers group under one tag.
         */
        var TAG: String = LoginModuleHandler::class.java.name

        /**
         * Forwards activity results to the "vcharacter" URSOauth instance; the QQ, WeChat and Weibo
         * handlers each remove it before adding it, so it is registered once.
         */
        private val oauthListener = object : ActivityEventListener {
            // No requestCode filtering happens here, so every result the react context delivers
            // while this listener is attached reaches the URSOauth object obtained under
            // "vcharacter".
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
                URSOauth.obtain("vcharacter").onActivityResult(requestCode, resultCode, data)
            }

            override fun onNewIntent(intent: Intent?) {
                // DO NOTHING
            }
        }
    }

    /**
     * The module and each nested handler repeat the same check, so none of these methods is served
     * to a web type other than WebType.RN.
     */
    override fun supportWebType(webType: WebType): Boolean {
        return WebType.RN == webType
    }

    /**
     * The map stores classes rather than instances, and each key must equal the method string the
     * JS side sends; a handler class added below needs an entry here before any call can reach it.
     */
    override fun initHandler() {
        // 设置接口名和handler的map
        mHandlerClassMap["initMobApp"] = InitMobAppHandler::class.java
        mHandlerClassMap["clearConfig"] = ClearConfigHandler::class.java
        mHandlerClassMap["getAppId"] = GetAppIdHandler::class.java
        mHandlerClassMap["isPhoneAccountExist"] = IsPhoneAccountExistHandler::class.java
        mHandlerClassMap["requestLogin"] = RequestLoginHandler::class.java
        mHandlerClassMap["acquireSmsCode"] = AcquireSmsCodeHandler::class.java
        mHandlerClassMap["verifySmsCode"] = VerifySmsCodeHandler::class.java
        mHandlerClassMap["prefetchPhoneNumbers"] = PrefetchPhoneNumbersHandler::class.java
        mHandlerClassMap["getMobileOperator"] = GetMobileOperatorHandler::class.java
        mHandlerClassMap["getOnePassLoginTicket"] = GetOnePassLoginTicketHandler::class.java
        mHandlerClassMap["qqAuth"] = QQAuthHandler::class.java
        mHandlerClassMap["wxAuth"] = WxAuthHandler::class.java
        mHandlerClassMap["sinaAuth"] = SinaAuthHandler::class.java
        mHandlerClassMap["lofterAuth"] = LofterAuthHandler::class.java
        mHandlerClassMap["isAppInstalled"] = IsAppInstalledHandler::class.java
        // The key is not derived from the class name; it is the exact method name the JS side must
        // use to read the cached number and app id.
        mHandlerClassMap["prefetchPhoneNumbersAndGetAppIdByCache"] = PrefetchAndUrsAppIdByCacheHandler::class.java
    }

    /**
     * 初始化mob和网易应用
     */
    class InitMobAppHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        /**
         * The reply is asynchronous: nothing is sent until initMobApp calls one of the two
         * callback methods below, and whichever of them fires sends the single reply for this
         * rpcMessage.
         */
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            URSLoginMethod.getInstance().initMobApp(object : URSAPICallback {
                override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                    // The library's raw response is placed under "ursAppId" without conversion; if
                    // it is null, org.json's put removes the key, so the payload arrives as an
                    // empty object.
                    val jsonR = JSONObject().put(
                        "ursAppId", response)
                    // apiCode falls back to -1 when the callback supplies no api or the api has no
                    // code, so a null api yields apiCode(-1).
                    val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(jsonR).build()
                    dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
                }

                // Only code and msg reach JS; errorType, subCode and errorDescription are dropped,
                // and a null msg becomes the fixed "未知错误" text.
                override fun onError(api: URSAPI?, errorType: Int, code: Int, subCode: Int, msg: String?, errorDescription: Any?, tag: Any?) {
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(rpcMessage, code, msg ?: "未知错误")
                    )
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 清除网易配置
     */
    class ClearConfigHandler(private val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        /**
         * Runs synchronously. The reply is sent once clearURSConfig returns, and it always reports
         * "success" with no apiCode set. The prefetched phone number cached in StorageUtil is not
         * touched here.
         */
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            URSLoginMethod.getInstance().clearURSConfig()
            val jsonR = JSONObject().put("result", "success")

            val rpcResponse = RPCResponse.Builder().response(jsonR).build()
            dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }

    }

    /**
     * 获取网易应用唯一ID
     */
    class GetAppIdHandler(private val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            // When getURSAppId returns null, put removes the key, so JS receives an object without
            // "ursAppId" rather than a null field.
            val jsonR = JSONObject().put(
                "ursAppId", URSLoginMethod.getInstance().getURSAppId()
            )
            val rpcResponse = RPCResponse.Builder().response(jsonR).build()
            dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 获取手机运营商
     */
    class GetMobileOperatorHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // Synchronous property read with no logging; as with the app id, a null operator
            // leaves the "mobileOperator" key out of the reply.
            val result = URSLoginMethod.getInstance().mobileOperator
            val jsonR = JSONObject().put("mobileOperator", result)
            val rpcResponse = RPCResponse.Builder().response(jsonR).build()
            dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 判断手机号账户是否存在
     */
    class IsPhoneAccountExistHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // optString yields "" for a missing key, so a call without phoneNum still reaches
            // isPhoneAccountExist, with an empty string.
            val phoneNum = rpcMessage.params.optString("phoneNum")
            VCLogUtil.i(TAG, rpcMessage.method + "phoneNum=" + phoneNum)
            URSLoginMethod.getInstance().isPhoneAccountExist(phoneNum, object : URSAPICallback {
                override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                    // Gson turns the library's response object into JSON text field by field, and
                    // JSONObject then re-parses that text so JS receives an object rather than a
                    // string.
                    val res = Gson().toJson(response).let {
                        if (it.isNullOrEmpty()) {
                            ""
                        } else {
                            it
                        }
                    }
                    val jsonR = res.let { JSONObject(it) }

                    // The same -1 fallback as initMobApp applies when no api is supplied.
                    val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(jsonR).build()
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                    )
                }

                override fun onError(
                    api: URSAPI?,
                    errorType: Int,
                    code: Int,
                    subCode: Int,
                    msg: String?,
                    errorDescription: Any?,
                    tag: Any?
                ) {
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, msg ?: "未知错误"
                        )
                    )
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 发送短信
     */
    class AcquireSmsCodeHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // A missing phoneNum is sent as "".
            val phoneNum = rpcMessage.params.optString("phoneNum")
            // The foreground activity known to ContextManager is passed through as is and may be
            // null.
            val activity: Activity? = ContextManager.getInstance().currentActivity
            VCLogUtil.i(TAG, rpcMessage.method + "phoneNum=" + phoneNum)
            URSLoginMethod.getInstance()
                .acquireSmsCode(phoneNum, activity, object : URSAPICallback {
                    override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                        val jsonR = Gson().toJson(response)?:""
                        val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(jsonR)).build()
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configSuccess(
                                rpcMessage, rpcResponse
                            )
                        )
                    }

                    override fun onError(
                        api: URSAPI?,
                        errorType: Int,
                        code: Int,
                        subCode: Int,
                        msg: String?,
                        errorDescription: Any?,
                        tag: Any?
                    ) {
                        // Both values default to "", so the error reply always carries the
                        // "unlockCode" and "number" keys even when the failure has nothing to
                        // unlock.
                        var unlockCode = ""
                        var number = ""
                        // They are filled only when code is 411 and errorDescription is a
                        // URSException whose exposedErrorResponse is an SmsUnlockCode. For
                        // example, code 411 with such a response copies both of its fields, while
                        // any other code, or a different response type, leaves both as "".
                        if (code == 411) {
                            val expose = errorDescription as? URSException
                            expose?.exposedErrorResponse?.apply {
                                if (this is SmsUnlockCode) {
                                    unlockCode = this.unlockCode
                                    number = this.number
                                }
                            }
                        }
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configErrorWithData(
                                rpcMessage,
                                code,
                                msg ?: "未知错误",
                                "unlockCode",
                                unlockCode,
                                "number",
                                number
                            )
                        )
                        VCLogUtil.e(TAG, rpcMessage.method + "unlockCode=" + unlockCode)
                        // Every send failure, not only code 411, deletes the cached prefetched
                        // number and its time after JS has already been answered, so the cache
                        // handler no longer sees the old number.
                        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                    }
                })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 校验验证码
     */
    class VerifySmsCodeHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // All three arguments fall back to the org.json defaults when missing: "" for the
            // strings and false for isUpSMS.
            val phoneNum = rpcMessage.params.optString("phoneNum")
            val smsCode = rpcMessage.params.optString("smsCode")
            val isUpSMS = rpcMessage.params.optBoolean("isUpSMS")
            VCLogUtil.i(TAG, rpcMessage.method + "phoneNum" + phoneNum)
            URSLoginMethod.getInstance()
                .verifySmsCode(phoneNum, smsCode, isUpSMS, object : URSAPICallback {
                    override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                        val res = Gson().toJson(response)?:""
                        val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(res)).build()
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                        )
                    }

                    override fun onError(
                        api: URSAPI?,
                        errorType: Int,
                        code: Int,
                        subCode: Int,
                        msg: String?,
                        errorDescription: Any?,
                        tag: Any?
                    ) {
                        // Unlike the send-code handler, a failed verification leaves the cached
                        // prefetched number in place.
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configError(
                                rpcMessage, code, msg ?: "未知错误"
                            )
                        )
                        VCLogUtil.e(TAG, rpcMessage.method + "onErrorcode=" + code)
                    }
                })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 预取号
     */
    class PrefetchPhoneNumbersHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // The "s1-8" event marks the start of the prefetch, and "s1-9" below marks its end
            // with "true" plus the number, or "false" plus the error message.
            InitUtil.prefetchEvent("s1-8", "", "")
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            URSLoginMethod.getInstance().prefetchPhoneNumbers(object : Callback<URSPhoneNumber> {
                override fun onSuccess(ret: URSPhoneNumber) {

                    // quickSharePhone wins unless it is null or empty, in which case
                    // ydOnePassPhone is used. For example, quickSharePhone "" with ydOnePassPhone
                    // "x" yields "x".
                    val phoneNum = if (ret.quickSharePhone.isNullOrEmpty()) {
                        ret.ydOnePassPhone
                    } else {
                        ret.quickSharePhone
                    }

                    // The number and the current epoch milliseconds are stored before replying, so
                    // a prefetchPhoneNumbersAndGetAppIdByCache call made after this reply already
                    // finds the number.
                    StorageUtil.putString(StorageUtil.KEY_PREFETCH_PHONE_NUMBER, phoneNum)
                    StorageUtil.putLong(
                        StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME, Date().time
                    )

                    val jsonR = JSONObject().put("phoneNumber", phoneNum)
                    val rpcResponse = RPCResponse.Builder().response(jsonR).build()
                    dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
                    // The success event is logged after JS has been answered, so the reply does
                    // not wait on it.
                    InitUtil.prefetchEvent("s1-9", "true", phoneNum)
                }

                // A failed prefetch replies with the library's own code and message and leaves any
                // earlier cached number as it was.
                override fun onError(code: Int, msg: String) {
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, msg
                        )
                    )
                    InitUtil.prefetchEvent("s1-9", "false", msg)
                    VCLogUtil.e(TAG, rpcMessage.method + "onError" + code)
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 获取一键登录ticket
     */
    class GetOnePassLoginTicketHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // The same start and end events as prefetchPhoneNumbers are logged here, because this
            // handler runs that prefetch as its first step.
            InitUtil.prefetchEvent("s1-8", "", "")
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            URSLoginMethod.getInstance().prefetchPhoneNumbers(object : Callback<URSPhoneNumber> {
                override fun onSuccess(ret: URSPhoneNumber) {
                    val phoneNum = if (ret.quickSharePhone.isNullOrEmpty()) {
                        ret.ydOnePassPhone
                    } else {
                        ret.quickSharePhone
                    }

                    // Only the number is cached on this path; KEY_PREFETCH_PHONE_NUMBER_TIME is
                    // not written here, unlike in prefetchPhoneNumbers.
                    StorageUtil.putString(StorageUtil.KEY_PREFETCH_PHONE_NUMBER, phoneNum)
                    // The ticket request starts only after a successful prefetch, and its
                    // callbacks send the single reply for this rpcMessage; the "true" event below
                    // is logged right after the request starts, not after it completes.
                    getOnePassLoginTicketInner(rpcMessage)
                    InitUtil.prefetchEvent("s1-9", "true", phoneNum)
                }

                // When the prefetch fails, the ticket is never requested and this error is the
                // reply.
                override fun onError(code: Int, msg: String) {
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, msg
                        )
                    )
                    InitUtil.prefetchEvent("s1-9", "false", msg)
                    VCLogUtil.e(TAG, rpcMessage.method + "onError" + code)
                }
            })

        }

        /**
         * 获取一键登录
         */
        fun getOnePassLoginTicketInner(rpcMessage: NativeRpcMessage) {
            // Second step of getOnePassLoginTicket; it replies to the rpcMessage passed in from
            // that prefetch.
            URSLoginMethod.getInstance().getOnePassLoginTicket(object : Callback<URSAccount> {
                override fun onSuccess(ret: URSAccount) {
                    // Payload keys are renamed from URSAccount fields: mobileAccount becomes
                    // "ydAccount", getSSN() becomes "ssn" and hasPasswordSet() becomes
                    // "flag_pass". Any field that is null drops its key.
                    val jsonR = JSONObject().put("product", ret.product).put("token", ret.token)
                        .put("ydAccount", ret.mobileAccount).put("ssn", ret.getSSN())
                        .put("flag_pass", ret.hasPasswordSet()).put("verifyTime", ret.verifyTime)
                        .put("mobile", ret.mobile)
                    val rpcResponse = RPCResponse.Builder().response(jsonR).build()
                    dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
                }

                override fun onError(code: Int, msg: String) {
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, msg
                        )
                    )
                    // A failed ticket request deletes the number that the prefetch step cached
                    // moments earlier, along with any stored time.
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * QQ第三方登录
     */
    class QQAuthHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // The dispatcher's activity is used for both listener registration and the auth call.
            val mActivity = dispatcher.activity
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            // The shared oauthListener is attached only when the activity implements IVcRNContext
            // and has a react context; otherwise qqAuth still runs, but without this listener.
            if (mActivity is IVcRNContext) {
                // Removing before adding keeps a single registration of the same listener object,
                // however many times qqAuth is called on that react context.
                mActivity.reactContext?.removeActivityEventListener(oauthListener)
                mActivity.reactContext?.addActivityEventListener(oauthListener)
            }
            URSLoginMethod.getInstance().qqAuth(mActivity, object : URSAPICallback {
                override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                    val res = Gson().toJson(response)?:""
                    val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(res)).build()
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                    )
                }

                override fun onError(
                    api: URSAPI?, errorType: Int, code: Int, subCode: Int, msg: String?, errorDescription: Any?, tag: Any?
                ) {
                    // The message is chosen in order: ursErrorInfo.cnMsg when ursErrorInfo exists,
                    // otherwise msg, then "未知错误". If ursErrorInfo exists but its cnMsg is null,
                    // the reply carries "未知错误" even when msg has text.
                    var errorMsg = msg
                    if (errorDescription is URSException && errorDescription.ursErrorInfo != null) {
                        errorMsg = errorDescription.ursErrorInfo?.cnMsg
                    }
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, errorMsg?:"未知错误"
                        )
                    )
                    // As with the other login failures, a failed QQ login also deletes the cached
                    // prefetched number and its time.
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                    VCLogUtil.e(TAG, rpcMessage.method + "onError" + code)
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 微信第三方登录
     */
    class WxAuthHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // Same flow as qqAuth, including the shared listener and the error-message order; only
            // the URSLoginMethod call differs.
            val mActivity = dispatcher.activity
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            if (mActivity is IVcRNContext) {
                mActivity.reactContext?.removeActivityEventListener(oauthListener)
                mActivity.reactContext?.addActivityEventListener(oauthListener)
            }
            URSLoginMethod.getInstance().wxAuth(mActivity, object : URSAPICallback {
                override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                    val res = Gson().toJson(response)?:""
                    val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(res)).build()
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                    )
                }

                override fun onError(
                    api: URSAPI?, errorType: Int, code: Int, subCode: Int, msg: String?, errorDescription: Any?, tag: Any?
                ) {
                    var errorMsg = msg
                    if (errorDescription is URSException && errorDescription.ursErrorInfo != null) {
                        errorMsg = errorDescription.ursErrorInfo?.cnMsg
                    }
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, errorMsg?:"未知错误"
                        )
                    )
                    // A failed WeChat login clears the prefetch cache in the same way.
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                    VCLogUtil.e(TAG, rpcMessage.method + "onError" + code)
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 微博第三方登录
     */
    class SinaAuthHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // Same flow as qqAuth; only the call differs, and sinaAuth is used here.
            val mActivity = dispatcher.activity
            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            if (mActivity is IVcRNContext) {
                mActivity.reactContext?.removeActivityEventListener(oauthListener)
                mActivity.reactContext?.addActivityEventListener(oauthListener)
            }
            URSLoginMethod.getInstance().sinaAuth(mActivity, object : URSAPICallback {
                override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                    val res = Gson().toJson(response)?:""
                    val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(res)).build()
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                    )
                }

                override fun onError(
                    api: URSAPI?, errorType: Int, code: Int, subCode: Int, msg: String?, errorDescription: Any?, tag: Any?
                ) {
                    var errorMsg = msg
                    if (errorDescription is URSException && errorDescription.ursErrorInfo != null) {
                        errorMsg = errorDescription.ursErrorInfo?.cnMsg
                    }
                    dispatcher.callbackResult(
                        NativeRpcResult.Companion.configError(
                            rpcMessage, code, errorMsg?:"未知错误"
                        )
                    )
                    // A failed Weibo login clears the prefetch cache in the same way.
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                    StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                    VCLogUtil.e(TAG, rpcMessage.method + "onError" + code)
                }
            })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * LOFTER第三方登录
     */
    class LofterAuthHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            val params = rpcMessage.params
            // requestAccess goes into the login H5 URL's token parameter below; this handler does
            // not read it anywhere else.
            val requestAccess = params?.optString("requestAccess")

            VCLogUtil.i(TAG, rpcMessage.method + "|params" + rpcMessage.params)
            val mActivity = dispatcher.activity
            if (mActivity is IVcRNContext) {
                // A new listener is built for each call and captures this rpcMessage, so the reply
                // goes to the call that opened the page. Nothing is sent until the activity result
                // arrives.
                val listener = object : ActivityEventListener {
                    override fun onActivityResult(
                        activity: Activity?,
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        // Results with any other request code are ignored, so they neither reply
                        // nor unregister this listener.
                        if (requestCode == 666001) {
                            val lofterUrl = data?.data
                            // Success requires a result URI whose "result" query parameter counts
                            // as true; Uri.getBooleanQueryParameter treats a missing parameter as
                            // the given false, and "false" or "0" as false. For example,
                            // "result=1&token=t" replies with token "t", while "result=0" takes
                            // the error branch.
                            if (lofterUrl != null && lofterUrl.getBooleanQueryParameter(
                                    "result",
                                    false
                                )
                            ) {
                                val json = JSONObject().put("result", true)
                                    .put("token", lofterUrl.getQueryParameter("token"))
                                val rpcResponse = RPCResponse.Builder().response(json).build()
                                dispatcher.callbackResult(
                                    NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse)
                                )
                            } else {
                                // This branch covers both a missing data URI and a false result.
                                // The message comes from the "errorMsg" parameter when present,
                                // and the code is always -1.
                                val errorMsg = lofterUrl?.getQueryParameter("errorMsg")
                                dispatcher.callbackResult(
                                    NativeRpcResult.Companion.configError(
                                        rpcMessage, -1, errorMsg ?: "未知错误"
                                    )
                                )
                                VCLogUtil.e(TAG, rpcMessage.method + "onError")
                            }
                        }
                    }

                    override fun onNewIntent(intent: Intent?) {
                        // DO NOTHING
                    }
                }
                // Only an RNLoginActivity gets the listener registered. An IVcRNContext activity
                // of another type builds it but never attaches it, so no reply comes from this
                // path.
                if (mActivity is RNLoginActivity) {
                    // A fresh object cannot be de-duplicated by remove-then-add, so rnHandlerMap
                    // remembers the previous listener under "lofterAuth" so it can be detached
                    // first. After a second call, only that call's listener stays attached.
                    if (mActivity.rnHandlerMap.containsKey("lofterAuth")) {
                        mActivity.reactContext?.removeActivityEventListener(mActivity.rnHandlerMap["lofterAuth"] as ActivityEventListener)
                    }
                    mActivity.rnHandlerMap["lofterAuth"] = listener
                    mActivity.reactContext?.addActivityEventListener(listener)
                }
            }

            // The jump happens whether or not a listener was registered. The whole H5 URL, with
            // "&token=" appended, is percent-encoded into the url parameter, so its own & and =
            // signs stay inside that value. "&inside=true" is added after encoding and becomes a
            // parameter of the outer URI.
            RouteUtils.jumpLofter(
                mActivity, "lofter://webview?url=" + Uri.encode(
                    ConfigUtil.getLofterLoginH5Url() + "&token=$requestAccess"
                ) + "&inside=true"
            )
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 判断App是否安装
     */
    class IsAppInstalledHandler(private val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // ShareUtil turns the appName string into a package name; a missing appName is passed
            // to it as "".
            val packageName = ShareUtil.matchPackageName(rpcMessage.params.optString("appName"))
            val isValid = ShareUtil.isThirdPartyAppInstalled(
                ContextManager.getInstance().context,
                packageName
            )
            // Replies synchronously with a boolean that comes only from whether the package is
            // installed.
            val jsonR = JSONObject().put("result", isValid)
            val rpcResponse = RPCResponse.Builder().response(jsonR).build()
            dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }

    }

    /**
     * Password login. Any of three places can answer JS: the login callback, a captcha closed by
     * the user, or a captcha error.
     */
    class RequestLoginHandler(val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            val phoneNum = rpcMessage.params.optString("phoneNum")
            // The password comes straight from the JS params and is forwarded; only the phone
            // number is logged.
            val password = rpcMessage.params.optString("password")
            // Both flags default to false when absent, and are passed unchanged to
            // requestURSLogin.
            val isMd5Pwd = rpcMessage.params.optBoolean("isMd5Pwd")
            val encryptPassword = rpcMessage.params.optBoolean("encryptPassword")
            val activity = ContextManager.getInstance().currentActivity
            VCLogUtil.i(TAG, rpcMessage.method + "phoneNum=" + phoneNum)
            URSLoginMethod.getInstance().requestURSLogin(
                phoneNum,
                password,
                isMd5Pwd,
                encryptPassword,
                activity,
                object : URSAPICallback {
                    override fun onSuccess(api: URSAPI?, response: Any?, tag: Any?) {
                        val res = Gson().toJson(response)?:""
                        // As in the other handlers, the response object is turned into JSON text
                        // and parsed back into an object, with the -1 apiCode fallback.
                        val rpcResponse = RPCResponse.Builder().apiCode(api?.code?:-1).response(JSONObject(res)).build()

                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configSuccess(
                                rpcMessage, rpcResponse
                            )
                        )
                    }

                    override fun onError(
                        api: URSAPI?,
                        errorType: Int,
                        code: Int,
                        subCode: Int,
                        msg: String?,
                        errorDescription: Any?,
                        tag: Any?
                    ) {
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configError(
                                rpcMessage, code, msg ?: "未知错误"
                            )
                        )
                        // A failed password login also deletes the cached prefetched number and
                        // its time, after JS has been answered.
                        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
                        StorageUtil.delete(StorageUtil.KEY_PREFETCH_PHONE_NUMBER_TIME)
                    }
                },
                object : CaptchaListener {
                    override fun onValidate(
                        result: String?,
                        validate: String?,
                        message: String?
                    ) {
                        // A passed challenge lets the login go on; its callback above replies.
                        VCLogUtil.i(TAG, rpcMessage.method + "captcha onValidate=" + result)
                    }

                    override fun onClose(closeType: Captcha.CloseType?) {
                        // Closed by the user, the login stops here, so JS gets the error.
                        if (closeType == Captcha.CloseType.USER_CLOSE) {
                            dispatcher.callbackResult(
                                NativeRpcResult.Companion.configError(rpcMessage, -1, "验证已取消")
                            )
                        }
                    }

                    // The captcha's own error code is forwarded instead of -1, so JS cannot tell
                    // it apart from a login error code by range alone.
                    override fun onError(errorCode: Int, message: String?) {
                        dispatcher.callbackResult(
                            NativeRpcResult.Companion.configError(
                                rpcMessage, errorCode, message ?: "未知错误"
                            )
                        )
                    }

                    override fun onReady() {
                        VCLogUtil.i(TAG, rpcMessage.method + "captcha onReady")
                    }
                })
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }

    /**
     * 从缓存中返回预取的手机号和ursAppId，两者都存在时hasCache为true
     */
    class PrefetchAndUrsAppIdByCacheHandler(private val dispatcher: RNJSBridgeDispatcher) :
        RNRpcInnerHandler(dispatcher) {
        override fun handleInner(rpcMessage: NativeRpcMessage) {
            // Only the cached number is read; KEY_PREFETCH_PHONE_NUMBER_TIME is ignored, so the
            // age of the number plays no part in hasCache.
            val phoneNumber = StorageUtil.getString(StorageUtil.KEY_PREFETCH_PHONE_NUMBER)
            VCLogUtil.i(TAG, rpcMessage.method + "phoneNumber=" + phoneNumber)

            val response = RPCResponse.Builder()

            // As elsewhere, a null number or app id drops its key from the reply, while hasCache
            // is always present.
            val jsonObject = JSONObject().put("phoneNumber", phoneNumber).put(
                "ursAppId", URSLoginMethod.getInstance().getURSAppId()
            )
            // getURSAppId is called once for the payload and again for this check. For example, a
            // number "p" with app id "" gives true || false inverted to false; both non-empty give
            // false inverted to true.
            val hasCache =
                (phoneNumber.isNullOrEmpty() || URSLoginMethod.getInstance().getURSAppId()
                    .isNullOrEmpty()).not()
            // The reply is synchronous and made without any network call; an empty cache still
            // returns success, with hasCache false.
            val rpcResponse = response.response(jsonObject.put("hasCache", hasCache)).build()
            dispatcher.callbackResult(NativeRpcResult.Companion.configSuccess(rpcMessage, rpcResponse))
        }

        override fun supportWebType(webType: WebType): Boolean {
            return WebType.RN == webType
        }
    }
}
