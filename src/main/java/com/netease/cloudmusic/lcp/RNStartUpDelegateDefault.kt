/*
 * Runs start-up timing calls (stages, modules, extras, finish) on one background HandlerThread,
 * where each action touches the LogChainImpl only if the DefaultChainChecker is valid at the
 * moment it runs. Overloads without a time read the clock on the caller's thread before posting,
 * so queue delay does not shift recorded times. When the checker invalidates, its callback clears
 * the chain and notifies the registered invalid callbacks. The companion keeps one shared
 * INSTANCE: init replaces it with a live delegate, while getInstance before init builds a
 * cold-boot delegate whose checker is marked invalid up front.
 */
package com.netease.cloudmusic.lcp

import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 所有操作都抛到coldBoot线程执行，需要注意线程和checker.isValid
 */
class RNStartUpDelegateDefault(
    val chain: LogChainImpl,
    private val checker: DefaultChainChecker
) :
    IStartUpDelegate {
    /**
     * Lazy, so the thread starts only on the first posted action; each delegate instance creates
     * its own thread and none is quit here.
     */
    private val handler by lazy {
        HandlerThread("coldBoot").let {
            it.start()
            Handler(it.looper)
        }
    }

    /**
     * Validity is checked when the action runs, not when it is posted, so work queued before an
     * invalidation is dropped once it happens.
     */
    private fun postAction(action: () -> Unit) {
        handler.post {
            if (checker.isValid()) action.invoke()
        }
    }

    /**
     * Copy-on-write lets onInvalid iterate while another thread changes the list.
     */
    private val invalidCallbacks = CopyOnWriteArrayList<IInvalidCallback>()

    /**
     * Registered with the checker in init, so it runs on whichever thread the checker invalidates
     * from, not necessarily coldBoot.
     */
    val callback = object : DefaultChainChecker.AtomData.InvalidCallback {
        override fun onInvalid() {
            DebugLogUtils.log(TAG, "StartUpController -- onInvalid")
            // 清空掉日志数据
            chain.clean()
            invalidCallbacks.forEach { it.onInvalid() }
        }
    }

    init {
        checker.setCallBack(callback)
    }

    override fun finish() {
        postAction {
            DebugLogUtils.log(TAG, "StartUpController -- finish: available = ${checker.isValid()}")
            chain.finish()
        }
    }

    override fun addSimpleClosedStage(name: String, type: String, during: Long, startTime: Long) {
        postAction {
            // A startTime of 0 or less anchors the stage at the time the action runs; e.g.
            // startTime 0, during 120, run at T gives start T and end T+120.
            val realStartTime = if (startTime > 0) startTime else System.currentTimeMillis()
            val stage = Stage(
                during,
                name,
                -1,
                realStartTime,
                realStartTime + during,
                type = type
            )
            chain.addStage(stage)
        }
    }

    override fun addStage(name: String, type: String) {
        // Read before posting so the stage starts when the caller asked, not when the queue
        // reached it.
        val now = System.currentTimeMillis()
        postAction {
            chain.addStage(name, type, now)
        }
    }

    override fun addStage(name: String, type: String, startTime: Long) {
        postAction {
            chain.addStage(name, type, startTime)
        }
    }

    override fun removeAllStages() {
        postAction {
            chain.removeAllStages()
        }
    }

    override fun endStage() {
        // Same as addStage: the end time is fixed on the caller's thread.
        val now = System.currentTimeMillis()
        postAction {
            chain.endStage(now)
        }
    }

    override fun endStage(endTime: Long?) {
        postAction {
            chain.endStage(endTime)
        }
    }

    override fun endModule(name: String, endTime: Long?) {
        postAction {
            chain.endModule(name, endTime)
        }
    }

    override fun removeStage(name: String, type: String) {
        postAction {
            chain.removeStage(name, type)
        }
    }

    override fun addModule(name: String) {
        val now = System.currentTimeMillis()
        postAction {
            chain.addModule(name, now)
        }
    }

    override fun endModule(name: String) {
        val now = System.currentTimeMillis()
        postAction {
            chain.endModule(name, now)
        }
    }

    override fun setStageForeground(foregroundStartTime: Long) {
        postAction {
            chain.setStageForeground(foregroundStartTime)
        }
    }

    override fun putExtra(key: String, value: String) {
        postAction {
            chain.putExtra(key, value)
        }
    }

    /**
     * Not posted: reads the chain on the caller's thread, so puts still queued on coldBoot may be
     * missing.
     */
    override fun getExtras(): Map<String, String> {
        return chain.extras
    }

    override fun finishUnexpected(action: (() -> Unit)?) {
        postAction {
            chain.finishUnexpected(action)
        }
    }

    companion object {
        /**
         * Plain mutable field with no locking; init overwrites it, and earlier callers keep the
         * old delegate.
         */
        var INSTANCE: RNStartUpDelegateDefault? = null
        const val TAG = "RNStartUpDelegateDefault"

        /**
         * 未初始化时返回一个已失效的ColdBoot类型的LogChainImpl
         */
        @JvmStatic
        fun getInstance(): IStartUpDelegate {
            if (INSTANCE != null) {
                return INSTANCE!!
            }
            // Built only so getInstance never returns null before init; setInvalid follows at
            // once.
            val checker = DefaultChainChecker(2, "",30_000)
            checker.setInvalid()
            val chain = LogChainImpl(checker)
            chain.logConfig = coldBootLogNameConfig()
            INSTANCE = RNStartUpDelegateDefault(chain, checker)
            return INSTANCE!!
        }

        private fun coldBootLogNameConfig(): LogConfig = LogConfig(MONITOR_COMMON_VALUE_MSPM,
            MONITOR_TYPE_VALUE_COLD_BOOT,
            MONITOR_SAMPLE_NAME_COLD_BOOT,
            null,
            "coldBootDataSource",
            "coldBootDataType",
            "coldBootData"
        )

        @JvmStatic
        @JvmOverloads
        fun init(config: Config, realStartTime: Long = 0): IStartUpDelegate {
            DebugLogUtils.log(TAG, "StartUpController -- init: name = ${config.pageName}, count = ${config.maxCount}")
            val checker =  DefaultChainChecker(config.maxCount, config.pageName,config.maxTime)
            val chain = LogChainImpl(checker, realStartTime)
            chain.logConfig = coldBootLogNameConfig()
            // Unlike the getInstance fallback, the init chain does not restrict reporting to the
            // main process.
            chain.setOnlyReportMainProcess(false)
            INSTANCE = RNStartUpDelegateDefault(chain, checker)
            // Returns the INSTANCE just set, through getInstance.
            return getInstance()
        }
    }
}
