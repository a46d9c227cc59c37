// Stand-in for React Native's ReactInstanceManagerBuilder (react-android 0.71.15): the JS engine and
// the native bridge it builds can't load on a JVM, so build() returns a StandInReactInstanceManager
// (see that file) made from what the caller set: application, packages, bundle file and JS
// exception handler. The setters are the ones this project calls. Compiled with the app, this class
// comes before the served one on the class path.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleFile;
    private JSExceptionHandler mJSExceptionHandler;
    private LifecycleState mInitialLifecycleState = LifecycleState.BEFORE_CREATE;

    ReactInstanceManagerBuilder() {
    }

    /** The stand-in runs no JS engine of its own choosing: the executor factory is not used. */
    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory factory) {
        return this;
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        return this;
    }

    /** A path, or "assets://name" for a bundle in the app's assets. */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    /** JSI modules (TurboModule manager, Fabric) need the native runtime; none is attached. */
    public ReactInstanceManagerBuilder setJSIModulesPackage(JSIModulePackage jsiModulePackage) {
        return this;
    }

    /** Dev support (packager, red box) is off: it needs a device and a packager. */
    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        return this;
    }

    public ReactInstanceManagerBuilder setDevSupportManagerFactory(DevSupportManagerFactory factory) {
        return this;
    }

    /** TurboModules are found through their packages, like the other native modules. */
    public ReactInstanceManagerBuilder setReactPackageTurboModuleManagerDelegateBuilder(
            ReactPackageTurboModuleManagerDelegate.Builder builder) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManagerBuilder setJSExceptionHandler(JSExceptionHandler handler) {
        mJSExceptionHandler = handler;
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        JSBundleLoader loader = null;
        if (mJSBundleFile != null) {
            loader = mJSBundleFile.startsWith("assets://")
                    ? JSBundleLoader.createAssetLoader(mApplication, mJSBundleFile, false)
                    : JSBundleLoader.createFileLoader(mJSBundleFile);
        }
        return new StandInReactInstanceManager(mApplication, loader, mPackages, mJSExceptionHandler, mInitialLifecycleState);
    }
}
