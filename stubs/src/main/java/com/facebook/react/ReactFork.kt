// Stand-in for members that only the maker's fork of React Native has (upstream react-android
// 0.71.15 is used): Kotlin extensions with the names and shapes this project calls. Hooks that
// only the fork's own internals read (module name, runtime type, layout info, touch hook) have no
// reader upstream, so setting them does nothing.
@file:JvmName("ReactFork")

package com.facebook.react

import android.view.MotionEvent
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.packagerconnection.PackagerConnectionSettings
import java.util.WeakHashMap

/** The page url each instance manager serves, read by the context module's constants. */
private val orpheusUrls = WeakHashMap<ReactInstanceManager, String>()

fun ReactInstanceManager.setOrpheus(url: String) {
    synchronized(orpheusUrls) { orpheusUrls[this] = url }
}

val ReactInstanceManager.orpheus: String?
    get() = synchronized(orpheusUrls) { orpheusUrls[this] }

/** The instance manager whose current context this is, among those given a page url. */
val ReactApplicationContext.reactInstanceManager: ReactInstanceManager?
    get() = synchronized(orpheusUrls) { orpheusUrls.keys.firstOrNull { it.currentReactContext === this } }

fun ReactInstanceManager.setModuleName(moduleName: String?) {
}

fun ReactInstanceManager.setRuntimeType(type: Int) {
}

fun ReactInstanceManager.setReactLayoutInfoListener(listener: ReactLayoutInfoListener?) {
}

fun ReactInstanceManagerBuilder.setJsEngineAsHermes(hermes: Boolean): ReactInstanceManagerBuilder {
    return if (hermes) setJavaScriptExecutorFactory(HermesExecutorFactory()) else this
}

fun ReactInstanceManagerBuilder.setModuleName(moduleName: String?): ReactInstanceManagerBuilder = this

fun ReactRootView.setCommonDispatchTouchEvent(listener: ((MotionEvent?) -> Unit)?) {
}

/** Upstream startReactApplication already attaches the root view. */
fun ReactRootView.attachToReactInstanceManager() {
}

/** Synchronous calls into a JS kernel engine need the fork's bridge. */
fun CatalystInstance.callJSKernelFunction(module: String, method: String, args: Any?, returnType: Int): Any? {
    throw UnsupportedOperationException("JS kernel functions need the forked React Native bridge")
}

fun CatalystInstance.crossEngineIPCInvoke(
    module: String, method: String, fd: Int, size: Int, source: Int, target: Int,
    sourceProcess: String, targetProcess: String
) {
    throw UnsupportedOperationException("cross-engine IPC needs the forked React Native bridge")
}

var PackagerConnectionSettings.curDebugServerHost: String?
    @JvmName("curDebugServerHost") get() = debugServerHost
    @JvmName("curDebugServerHost") set(host) = setDebugServerHost(host)

fun PackagerConnectionSettings.setCurDebugServerHost(host: String?) {
    setDebugServerHost(host)
}
