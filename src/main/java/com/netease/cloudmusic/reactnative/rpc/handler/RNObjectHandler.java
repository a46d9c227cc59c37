/*
 * Handles RPC calls that target separate native objects, each keyed by the message's object id. A
 * "new" call clones this prototype and stores the clone under that id. "destroy" removes the
 * entry, and every call, including "new" and "destroy", is then dispatched on the clone for that
 * id. Events fan out to all live clones. release tears down each clone through objectRelease and
 * then empties the registry.
 */
package com.netease.cloudmusic.reactnative.rpc.handler;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.reactnative.rpc.RNJSBridgeDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RNObjectHandler extends RNModuleHandler implements Cloneable {
    protected static final String METHOD_NEW = "new";
    protected static final String METHOD_DESTROY = "destroy";

    /**
     * Registry of live clones keyed by object id. The prototype itself is never stored here.
     */
    private HashMap<String, RNObjectHandler> mObjectMap = new HashMap<>();

    public RNObjectHandler(RNJSBridgeDispatcher jsBridgeDispatcher) {
        super(jsBridgeDispatcher);
    }

    @Override
    public void handle(NativeRpcMessage message) {
        // The lookup happens before branching, so it decides both the duplicate check for "new"
        // and the existence check for "destroy".
        RNObjectHandler handler = mObjectMap.get(message.getObjectId());

        // A repeated "new" for an id that already exists fails with a 400 error. If cloning
        // throws, the trace is printed and handler stays null, so nothing is dispatched and no
        // reply is sent.
        if (METHOD_NEW.equals(message.getMethod())) {
            if (handler != null) {
                mDispatcher.callbackResult(NativeRpcResult.configErrorAndFire(message, 400));
                return;
            }
            try {
                handler = (RNObjectHandler) this.clone();
                mObjectMap.put(message.getObjectId(), handler);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else if (METHOD_DESTROY.equals(message.getMethod())) {
            if (handler == null) {
                mDispatcher.callbackResult(NativeRpcResult.configErrorAndFire(message, 400));
                return;
            } else {
                mObjectMap.remove(message.getObjectId());
            }

        }

        if (handler != null) {
            // Any other method goes to the clone for that id. A call for an unknown id is ignored
            // without a reply.
            handler.dispatchRpcMessage(message, message.getMethod(), mDispatcher.isIgnoreType());
        }
    }

    @Deprecated
    @Override
    final public void handle(String method, JSONObject params, JSONArray files, long tag, String objectId) {
        RNObjectHandler handler = mObjectMap.get(objectId);

        if (METHOD_NEW.equals(method)) {
            if (handler != null) {
                mDispatcher.callbackErrorAndFire(400, tag, objectId);
                return;
            }
            try {
                handler = (RNObjectHandler) this.clone();
                mObjectMap.put(objectId, handler);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else if (METHOD_DESTROY.equals(method)) {
            if (handler == null) {
                mDispatcher.callbackErrorAndFire(400, tag, objectId);
                return;
            } else {
                mObjectMap.remove(objectId);
            }
        }

        if (handler != null) {
            handler.dispatchMessage(method, null, params, files, tag, objectId);
        }
    }

    @Override
    public void onEvent(String type, String data) {
        // Events reach every registered clone but not the prototype, whose own listener counts are
        // never consulted here.
        Iterator<Map.Entry<String, RNObjectHandler>> iterator = mObjectMap.entrySet().iterator();
        Map.Entry<String, RNObjectHandler> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().dispatchEvent(type, data);
        }
    }

    @Override
    final public void release() {
        Iterator<Map.Entry<String, RNObjectHandler>> iterator = mObjectMap.entrySet().iterator();
        Map.Entry<String, RNObjectHandler> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            entry.getValue().objectRelease();
        }
        mObjectMap.clear();
    }

    @SuppressWarnings("WeakerAccess") // 让子类调用
    protected void objectRelease() {
        // Runs the inherited release for this single object.
        super.release();
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Gives each clone its own empty registry and listener counts, so a "new" on one object
        // cannot see another object's children or listeners.
        RNObjectHandler handler = (RNObjectHandler) super.clone();
        handler.mObjectMap = new HashMap<>();
        handler.mEventListenerMap = new HashMap<>();
        return handler;
    }
}
