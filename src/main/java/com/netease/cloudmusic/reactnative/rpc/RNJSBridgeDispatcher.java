/*
 * Concrete JSBridge dispatcher for React Native. It registers the net, _module and ne.jskernel
 * handlers, turns incoming JSON strings into Message objects, and converts them to
 * NativeRpcMessage for routing by module through dispatchRpcMessage. Parse failures and unknown
 * modules are answered with error callbacks. Every callback path ends in
 * mWebContainer.callbackWithAction, either with a ready NativeRpcResult or with one built by
 * compatConfigCallback from a seq, an error or data string, a flag and an object id. It also holds
 * the attached Activity or Fragment for handlers to read.
 */
package com.netease.cloudmusic.reactnative.rpc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.core.jsbridge.IJSBridgeDispatcher;
import com.netease.cloudmusic.core.jsbridge.Message;
import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcResult;
import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer;
import com.netease.cloudmusic.reactnative.engine.RNJSKernelHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.RNCommonHandler;
import com.netease.cloudmusic.reactnative.rpc.handler.RNNetHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSBridge消息分发
 */
public class RNJSBridgeDispatcher extends RNDispatcher implements IJSBridgeDispatcher {

    /**
     * Keys that parseMessage reads from an incoming JSON message.
     */
    public static final String MSG_EVENT = "event";
    public static final String MSG_CLASS = "class";
    public static final String MSG_METHOD = "method";
    public static final String MSG_PARAMS = "params";
    public static final String MSG_TRAPS = "traps";
    public static final String MSG_SEQ = "seq";
    public static final String MSG_OBJECT_ID = "objectId";

    public static final String ON_PAUSE = "onPause";
    public static final String ON_RESUME = "onResume";
    public static final String ON_PAY_AUTH_FINISHED = "onPayAuthFinished";
    public static final String ON_QUERY_CHANGE = "onQueryChange";

    public static final String VERSION = "0.1.2";

    /**
     * code() wraps one of these as {"code": n}. This class itself sends 400 for bad messages and
     * 404 for unknown modules.
     */
    public static final int CODE_OK = 200;//ok   成功
    public static final int CODE_BAD_REQUEST = 400;//bad   错误请求
    public static final int CODE_UNAUTHORIZED_LEGACY = 402;
    public static final int CODE_UNAUTHORIZED = 401;//un   未授权
    public static final int CODE_FORBIDDEN = 403;//fo   拒绝服务
    public static final int CODE_NOT_FOUND = 404;// no   找不到
    public static final int CODE_NOT_ACCEPTABLE = 406;//   不接受
    public static final int CODE_FREQUENCY = 429;//fr   频繁
    public static final int CODE_ERROR = 500;//bad er   服务器内部错误
    public static final int CODE_INTERNAL_ERROR = 510;

    private boolean ignoreType = false;
    private Activity mActivity;
    private Fragment mFragment;

    public boolean isIgnoreType() {
        return ignoreType;
    }

    public void setIgnoreType(boolean ignoreType) {
        this.ignoreType = ignoreType;
    }

    @Override
    public void attach(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void attach(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * mWebContainer is set only after the RNDispatcher constructor has already run initHandler, so
     * initHandler must not use it.
     */
    public RNJSBridgeDispatcher(IWebContainer webContainer) {
        mWebContainer = webContainer;
    }

    @Override
    protected void initHandler() {
        // Keys are module names, matched against the module part that getMethod extracts from
        // "method".
        mHandlerClassMap.put("net", RNNetHandler.class);//网络数据请求
        mHandlerClassMap.put("_module", RNCommonHandler.class);
        mHandlerClassMap.put("ne.jskernel", RNJSKernelHandler.class);
    }

    @Override
    protected void initReceiver() {
        super.initReceiver();
    }

    public Activity getActivity(){
        return mActivity;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void dispatchJSMessage(String jsonStr) {
        // parseMessage has already answered a bad message with a 400 and returned null, and
        // dispatchParsedMessage drops that null.
        dispatchParsedMessage(parseMessage(jsonStr));
    }

    public void dispatchParsedMessage(Message message) {
        if (message != null) {
            NativeRpcMessage msg = NativeRpcMessage.convertMessage(message);
            dispatchRpcMessage(msg, msg.getModule());
        }
    }

    @Override
    protected boolean isEventReceiver(MessageHandler handler) {
        // A handler counts as a receiver if its exact class is listed under any event in
        // mReceiverClassMap.
        Class<? extends MessageHandler> clazz = handler.getClass();
        for (Map.Entry<String, Class[]> entry : mReceiverClassMap.entrySet()) {
            if (containsClass(clazz, entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * json 转 message
     */
    @Override
    public Message parseMessage(String jsonStr) {
        Message message = null;
        try {
            // Two forms are handled. Without "class", "method" carries the module and method name
            // joined by dots. With "class", that value is the module and "method" is the method
            // name, but the pair stays null unless objectId is also present. A missing seq reads
            // as 0.
            JSONObject msg = new JSONObject(jsonStr);
            String event = msg.isNull(MSG_EVENT) ? null : msg.getString(MSG_EVENT);
            String clazz = msg.isNull(MSG_CLASS) ? null : msg.getString(MSG_CLASS);
            if (TextUtils.isEmpty(clazz)) {
                Pair<String, String> methodPair = msg.isNull(MSG_METHOD) ? null : getMethod(msg.getString(MSG_METHOD));
                message = new Message(methodPair, msg.optJSONObject(MSG_PARAMS),
                        msg.optJSONArray(MSG_TRAPS), msg.optLong(MSG_SEQ), null, event);
            } else {
                Pair<String, String> methodPair = msg.isNull(MSG_METHOD) || msg.isNull(MSG_OBJECT_ID) ? null
                        : new Pair<String, String>(clazz, msg.getString(MSG_METHOD));
                message = new Message(methodPair, msg.optJSONObject(MSG_PARAMS),
                        msg.optJSONArray(MSG_TRAPS), msg.optLong(MSG_SEQ),
                        msg.isNull(MSG_OBJECT_ID) ? null : msg.getString(MSG_OBJECT_ID), event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error leaves message null, so the 400 goes out with seq 0 and no object id. An
        // invalid message keeps its own seq and objectId, so the JS side can match the reply.
        if (message == null || message.invalid()) {
            callbackError(CODE_BAD_REQUEST, message == null ? 0 : message.seq
                    , message == null ? null : message.objectId);
            return null;
        }
        return message;
    }

    /**
     * 分发消息
     *
     * @param rpcMessage message
     */
    @Override
    public void dispatchMessage(NativeRpcMessage rpcMessage) {
        dispatchRpcMessage(rpcMessage, rpcMessage.getModule());
    }

    /**
     * Splits on dots: the first part plus any middle parts form the module, and the last part is
     * the method. For "a.b.c.d" the module is "a.b.c" and the method is "d". A name without a dot,
     * such as "net", gives null.
     */
    private Pair<String, String> getMethod(String method) {
        String[] methodInfo = method.split("\\.");
        String middleName = null;
        if (methodInfo.length >= 2) {
            String methodTitle = methodInfo[0];
            String methodName = methodInfo[methodInfo.length - 1];
            if (methodInfo.length > 2) {
                StringBuilder name = new StringBuilder(methodInfo[1]);
                for (int i = 2; i < methodInfo.length - 1; i++) {
                    name.append(".").append(methodInfo[i]);
                }
                middleName = name.toString();
            }
            String module = middleName != null ? methodTitle + "." + middleName : methodTitle;
            // "mp" 前缀的模块未注册时，改用去掉前缀后的模块名
            if ("mp".equals(methodTitle) && middleName != null && !mHandlerClassMap.containsKey(module)) {
                // For example, "mp.net.fetch" first gives module "mp.net". That module is
                // unregistered, so the module becomes "net" and the pair is (net, fetch).
                module = middleName;
            }
            return Pair.create(module, methodName);
        }
        return null;
    }

    @Override
    protected void notFount(long seq, String objectId) {
        // This older path fires a 404 through callbackErrorAndFire with the flag false. notFound
        // below instead replies with a NativeRpcResult through action 1.
        callbackErrorAndFire(CODE_NOT_FOUND, seq, objectId);
    }

    @Override
    protected void notFound(NativeRpcMessage message) {
        callbackResult(NativeRpcResult.configError(message, 404));
    }

    /**
     * 回调结果数据
     *
     * @param code          结果码
     * @param currentSeq    当前回调的消息标识
     * @param currentObject 当前回调的对象标识
     */
    @Override
    @Deprecated
    public void callbackResult(int code, long currentSeq, String currentObject) {
        // code(404) yields the string {"code":404}, which is sent in the data slot, not as an
        // error.
        callbackResult(code(code), currentSeq, currentObject);
    }

    @Deprecated
    public void callbackResultAndFire(int code, long currentSeq, String currentObject) {
        callbackResultAndFire(code(code), currentSeq, currentObject);
    }

    @Deprecated
    public void callbackResult(long seq, String objectId, Object... objects) {
        // objects alternate keys and values, as json expects.
        callbackResult(json(objects), seq, objectId);
    }

    @Deprecated
    public void callbackResultAndFire(long seq, String objectId, Object... objects) {
        callbackResultAndFire(json(objects), seq, objectId);
    }

    /**
     * 回调结果数据
     *
     * @param content       回调数据
     * @param currentSeq    当前回调的消息标识
     * @param currentObject 当前回调的对象标识
     */
    @Deprecated
    public void callbackResult(String content, long currentSeq, String currentObject) {
        // Result variants put the string in the data slot and leave error null. The AndFire
        // variants differ only by passing false as the flag.
        callback(currentSeq, null, content, true, currentObject);
    }

    @Deprecated
    public void callbackResultAndFire(String content, long currentSeq, String currentObject) {
        callback(currentSeq, null, content, false, currentObject);
    }

    @Deprecated
    public void callbackResultForEvaJs(String content, long currentSeq, String currentObject) {
        // Same payload shape as callback, but sent with action 2 instead of 1.
        mWebContainer.callbackWithAction(2,
                NativeRpcResult.compatConfigCallback(currentSeq, null, convertEmptyString(content)
                        , true, convertEmptyString(currentObject)));
    }

    /**
     * 回调错误响应
     *
     * @param code          错误码
     * @param currentSeq    当前回调的消息标识
     * @param currentObject 当前回调的对象标识
     */
    @Deprecated
    public void callbackError(int code, long currentSeq, String currentObject) {
        // Error variants put the string in the error slot and leave data null.
        callback(currentSeq, code(code), null, true, currentObject);
    }

    @Deprecated
    public void callbackErrorAndFire(int code, long currentSeq, String currentObject) {
        callback(currentSeq, code(code), null, false, currentObject);
    }

    @Deprecated
    public void callbackError(long seq, String objectId, Object... objects) {
        callback(seq, json(objects), null, true, objectId);
    }

    @Deprecated
    public void callbackErrorAndFire(long seq, String objectId, Object... objects) {
        callback(seq, json(objects), null, false, objectId);
    }

    public void callbackResult(NativeRpcResult rpcResult) {
        mWebContainer.callbackWithAction(1, rpcResult);
    }

    public void callbackResultForEvaJs(NativeRpcResult rpcResult) {
        mWebContainer.callbackWithAction(2, rpcResult);
    }

    private String code(int code) {
        return json(new Object[]{"code", code});
    }

    private String json(Object... objects) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads pairs, so the array must have an even length with String keys at even indexes.
            // For example, {"code", 400} gives {"code":400}. A JSONException stops filling, but
            // the object built so far is still returned.
            for (int i = 0; i < objects.length; i += 2) {
                jsonObject.put((String) objects[i], objects[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 把空字符串替换成 "\"\""，null 原样返回
     */
    private String convertEmptyString(String source) {
        if (source == null) {
            return null;
        }
        if (TextUtils.equals("", source)) {
            return "\"\"";
        }
        return source;
    }

    @Deprecated
    private void callback(long seq, String error, String data, boolean flag, String objectId) {
        // All three strings pass through convertEmptyString, so an empty error, data or object id
        // reaches the container as a quoted empty string, while null stays null.
        mWebContainer.callbackWithAction(1,
                NativeRpcResult.compatConfigCallback(seq, convertEmptyString(error), convertEmptyString(data)
                        , flag, convertEmptyString(objectId)));
    }

    @Override
    protected RNJSBridgeDispatcher getJSBridgeDispatcher() {
        // getHandler passes this instance to every handler constructor it calls.
        return this;
    }
}
