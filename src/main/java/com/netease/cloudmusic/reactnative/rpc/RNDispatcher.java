/*
 * Maps module names to message handler classes, builds each handler by reflection on first use,
 * and routes RPC messages and named events to those handlers. Subclasses fill mHandlerClassMap and
 * mReceiverClassMap in the init hooks that the constructor runs. They also supply the web
 * container, the bridge dispatcher passed to handler constructors, and the reply for unknown
 * modules. Created handlers are cached in mHandlers, and those judged event receivers also go into
 * mReceivers, which dispatchEvent walks.
 */
package com.netease.cloudmusic.reactnative.rpc;

import com.netease.cloudmusic.core.jsbridge.handler.EventReceiver;
import com.netease.cloudmusic.core.jsbridge.handler.IOtherThreadHandler;
import com.netease.cloudmusic.core.jsbridge.handler.MessageHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ThreadType;
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.rpc.webcontainer.base.IWebContainer;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RNDispatcher {

    /**
     * Module name to handler class; getHandler and invokeThreadType both read it.
     */
    protected HashMap<String, Class<? extends MessageHandler>> mHandlerClassMap = new HashMap<>();
    private HashMap<String, MessageHandler> mHandlers = new HashMap<>();
    /**
     * Event name to the exact handler classes that should receive that event.
     */
    protected HashMap<String, Class[]> mReceiverClassMap = new HashMap<>();
    protected ArrayList<EventReceiver> mReceivers = new ArrayList<>();
    protected IWebContainer mWebContainer;

    /**
     * These hooks run before any subclass field initializer or constructor body. Overrides can
     * therefore rely only on the maps declared here, not on mWebContainer or on subclass state.
     */
    protected RNDispatcher() {
        initHandler();
        initReceiver();
        initListener();
    }

    protected abstract void initHandler();

    protected void initReceiver() {
    }

    protected void initListener() {
    }

    protected abstract boolean isEventReceiver(MessageHandler handler);

    /**
     * Returns null for an unregistered module. Handler classes that implement IOtherThreadHandler
     * report OTHER, and every other registered class reports MAIN.
     */
    public ThreadType invokeThreadType(String module) {
        Class<? extends MessageHandler> clazz = mHandlerClassMap.get(module);
        if (clazz == null) {
            return null;
        } else if (IOtherThreadHandler.class.isAssignableFrom(clazz)) {
            return ThreadType.OTHER;
        } else {
            return ThreadType.MAIN;
        }
    }

    public void dispatchRpcMessage(NativeRpcMessage message, String module) {
        dispatchRpcMessage(message, module, false);
    }

    /**
     * 分发rpc消息
     *
     * @param message   message
     * @param isInvoked 为true时不校验WebType
     */
    public void dispatchRpcMessage(NativeRpcMessage message, String module, boolean isInvoked) {
        // A null message is replaced by an empty one, so neither the handler nor notFound ever
        // receives null.
        if (message == null) {
            message = new NativeRpcMessage();
        }

        // A handler runs when it exists and one of three holds: the call is invoked, the handler
        // supports the container's web type, or the container is WEBSOCKET. For example, with
        // isInvoked false, a handler that does not support the current type and a non-WEBSOCKET
        // container, the message ends in notFound.
        MessageHandler messageHandler = getHandler(module);
        if (messageHandler != null && (isInvoked || messageHandler.supportWebType(mWebContainer.getWebType())
                || mWebContainer.getWebType() == WebType.WEBSOCKET)) {
            messageHandler.handle(message);
        } else {
            notFound(message);
        }
    }

    public WebType getWebType() {
        return mWebContainer.getWebType();
    }

    public IWebContainer getWebContainer() {
        return mWebContainer;
    }

    @Deprecated
    protected void dispatchMessage(String module, String method, JSONObject params, JSONArray traps, long seq, String objectId) {
        MessageHandler messageHandler = getHandler(module);
        if (messageHandler != null) {
            messageHandler.handle(method, params, traps, seq, objectId);
        } else {
            notFount(seq, objectId);
        }
    }

    public MessageHandler getHandler(String module) {
        // A cached instance is reused, so each module gets one handler per dispatcher until
        // removeHandler drops it.
        MessageHandler messageHandler = mHandlers.get(module);
        if (messageHandler != null) {
            return messageHandler;
        }

        Class<? extends MessageHandler> messageHandlerClass = mHandlerClassMap.get(module);
        if (messageHandlerClass != null) {
            try {
                // A non-static inner class needs its enclosing instance as the first constructor
                // argument, so this dispatcher is passed there. Such a handler must declare a
                // constructor of (enclosing class, RNJSBridgeDispatcher); any other handler class
                // must declare one of (RNJSBridgeDispatcher).
                if (messageHandlerClass.isMemberClass() && !Modifier.isStatic(messageHandlerClass.getModifiers())) {
                    Constructor<? extends MessageHandler> constructor = messageHandlerClass.getDeclaredConstructor(messageHandlerClass.getEnclosingClass(), RNJSBridgeDispatcher.class);
                    constructor.setAccessible(true);
                    messageHandler = constructor.newInstance(this, getJSBridgeDispatcher());
                } else {
                    Constructor<? extends MessageHandler> constructor = messageHandlerClass.getDeclaredConstructor(RNJSBridgeDispatcher.class);
                    constructor.setAccessible(true);
                    messageHandler = constructor.newInstance(getJSBridgeDispatcher());
                }
                mHandlers.put(module, messageHandler);
                if (isEventReceiver(messageHandler)) {
                    mReceivers.add((EventReceiver) messageHandler);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return messageHandler;
    }

    /**
     * Receives and dispatches the events to the registered event receivers.
     *
     * @param event the custom event name
     * @param params the callback data
     */
    public void dispatchEvent(String event, String params) {
        // Only handlers already created through getHandler are in mReceivers. Each one gets the
        // event only if its exact class is listed for that event, so subclasses do not match.
        Class[] classes = mReceiverClassMap.get(event);
        if (classes != null) {
            int size = mReceivers.size();
            for (int i = 0; i < size; i++) {
                EventReceiver eventReceiver = mReceivers.get(i);
                Class<? extends EventReceiver> eventReceiverClass = eventReceiver.getClass();
                if (containsClass(eventReceiverClass, classes)) {
                    eventReceiver.onEvent(event, params);
                }
            }
        }
    }

    public void dispatchEvent(NativeRpcMessage message) {
        dispatchRpcMessage(message, message.getModule());
    }

    /**
     * Compares classes by identity, so only the exact class counts as a match.
     */
    boolean containsClass(Class klass, Class[] classes) {
        for (Class klass2 : classes) {
            if (klass == klass2)
                return true;
        }
        return false;
    }

    /**
     * Release all handlers
     */
    public void release() {
        for (Map.Entry<String, MessageHandler> entry : mHandlers.entrySet()) {
            entry.getValue().release();
        }
    }

    /**
     * 移除Handler
     */
    public void removeHandler(String event) {
        // Only the cache entry is removed, and the next getHandler builds a new instance. An
        // instance already added to mReceivers stays there and keeps getting events.
        mHandlers.remove(event);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies fields by reference, so the clone gets its own empty handler cache
        // and receiver list. It still shares the class maps and the web container with the source.
        RNDispatcher dispatcher = (RNDispatcher) super.clone();
        dispatcher.mHandlers = new HashMap<>();
        dispatcher.mReceivers = new ArrayList<>();
        return dispatcher;
    }

    protected abstract RNJSBridgeDispatcher getJSBridgeDispatcher();

    protected abstract void notFound(NativeRpcMessage message);

    protected abstract void notFount(long seq, String objectId);

}
