package com.netease.cloudmusic.reactnative.rpc

import android.app.Activity
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.netease.cloudmusic.core.jsbridge.handler.ThreadType
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult
import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType
import com.netease.cloudmusic.module.reactnative.rpc.INativeRpcModule
import com.netease.cloudmusic.module.reactnative.rpc.msgpack.MsgUnpackUtils
import com.netease.cloudmusic.reactnative.dependency.RNRPCService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.rn.modules.rpc.NativeRpcSpec
import org.json.JSONObject

/**
 * The RPC module of one React Native container: turns what JS sends into NativeRpcMessages for
 * the container's dispatcher, and sends every reply and event back to JS as the event
 * "NERCTNativeRPCModule" whose payload is JSON text in the request's shape
 * ({module, method, _meta: {seq, objectId, keepLive, event}, params: {code, message, data}}).
 */
open class RNNativeRpcModule(reactContext: ReactApplicationContext) : NativeRpcSpec(reactContext),
    INativeRpcModule, IWebContainer, LifecycleEventListener {

    override val webType: WebType = WebType.RN

    /**
     * The host's dispatcher (RNRPCService) with its handlers, or the base one.
     */
    protected val mDispatcher: RNJSBridgeDispatcher =
        RNServiceCenter.get(RNRPCService::class.java)?.getJsBridgeDispatcher(this) ?: RNJSBridgeDispatcher(this)

    val dispatcher: RNJSBridgeDispatcher
        get() = mDispatcher

    init {
        reactContext.addLifecycleEventListener(this)
    }

    override fun getName(): String = INativeRpcModule.RPC_MODULE_NAME

    override fun dispatchJson(jsonString: String) {
        StrMessageConvert().convertToMessage(jsonString)?.let { post(it) }
    }

    override fun dispatchMsgPack(bytes: ByteArray) {
        MsgUnpackUtils.unpackJSONObject(bytes)?.let { dispatchJson(it.toString()) }
    }

    override fun dispatch(msg: ReadableMap) {
        MapMessageConvert().convertToMessage(msg)?.let { post(it) }
    }

    /**
     * Handlers marked IOtherThreadHandler run on the calling thread, all others on the main thread.
     */
    private fun post(message: NativeRpcMessage) {
        val threadType = mDispatcher.invokeThreadType(message.module)
        val runnable = object : DispatchRunnable() {
            override fun invoke(threadType: ThreadType?) {
                dispatchRpcMessage(message)
            }
        }
        if (threadType == ThreadType.OTHER) {
            runnable.setThreadType(ThreadType.OTHER)
            runnable.run()
        } else {
            runnable.setThreadType(ThreadType.MAIN)
            UiThreadUtil.runOnUiThread(runnable)
        }
    }

    override fun dispatchRpcMessage(message: NativeRpcMessage) {
        mDispatcher.dispatchRpcMessage(message, message.module)
    }

    fun callbackRpcResult(result: NativeRpcResult) {
        callbackWithAction(1, result)
    }

    /**
     * Both actions (1: reply, 2: evaluate in the page) reach JS through the same event. Results
     * for a context that is gone are dropped.
     */
    override fun callbackWithAction(action: Int, result: NativeRpcResult) {
        val context = reactApplicationContext
        if (context.hasActiveReactInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(INativeRpcModule.RPC_MODULE_NAME, resultToJson(result))
        }
    }

    private fun resultToJson(result: NativeRpcResult): String {
        val meta = JSONObject().put("seq", result.seq).put("objectId", result.objectId)
            .put("keepLive", result.keepLive()).put("event", result.event)
        val params = JSONObject().put("code", result.code).put("message", result.message).put("data", result.data)
        return JSONObject().put("module", result.module).put("method", result.method)
            .put("_meta", meta).put("params", params).toString()
    }

    override fun onFragmentAttached(fragment: Fragment) {
        mDispatcher.attach(fragment)
    }

    override fun onActivityAttached(activity: Activity) {
        mDispatcher.attach(activity)
    }

    open fun onActivityDestroy(activity: Activity) {
        mDispatcher.release()
    }

    override fun onHostResume() {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        currentActivity?.let { onActivityDestroy(it) }
    }
}
