/*
 * Hosts React Native components inside reusable list item views, keeping one RNHost per
 * "module.component" key. On each bind it either attaches a new root view with the data as launch
 * props or reuses the host's initialized root view and sends a dataDidChange event. Each fresh
 * attach stores a timestamp tag for its key, and that tag travels to JS in props and events.
 * Incoming rnView messages reach the size-change and pass-through handlers only when their viewTag
 * matches the current tag. When a host throws, it is removed and destroyed on the UI thread so the
 * next bind builds a new one.
 */
package com.netease.cloudmusic.reactnative

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.RNUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import org.json.JSONException
import org.json.JSONObject

/**
 * RN在listView中应用
 *
 */
class RNViewHolderBridge private constructor(
    private val activity: FragmentActivity, //上下文环境
    private val container: ViewGroup? = null, //rn容器
    private val layoutParams: ViewGroup.LayoutParams? = null,
    private val nativeExceptionHandler: ((Exception) -> Unit)? = null,
    private val demoteHandler: ((BundleMetaInfo?, Int) -> Unit)? = null,
    private val initializeFinishHandler: ((ReactInstanceManagerWrapper) -> Unit)? = null,
    private val loadFinishHandler: (() -> Unit)? = null,
    private val sizeChangeHandler: ((Double, Double) -> Unit)? = null,
    private val passThroughHandler: ((JSONObject) -> Unit)? = null,
    private val lifecycleOwner: LifecycleOwner? = null
) {
    //以应用和包为名区分RNHost
    private val mRNHostMap = HashMap<String, RNHost>()
    /**
     * Host of the most recent bind. All events and visibility calls go to it, and it is null
     * before the first bind.
     */
    private var mRNHost: RNHost? = null

    //rn本地化数据
    private var mModuleName: String? = null //rn app name
    /**
     * Component most recently bound. It is reset to null when its host fails, which forces the
     * data-setting branch on the next bind.
     */
    private var mComponentName: String? = null
    /**
     * Last data string sent, used to skip dispatching identical data.
     */
    private var mData: String? = null
    //以模块名和组件名为key的rootView标签
    private val mRootViewTags = mutableMapOf<String, String>()

    /**
     * Null until a fresh attach has stored a tag for the current module and component.
     */
    private val mRootViewTag: String?
        get() = mRootViewTags[mModuleName + "." + mComponentName]


    /**
     * 绑定Item
     *
     * @param componentName rn组件名
     * @param jsEngine js引擎
     * @param data 数据
     */
    @Throws(JSONException::class)
    fun onBindViewHolder(
        componentName: String,
        jsEngine: JSEngine,
        data: String
    ) {
        // isDiffModuleName is computed before mModuleName is overwritten. The first bind counts as
        // a module change because mModuleName starts as null.
        val moduleName = jsEngine.bundle.moduleName
        val isDiffModuleName = moduleName != mModuleName
        mModuleName = moduleName
        val rnHostKey = moduleName + "." + componentName
        // A container must have been given to the Builder, because creating a host here applies !!
        // to it.
        mRNHost = mRNHostMap[rnHostKey]
        if (mRNHost == null) {
            mRNHost =
                RNHost.Builder().moduleName(moduleName).host(activity).lifecycleOwner(
                    lifecycleOwner
                )
                    .container(container!!, layoutParams).setEmbedded(true).exceptionHandler {
                        //销毁
                        ReactNativeThreadPool.postonUI {
                            // Clears the current state only when the failed host is still the
                            // current one, so a failure of a host from another key does not reset
                            // the active item.
                            val rnHost = mRNHostMap.remove(rnHostKey)
                            rnHost?.destroy()
                            if (rnHost != null && rnHost === mRNHost) {
                                mComponentName = null
                                mRNHost = null
                            }
                            nativeExceptionHandler?.invoke(it)
                        }
                    }
                    .initializeFinishHandler { reactInstanceManagerWrapper: ReactInstanceManagerWrapper ->
                        initializeFinishHandler?.invoke(reactInstanceManagerWrapper)
                    }.demoteHandler { bundleMetaInfo: BundleMetaInfo?, i: Int ->
                        demoteHandler?.invoke(bundleMetaInfo, i)
                    }.loadFinishHandler { loadFinishHandler?.invoke() }.nativeRpcMessageHandler {
                        // Only rnView messages whose viewTag equals the current tag are acted on.
                        // Tags from earlier attaches stop matching after each fresh attach.
                        if (it.module == MODULE_RN_VIEW) {
                            //native rn交互
                            when (it.method) {
                                "sizeDidChange" -> {
                                    //view size修改
                                    if (it.params.opt(PARAM_KEY_VIEW_TAG) == mRootViewTag) {
                                        // When the size object is missing nothing is reported, and
                                        // a missing width or height reads as 0.0.
                                        val size = it.params.optJSONObject("size")
                                        size?.let { json ->
                                            val w = json.optDouble("width", 0.0)
                                            val h = json.optDouble("height", 0.0)
                                            sizeChangeHandler?.invoke(w, h)
                                        }
                                    }
                                }
                                "handlePassEvent" -> {
                                    //透传
                                    if (it.params.opt(PARAM_KEY_VIEW_TAG) == mRootViewTag) {
                                        passThroughHandler?.invoke(
                                            it.params
                                        )
                                    }
                                }
                            }
                        }
                    }
                    .build()
            // Caches the host so later binds of the same key reuse it.
            mRNHostMap[rnHostKey] = mRNHost!!
        }
        //数据设置
        if (mComponentName.isNullOrEmpty() || mComponentName != componentName || isDiffModuleName) {
            // This branch runs when there is no previous component, the component changed, or the
            // module changed. Otherwise only a data diff is dispatched.
            mComponentName = componentName
            // A full attach is needed when the module changed or the host's root view is not yet
            // initialized. The data goes into the launch props, and the host is detached before it
            // is attached to the engine's manager.
            if (isDiffModuleName || mRNHost?.isRootViewInit() != true) {
                mData = data
                // JSONObject(data) throws JSONException on invalid JSON, which onBindViewHolder
                // declares.
                val params = Bundle()
                params.putBundle(
                    PARAM_KEY_DATA,
                    Arguments.toBundle(RNUtils.jsonToWritableMap(JSONObject(data)) as ReadableMap)
                )
                // The current time in milliseconds becomes the new tag, so messages from the
                // previous root view no longer match.
                mRootViewTags[rnHostKey] = System.currentTimeMillis().toString()
                params.putString(PARAM_KEY_VIEW_TAG, mRootViewTag)
                mRNHost?.detachReactInstanceManager()
                mRNHost?.attachReactInstanceManger(
                    jsEngine.reactInstanceManagerWrapper,
                    jsEngine.bundle,
                    componentName,
                    params,
                    true
                )
            } else {
                //将rootview Attach进来
                mRNHost?.attachToRoot(container)
                // Reuses this host's initialized root view and pushes the data to it.
                mData = null
                // Because mData was just cleared, non-null data is always sent here, even if it
                // equals the last data.
                dispatchDataChange(data)
            }
        } else {
            // Same module and component, so only data that differs from mData is sent.
            dispatchDataChange(data)
        }
        //onVisible
        onVisible(jsEngine.bundle.version, componentName)
    }

    /**
     * Binding the same string twice in a row sends only one event. Otherwise the string is stored,
     * parsed, and sent with the current tag as a dataDidChange event.
     */
    @Throws(JSONException::class)
    private fun dispatchDataChange(params: String?) {
        if (mData != params) {
            mData = params
            //通知js刷新
            val bridgeParam = JSONObject()
            bridgeParam.put(PARAM_KEY_DATA, JSONObject(params))
            bridgeParam.put(
                PARAM_KEY_VIEW_TAG,
                mRootViewTag
            )
            mRNHost?.dispatchEvent(
                NativeRpcMessage.configEvent(
                    MODULE_RN_VIEW,
                    EVENT_METHOD_DATA_CHANGE, bridgeParam.toString()
                )
            )
        }
    }

    /**
     * Sends willAppear with the current tag to JS, then tells the host it is visible for this
     * bundle version and component.
     */
    @Throws(JSONException::class)
    private fun onVisible(bundleVersion: String, componentName: String) {
        //通知rn即将可见
        val map = JSONObject()
        map.put(PARAM_KEY_VIEW_TAG, mRootViewTag)
        mRNHost?.dispatchEvent(NativeRpcMessage.configEvent(MODULE_RN_VIEW, EVENT_METHOD_VISIBLE, map.toString()))
        //通知容器可见
        mRNHost?.onViewVisible(bundleVersion, componentName)
    }

    /**
     * Sends willDisAppear with the current tag, then tells the host it is no longer visible.
     */
    @Throws(JSONException::class)
    private fun onInVisible() {
        //通知rn即将消失
        val map = JSONObject()
        map.put(PARAM_KEY_VIEW_TAG, mRootViewTag)
        mRNHost?.dispatchEvent(NativeRpcMessage.configEvent(MODULE_RN_VIEW, EVENT_METHOD_INVISIBLE, map.toString()))
        //通知容器不可见
        mRNHost?.onViewInVisible()
    }

    /**
     * Acts on the host of the most recent bind.
     */
    @Throws(JSONException::class)
    fun onViewDetachFromWindow() {
        onInVisible()
    }

    /**
     * Only the activity is required, and build throws RuntimeException without it. A missing
     * container is accepted here but fails later when onBindViewHolder creates a host.
     */
    class Builder {
        private var mActivity: FragmentActivity? =
            null
        private var mContainer: ViewGroup? = null
        private var mLayoutParams: ViewGroup.LayoutParams? =
            null
        private var mNativeExceptionHandler: ((Exception) -> Unit)? =
            null
        private var mDemoteHandler: ((BundleMetaInfo?, Int) -> Unit)? =
            null
        private var lifecycleOwner: LifecycleOwner? = null
        private var mInitializeFinishHandler: ((ReactInstanceManagerWrapper) -> Unit)? =
            null
        private var mLoadFinishHandler: (() -> Unit)? =
            null
        private var mSizeChangeHandler: ((Double, Double) -> Unit)? =
            null
        private var mPassThroughHandler: ((json: JSONObject) -> Unit)? =
            null

        fun host(activity: FragmentActivity): Builder {
            mActivity = activity
            return this
        }

        fun exceptionHandler(nativeExceptionHandler: (Exception) -> Unit): Builder {
            mNativeExceptionHandler = nativeExceptionHandler
            return this
        }

        fun demoteHandler(demoteHandler: (BundleMetaInfo?, Int) -> Unit): Builder {
            mDemoteHandler = demoteHandler
            return this
        }

        fun lifecycleOwner(owner: LifecycleOwner): Builder {
            lifecycleOwner = owner
            return this
        }

        fun initializeFinishHandler(initializeFinishHandler: (ReactInstanceManagerWrapper) -> Unit): Builder {
            mInitializeFinishHandler = initializeFinishHandler
            return this
        }

        fun loadFinishHandler(loadFinishHandler: () -> Unit): Builder {
            mLoadFinishHandler = loadFinishHandler
            return this
        }

        fun sizeChangeHandler(sizeChangeHandler: (Double, Double) -> Unit): Builder {
            mSizeChangeHandler = sizeChangeHandler
            return this
        }

        /**
         * The handler receives the full params of a handlePassEvent message, including viewTag.
         */
        fun passThoughHandler(passThroughHandler: (json: JSONObject) -> Unit): Builder {
            mPassThroughHandler = passThroughHandler
            return this
        }

        /**
         * layoutParams are passed on to RNHost together with the container when a host is created.
         */
        fun container(container: ViewGroup, layoutParams: ViewGroup.LayoutParams? = null): Builder {
            mContainer = container
            mLayoutParams = layoutParams
            return this
        }

        fun build(): RNViewHolderBridge {
            val activity = mActivity
            if (activity == null) {
                throw RuntimeException("host activity or module name not null")
            }
            return RNViewHolderBridge(
                activity, mContainer, mLayoutParams, mNativeExceptionHandler, mDemoteHandler,
                mInitializeFinishHandler, mLoadFinishHandler, mSizeChangeHandler, mPassThroughHandler, lifecycleOwner
            )
        }
    }
}

/**
 * rpc module name used both to filter incoming messages and to address outgoing events; the
 * constants below are the payload keys and event method names.
 */
const val MODULE_RN_VIEW = "rnView"
const val PARAM_KEY_DATA = "data"
const val PARAM_KEY_VIEW_TAG = "viewTag"
const val EVENT_METHOD_DATA_CHANGE = "dataDidChange"
const val EVENT_METHOD_VISIBLE = "willAppear"
const val EVENT_METHOD_INVISIBLE = "willDisAppear"
