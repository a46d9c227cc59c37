/*
 * Base for React Native bridge handlers that take each incoming RPC message through one guarded
 * entry point. The final handle(NativeRpcMessage) passes the message to handleData, which runs
 * handleInner inside a catch-all. By default handleInner unpacks params, seq and object id into
 * the deprecated three-argument handle. Subclasses override either handleInner or that handle.
 */
package com.netease.cloudmusic.reactnative.rpc.handler;

import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;
import com.netease.cloudmusic.reactnative.utils.EnvContextUtilsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RNInnerHandler implements MessageHandler {
    protected RNJSBridgeDispatcher mDispatcher;

    public RNInnerHandler(RNJSBridgeDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    @Override
    final public void handle(NativeRpcMessage message) {
        handleData(message);
    }

    /**
     * In debug builds the throwable is rethrown so the failure is visible. Otherwise the caller
     * gets a 510 error result and the stack trace is printed.
     */
    private void handleData(NativeRpcMessage message) {
        try {
            handleInner(message);
        } catch (Throwable t) {
            if (EnvContextUtilsKt.isAppDebug()) {
                throw t;
            } else {
                mDispatcher.callbackResult(NativeRpcResult.configError(message, 510));
                t.printStackTrace();
            }
        }
    }

    public void handleInner(NativeRpcMessage message) {
        handle(message.getParams(), message.getSeq(), message.getObjectId());
    }

    @Override
    public boolean supportWebType(WebType webType) {
        // This handler accepts only the RN web type.
        return webType == WebType.RN;
    }

    @Deprecated
    @Override
    final public void handle(String method, JSONObject params, JSONArray files, long seq, String objectId) {
        handle(params, seq, objectId);
    }

    @Deprecated
    public void handle(JSONObject params, long seq, String objectId) {

    }

    @Override
    public void release() {

    }
}
