// Stand-in for the React Native runtime under ReactInstanceManager (react-android 0.71.15): Hermes
// and the C++ bridge can't load on a JVM. This subclass keeps ReactInstanceManager's lifecycle and
// package handling and replaces the context creation: the context gets a StandInCatalystInstance,
// which finds native modules in the packages, loads the bundle and hands JS-bound calls to a
// StandInJsEngine. Root views attached to it are started through that engine.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.soloader.SoLoader;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps ReactInstanceManager's lifecycle but replaces context creation. React Native builds the
 * context on a background thread with a JS executor; here it is built on the UI thread with a
 * StandInCatalystInstance, and attached roots are started through StandInJsEngine.
 */
public class StandInReactInstanceManager extends ReactInstanceManager {
    private static final String TAG = "StandInReactInstance";

    /** Named by getJsExecutorName; nothing creates an executor from it. */
    private static final JavaScriptExecutorFactory STAND_IN_EXECUTOR = new JavaScriptExecutorFactory() {
        @Override
        public JavaScriptExecutor create() {
            throw new UnsupportedOperationException("no native JS executor here");
        }

        @Override
        public void startSamplingProfiler() {
        }

        @Override
        public void stopSamplingProfiler(String filename) {
        }

        @Override
        public String toString() {
            return "StandInJsEngine";
        }
    };

    private final Context mAppContext;
    private final JSBundleLoader mBundleLoader;
    private final JSExceptionHandler mExceptionHandler;
    private final List<com.facebook.react.ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Set<ReactRoot> mRoots = Collections.synchronizedSet(new LinkedHashSet<>());
    private volatile ReactApplicationContext mContext;
    private volatile boolean mStarted;
    private Activity mActivity;

    StandInReactInstanceManager(Application application, JSBundleLoader bundleLoader, List<ReactPackage> packages,
                                JSExceptionHandler exceptionHandler, LifecycleState initialLifecycleState) {
        super(withoutNativeLibraries(application), null, null, STAND_IN_EXECUTOR, bundleLoader, "index.android",
                packages, false, new DefaultDevSupportManagerFactory(), false, null, initialLifecycleState,
                exceptionHandler, null, false, null, 1, -1, null, null, null, null);
        mAppContext = application;
        mBundleLoader = bundleLoader;
        mExceptionHandler = exceptionHandler;
    }

    /** SoLoader in test mode: libraries count as loaded, so ReactInstanceManager's setup needs none. */
    private static Context withoutNativeLibraries(Context context) {
        SoLoader.setInTestMode();
        return context;
    }

    @Override
    public void createReactContextInBackground() {
        // React Native asserts that this is the first call. Here a repeated call is ignored.
        if (mStarted) {
            return;
        }
        mStarted = true;
        UiThreadUtil.runOnUiThread(this::createContext);
    }

    @Override
    public void recreateReactContextInBackground() {
        UiThreadUtil.runOnUiThread(() -> {
            tearDownContext();
            mStarted = true;
            createContext();
        });
    }

    @Override
    public boolean hasStartedCreatingInitialContext() {
        return mStarted;
    }

    @Override
    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    private void createContext() {
        ReactApplicationContext context = new ReactApplicationContext(mAppContext);
        context.setJSExceptionHandler(mExceptionHandler);
        StandInCatalystInstance catalyst = new StandInCatalystInstance(context, getPackages(), mBundleLoader);
        context.initializeWithInstance(catalyst);
        try {
            catalyst.runJSBundle();
        } catch (RuntimeException e) {
            catalyst.destroy();
            handleException(e);
            return;
        }
        catalyst.initialize();
        mContext = context;
        if (getLifecycleState() == LifecycleState.RESUMED && mActivity != null) {
            context.onHostResume(mActivity);
        }
        for (com.facebook.react.ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
        for (ReactRoot root : mRoots.toArray(new ReactRoot[0])) {
            startApplication(root);
        }
    }

    private void tearDownContext() {
        ReactApplicationContext context = mContext;
        mContext = null;
        if (context != null) {
            context.destroy();
        }
        for (ReactRoot root : mRoots.toArray(new ReactRoot[0])) {
            root.getState().set(ReactRoot.STATE_STOPPED);
            root.getRootViewGroup().removeAllViews();
        }
    }

    void handleException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleException(e);
        } else {
            Log.e(TAG, "JS exception without a handler", e);
        }
    }

    @Override
    public void attachRootView(ReactRoot reactRoot) {
        UiThreadUtil.assertOnUiThread();
        mRoots.add(reactRoot);
        if (mContext != null) {
            startApplication(reactRoot);
        }
    }

    @Override
    public void detachRootView(ReactRoot reactRoot) {
        UiThreadUtil.assertOnUiThread();
        if (mRoots.remove(reactRoot)
                && reactRoot.getState().compareAndSet(ReactRoot.STATE_STARTED, ReactRoot.STATE_STOPPED)) {
            reactRoot.getRootViewGroup().removeAllViews();
        }
    }

    private void startApplication(ReactRoot root) {
        if (root.getState().compareAndSet(ReactRoot.STATE_STOPPED, ReactRoot.STATE_STARTED)) {
            StandInJsEngine.of(mContext).runApplication(root);
        }
    }

    @Override
    public void addReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onHostResume(Activity activity) {
        mActivity = activity;
        super.onHostResume(activity);
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        mActivity = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Tear-down is posted to the UI thread, so mContext can still be set just after destroy
        // returns on another thread.
        UiThreadUtil.runOnUiThread(this::tearDownContext);
        mStarted = false;
        mActivity = null;
    }
}
