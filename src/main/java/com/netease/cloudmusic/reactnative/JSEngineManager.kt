/*
 * Keeps one preloaded React Native engine per caller-chosen key and passes it to listeners. A
 * preload request answers at once from the engine map. Otherwise it queues its listener under the
 * key and, if no task for that key is pending, starts an async task that loads the bundle and its
 * config. On post-execute the task builds the instance, starts creating the React context, stores
 * the engine, and then drains and removes the key's listener list and task entry. Destroying a key
 * drops its listeners, destroys any stored instance and cancels a pending task. The maps are plain
 * HashMaps, and only the per-key listener lists are locked.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.debug.RNDebugInfoManager
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.service.RNStartupService
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeAsyncTask

import java.util.UUID

import org.json.JSONObject

object JSEngineManager {
    /**
     * Finished engines by key; an entry appears only after a task produced a non-null instance
     * wrapper.
     */
    private val mJSEngines = HashMap<String, JSEngine>()
    /**
     * A key present here means a preload is pending, so later requests for it only add listeners.
     */
    private val mTaskCollection = HashMap<String, ReactNativeAsyncTask<Void, Void, EngineInfo?>>()
    private val mListenerMap = HashMap<String, ArrayList<JSEngineListener>>()

    fun preloadJSEngine(context: Context, key: String, moduleName: String, listener: JSEngineListener? = null, immediate: Boolean = false) {
        RNDebugInfoManager.start(moduleName, "")
        // An engine that is already built short-circuits: the listener is called synchronously and
        // no task starts.
        if (mJSEngines[key] != null) {
            listener?.onJSEngineGet(mJSEngines[key]!!)
            return
        }
        if (listener != null) {
            var listeners = mListenerMap[key]
            if (listeners == null) {
                listeners = ArrayList()
                mListenerMap[key] = listeners
            }
            synchronized(listeners) {
                listeners.add(listener)
            }
        }
        // Duplicate requests share one task; their listeners are already queued above and are all
        // called when it finishes.
        if (mTaskCollection[key] != null) return
        DebugLogUtils.log("ReactNative", "start preload js engine")
        val task = object : ReactNativeAsyncTask<Void, Void, EngineInfo?>(context) {
            override fun realDoInBackground(vararg params: Void?): EngineInfo {
                val bundle = RNBundleLoader.getBundle(moduleName, immediate)
                val config = getConfig(moduleName)
                return EngineInfo(bundle, config)
            }

            override fun realOnPostExecute(result: EngineInfo?) {
                var jsEngine: JSEngine? = null
                val bundleInfoSecond = result?.bundle
                val config = result?.config
                // 这里bundleInfoSecond有可能为空
                if (bundleInfoSecond != null) {
                    //可以开启一个预加载任务
                    var rnInstanceWrapper: ReactInstanceManagerWrapper? = null
                    try {
                        rnInstanceWrapper = RNContainerManager.mReactInstanceFactory?.create(BundleUtils.getBundleFile(bundleInfoSecond))
                        rnInstanceWrapper?.isEnginePreload = true

                        // A missing session id is filled with a random UUID before the startup
                        // delegate is created, so the delegate and the stored bundle carry the
                        // same id.
                        if (bundleInfoSecond.sessionId.isNullOrEmpty()) {
                            bundleInfoSecond.sessionId = UUID.randomUUID().toString()
                        }
                        val delegate = (RNServiceCenter.get(RNStartupService::class.java) as RNStartupService?)?.create(moduleName, bundleInfoSecond.sessionId)
                        delegate?.apply {
                            addStage("createContext", "createContext")
                            addModule("LoadBiz")
                            val reactInstanceManager = rnInstanceWrapper?.getReactInstanceManager()
                            // Ends the LoadBiz module once the context is initialized and then
                            // removes itself, so it fires at most once.
                            reactInstanceManager?.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
                                override fun onReactContextInitialized(context: ReactContext?) {
                                    delegate.endModule("LoadBiz")
                                    reactInstanceManager.removeReactInstanceEventListener(this)
                                }

                            })
                        }

                        rnInstanceWrapper?.createReactContextInBackground()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Anything thrown while creating the wrapper or starting the context
                        // destroys the partial wrapper and nulls it, so no engine is stored and
                        // listeners get null.
                        rnInstanceWrapper?.destroy()
                        rnInstanceWrapper = null // if exception happened, then the instance should be null
                    }
                    if (rnInstanceWrapper != null) {
                        jsEngine = JSEngine(rnInstanceWrapper, bundleInfoSecond, config)
                    }
                    if (jsEngine != null) mJSEngines[key] = jsEngine
                }
                // Every queued listener receives the same result, which is null when the bundle
                // was missing or instance creation failed.
                val listeners = mListenerMap.remove(key)
                listeners?.let {
                    synchronized(it) {
                        it.forEach { l -> l?.onJSEngineGet(jsEngine) }
                    }
                }
                // The task entry is cleared last, so a later request for this key can start a new
                // preload when no engine was stored.
                mTaskCollection.remove(key)
            }

            // On a task error the key is freed and every waiting listener gets null.
            override fun onError(error: Throwable?) {
                super.onError(error)
                mTaskCollection.remove(key)
                val listeners = mListenerMap.remove(key)
                listeners?.let {
                    synchronized(it) {
                        it.forEach { l -> l?.onJSEngineGet(null) }
                    }
                }
            }
        }
        task.doExecute()
        mTaskCollection[key] = task
    }

    /**
     * Returns null until a preload for this key succeeds, and again after destroyEngine.
     */
    fun getJSEngine(key: String) = mJSEngines[key]

    fun destroyEngine(key: String) {
        mListenerMap.remove(key)
        val engine = mJSEngines.remove(key)
        if (null !== engine) {
            RNDebugInfoManager.destroy(engine.bundle.moduleName)
            engine.reactInstanceManagerWrapper.destroy()
        }
        // A pending task is cancelled and its entry removed; its queued listeners were already
        // dropped at the start of this method.
        mTaskCollection.remove(key)?.cancel(true)
    }

    fun getConfig(moduleName: String): JSONObject? {
        return RNBundleLoader.getBundleConfig(moduleName)
    }

    /**
     * Both shorter overloads pass a null listener where none is given, and immediate = false.
     */
    fun preloadJSEngine(context: Context, key: String, moduleName: String) {
        preloadJSEngine(context, key, moduleName, null)
    }

    fun preloadJSEngine(context: Context, key: String, moduleName: String, listener: JSEngineListener?) {
        preloadJSEngine(context, key, moduleName, listener, false)
    }

    /**
     * 维护一个拿到engine的回调接口
     */
    interface JSEngineListener {
        fun onJSEngineGet(jsEngine: JSEngine?)
    }
}
