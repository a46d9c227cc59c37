// Stand-in for React Native's native bridge (CatalystInstanceImpl, C++; see
// StandInReactInstanceManager) and its TurboModule manager: native modules, and the TurboModules of
// the app's packages, come from the instance's packages, created when first asked for; the bundle is read by the StandInJsEngine; every call into a JS module goes to that
// engine. Queues are React Native's own Java message-queue threads.
package com.facebook.react;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSIModule;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike React Native's CatalystInstanceImpl, no native runtime sits behind this class: bundle
 * text and every call toward JS go to StandInJsEngine, which records them. Native modules are held
 * in a map keyed by module name.
 */
public class StandInCatalystInstance implements CatalystInstance {
    private static final String UI_MANAGER = "UIManager";
    private final ReactApplicationContext mContext;
    private final JSBundleLoader mBundleLoader;
    private final ReactQueueConfigurationImpl mQueues;
    private final Map<String, ModuleHolder> mModules = new LinkedHashMap<>();
    private final Map<Class<?>, JavaScriptModule> mJsModules = new HashMap<>();
    private final List<NativeModule> mInitializedModules = new ArrayList<>();
    private final StandInJsEngine mJsEngine;
    private volatile boolean mDestroyed;
    private boolean mInitialized;
    private boolean mHasRunJSBundle;
    private String mSourceURL;

    StandInCatalystInstance(ReactApplicationContext context, List<ReactPackage> packages, JSBundleLoader bundleLoader) {
        mContext = context;
        mBundleLoader = bundleLoader;
        mQueues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(),
                e -> context.handleException(e));
        mJsEngine = new StandInJsEngine(this, context);
        // Later packages replace modules of the same name, as when React Native allows overriding.
        // The UI manager (layout and views driven by JS) is left out: the JS engine stand-in puts
        // its pages into the root views itself, and React Native's views do without a UI manager.
        for (ReactPackage reactPackage : packages) {
            if (reactPackage instanceof TurboReactPackage) {
                TurboReactPackage turboPackage = (TurboReactPackage) reactPackage;
                for (ModuleHolder holder : turboPackage.getNativeModuleIterator(context)) {
                    register(holder);
                }
                // With TurboModules on, the iterator leaves them to the TurboModule manager, which
                // this instance stands in for: it serves the app's. React Native's own need JNI maps.
                if (ReactFeatureFlags.useTurboModules && !reactPackage.getClass().getName().startsWith("com.facebook.react.")) {
                    for (ReactModuleInfo info : turboPackage.getReactModuleInfoProvider().getReactModuleInfos().values()) {
                        if (info.isTurboModule()) {
                            register(new ModuleHolder(info, () -> turboPackage.getModule(info.name(), context)));
                        }
                    }
                }
            } else if (reactPackage instanceof LazyReactPackage) {
                for (ModuleHolder holder : ((LazyReactPackage) reactPackage).getNativeModuleIterator(context)) {
                    register(holder);
                }
            } else {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    register(new ModuleHolder(module));
                }
            }
        }
    }

    private void register(ModuleHolder holder) {
        if (!UI_MANAGER.equals(holder.getName())) {
            mModules.put(holder.getName(), holder);
        }
    }

    StandInJsEngine getJsEngine() {
        return mJsEngine;
    }

    @Override
    public void runJSBundle() {
        if (mBundleLoader == null) {
            throw new JavascriptException("no JS bundle to run (a packager would serve it)");
        }
        // React Native refuses a second run with "JS bundle was already loaded!". Here each call
        // loads the bundle again.
        mSourceURL = mBundleLoader.loadScript(this);
        mHasRunJSBundle = true;
    }

    @Override
    public boolean hasRunJSBundle() {
        return mHasRunJSBundle;
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }

    @Override
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        String name = assetURL.startsWith("assets://") ? assetURL.substring("assets://".length()) : assetURL;
        try (InputStream in = assetManager.open(name)) {
            mJsEngine.evaluate(read(in), assetURL);
        } catch (IOException e) {
            throw new JavascriptException("can't read the bundle " + assetURL + ": " + e.getMessage());
        }
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        try (InputStream in = new FileInputStream(fileName)) {
            mJsEngine.evaluate(read(in), sourceURL);
        } catch (IOException e) {
            throw new JavascriptException("can't read the bundle " + fileName + ": " + e.getMessage());
        }
    }

    @Override
    public void loadSplitBundleFromFile(String fileName, String sourceURL) {
        loadScriptFromFile(fileName, sourceURL, false);
    }

    @Override
    public void setSourceURLs(String deviceURL, String remoteURL) {
        mSourceURL = deviceURL;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void invokeCallback(int callbackID, NativeArrayInterface arguments) {
        // The callback is recorded as a call on a module named callback instead of invoking the JS
        // function React Native would run.
        mJsEngine.callJs("callback", String.valueOf(callbackID), new Object[]{arguments});
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
        mJsEngine.callJs(module, method, new Object[]{arguments});
    }

    @Override
    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (ModuleHolder holder : mModules.values()) {
            holder.destroy();
        }
        mQueues.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** The JS side is up: modules made so far are initialized, later ones when they are made. */
    @Override
    public synchronized void initialize() {
        mInitialized = true;
        for (NativeModule module : new ArrayList<>(mInitializedModules)) {
            module.initialize();
        }
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return mQueues;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        JavaScriptModule module = mJsModules.get(jsInterface);
        if (module == null) {
            module = (JavaScriptModule) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("toString") ? jsInterface.getSimpleName() : method.invoke(this, args);
                        }
                        mJsEngine.callJs(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                        return null;
                    });
            mJsModules.put(jsInterface, module);
        }
        return (T) module;
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return mModules.containsKey(nameOf(nativeModuleInterface));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return (T) getNativeModule(nameOf(nativeModuleInterface));
    }

    private static String nameOf(Class<?> moduleClass) {
        ReactModule annotation = moduleClass.getAnnotation(ReactModule.class);
        if (annotation == null) {
            throw new IllegalArgumentException("Could not find @ReactModule annotation in " + moduleClass.getCanonicalName());
        }
        return annotation.name();
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        ModuleHolder holder;
        synchronized (this) {
            holder = mModules.get(moduleName);
        }
        if (holder == null) {
            return null;
        }
        NativeModule module = holder.getModule();
        synchronized (this) {
            if (!mInitializedModules.contains(module)) {
                mInitializedModules.add(module);
                if (mInitialized) {
                    module.initialize();
                }
            }
        }
        return module;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        List<NativeModule> modules = new ArrayList<>();
        for (String name : new ArrayList<>(mModules.keySet())) {
            modules.add(getNativeModule(name));
        }
        return modules;
    }

    @Override
    public synchronized void extendNativeModules(NativeModuleRegistry modules) {
        for (NativeModule module : modules.getAllModules()) {
            mModules.put(module.getName(), new ModuleHolder(module));
        }
    }

    /** There is no JSI runtime, so no JSI modules (TurboModule manager, Fabric). */
    @Override
    public JSIModule getJSIModule(JSIModuleType moduleType) {
        return null;
    }

    @Override
    public void addJSIModules(List<JSIModuleSpec> jsiModules) {
    }

    @Override
    public void setTurboModuleManager(JSIModule module) {
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        // Wraps 0, where React Native wraps the pointer to the native JS runtime's context.
        return new JavaScriptContextHolder(0);
    }

    @Override
    public RuntimeExecutor getRuntimeExecutor() {
        // Null here, where React Native returns an executor that runs work on the JS runtime.
        return null;
    }

    @Override
    public RuntimeScheduler getRuntimeScheduler() {
        return null;
    }

    @Override
    public CallInvokerHolder getJSCallInvokerHolder() {
        return null;
    }

    @Override
    public CallInvokerHolder getNativeCallInvokerHolder() {
        return null;
    }

    /**
     * The listener is dropped, unlike React Native, which keeps it to report when the bridge goes
     * idle or busy.
     */
    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void registerSegment(int segmentId, String path) {
        // Reads and records the file at once, where React Native only registers the segment with
        // the native runtime.
        loadScriptFromFile(path, path, false);
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
        // Recorded as a call "global.propName" with the JSON text, where React Native sets the JS
        // global itself.
        mJsEngine.callJs("global", propName, new Object[]{jsonValue});
    }

    /**
     * Ignored, where React Native passes the level on to the JS runtime.
     */
    @Override
    public void handleMemoryPressure(int level) {
    }
}
