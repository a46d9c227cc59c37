// Stand-in for the JS side of a React Native instance (the app's bundle running in Hermes, which
// can't run on a JVM; see StandInReactInstanceManager). It reads the bundle and keeps the
// components the bundle registers with AppRegistry.registerComponent; running one puts a view into
// the root view naming the component and its route, then reports CONTENT_APPEARED as React Native
// does. Calls from native into JS modules are kept (getJsCalls; device events also in
// getEmittedEvents); a back press reaches JS, which has no handler and hands it back to native.
// callNative plays JS calling a native module method, e.g.
// callNative("NERCTNativeRPCModule", "dispatchJson", json).
package com.facebook.react;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.uimanager.ReactRoot;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInJsEngine {
    private static final Pattern REGISTER_COMPONENT =
            Pattern.compile("AppRegistry\\.registerComponent\\(\\s*['\"]([^'\"]+)['\"]");

    private final StandInCatalystInstance mCatalyst;
    private final ReactContext mContext;
    private final Set<String> mComponents = new CopyOnWriteArraySet<>();
    private final List<String> mJsCalls = new CopyOnWriteArrayList<>();
    private final List<Object[]> mEmittedEvents = new CopyOnWriteArrayList<>();

    StandInJsEngine(StandInCatalystInstance catalyst, ReactContext context) {
        mCatalyst = catalyst;
        mContext = context;
    }

    /** The engine of a context made by the stand-in React Native. */
    public static StandInJsEngine of(ReactContext context) {
        return ((StandInCatalystInstance) context.getCatalystInstance()).getJsEngine();
    }

    void evaluate(String script, String sourceURL) {
        Matcher matcher = REGISTER_COMPONENT.matcher(script);
        int found = 0;
        while (matcher.find()) {
            mComponents.add(matcher.group(1));
            found++;
        }
        if (script.trim().isEmpty()) {
            throw new JavascriptException("empty bundle " + sourceURL);
        }
        mJsCalls.add("evaluate " + sourceURL + " (" + found + " components)");
    }

    /** The components the loaded bundle registered. */
    public Set<String> getRegisteredComponents() {
        return mComponents;
    }

    void runApplication(ReactRoot root) {
        String appKey = root.getJSModuleName();
        mJsCalls.add("AppRegistry.runApplication " + appKey);
        if (!mComponents.contains(appKey)) {
            mCatalyst.getReactQueueConfiguration().getJSQueueThread().runOnQueue(() ->
                    mContext.handleException(new JavascriptException("Application " + appKey + " has not been registered.")));
            return;
        }
        Bundle props = root.getAppProperties();
        String route = props == null ? null : props.getString("route");
        UiThreadUtil.runOnUiThread(() -> {
            ViewGroup rootView = root.getRootViewGroup();
            TextView page = new TextView(rootView.getContext());
            page.setText(appKey + "\nroute: " + route);
            page.setGravity(Gravity.CENTER);
            page.setTextColor(Color.WHITE);
            rootView.addView(page, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // React Native's UI manager, not the root view, lays out the root's content: the page
            // takes the space of the root view's container, again whenever that changes.
            rootView.getViewTreeObserver().addOnPreDrawListener(() -> layoutPage(root, page));
            layoutPage(root, page);
            ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, appKey, root.getRootViewTag());
        });
    }

    private static boolean layoutPage(ReactRoot root, View page) {
        View container = (View) root.getRootViewGroup().getParent();
        if (container == null) {
            return true;
        }
        int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        int height = container.getHeight() - container.getPaddingTop() - container.getPaddingBottom();
        if (width > 0 && height > 0 && (page.getWidth() != width || page.getHeight() != height)) {
            page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, width, height);
            root.getRootViewGroup().requestLayout();
        }
        return true;
    }

    void callJs(String module, String method, Object[] args) {
        mJsCalls.add(module + "." + method + Arrays.toString(args));
        if ("RCTDeviceEventEmitter".equals(module) && "emit".equals(method)) {
            mEmittedEvents.add(args);
            if ("hardwareBackPress".equals(args[0])) {
                callNative("DeviceEventManager", "invokeDefaultBackPressHandler");
            }
        }
    }

    /** Every call from native into JS, in order, e.g. "RCTDeviceEventEmitter.emit[name, payload]". */
    public List<String> getJsCalls() {
        return mJsCalls;
    }

    /** The device events native emitted to JS: {event name, payload}. */
    public List<Object[]> getEmittedEvents() {
        return mEmittedEvents;
    }

    /** Whether the method or a declaration it overrides (e.g. in a TurboModule's spec) carries @ReactMethod. */
    private static boolean isReactMethod(Class<?> type, Method method) {
        for (Class<?> declaring = type; declaring != null; declaring = declaring.getSuperclass()) {
            try {
                if (declaring.getDeclaredMethod(method.getName(), method.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException notDeclaredHere) {
                // look further up
            }
        }
        return false;
    }

    /**
     * Calls a native module's @ReactMethod as JS would: on the native-modules thread. Returns once
     * the method has run.
     */
    public void callNative(String moduleName, String methodName, Object... args) {
        if (mCatalyst.isDestroyed()) {
            // its queues are gone: nothing would run the call
            throw new IllegalStateException("the page's React instance is destroyed");
        }
        NativeModule module = mCatalyst.getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        Method target = null;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && isReactMethod(module.getClass(), method)
                    && method.getParameterCount() == args.length) {
                target = method;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
        }
        Method call = target;
        try {
            mCatalyst.getReactQueueConfiguration().getNativeModulesQueueThread().callOnQueue(() -> call.invoke(module, args)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(moduleName + "." + methodName + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }
}
