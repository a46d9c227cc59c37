/*
 * Records one timed chain of named stages, each holding the modules timed while it was the current
 * stage, and uploads the chain as a flat performance map through logPerf. Starting a stage closes
 * the previous one with endLastStage: open modules are ended and moduleList is attached to that
 * stage. Unclosed module names are then re-added as "[split]" modules for the next stage. The
 * finish methods close out the chain, run an optional action, upload through commonUpload and then
 * call checker.setInvalid(). Uploads are skipped while the checker reports invalid, so the chain
 * reports once unless the checker is replaced with setChecker.
 */
package com.netease.cloudmusic.lcp

import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * When realStartTime is positive, it becomes the start time of the first stage created by
 * addStage(name, type); the checker decides validity and is asked about timeouts.
 */
class LogChainImpl(
    private var checker: DefaultChainChecker,
    private var realStartTime: Long = 0
) : Cloneable {

    /**
     * Next module seq; cleanModule resets it whenever a stage's modules are handed over, so module
     * numbering restarts at 0 for each stage.
     */
    private var moduleCounter = 0
    private var onlyReportMainProcess: Boolean = false
    /**
     * Next stage seq; removeStage lowers it by the number removed, so it tracks stageList.size.
     */
    private var stageCounter = 0

    private var stageList = mutableListOf<Stage>()
    /**
     * Modules of the current (last) stage only; they move into that stage on endLastStage, trim or
     * finishWithAction.
     */
    private var moduleList = mutableListOf<Module>()
    /**
     * Stays -1 until setStageForeground runs; it is passed to every Stage.end and Module.end call.
     */
    private var foregroundStartTime = -1L
    private var dataSource = ""
    private var dataType = ""
    /**
     * Every read and write of this list synchronizes on the list itself.
     */
    private var abTestDataList = mutableListOf<String>()
    internal var extras = ConcurrentHashMap<String, String>()
    /**
     * Taken once at construction, so every upload from this instance carries the same value.
     */
    private val coldBootSeq = System.currentTimeMillis()

    /**
     * dataSource, dataType and dataBody are used as map keys in the upload, not as values.
     */
    var logConfig: LogConfig = LogConfig(
        type = "default",
        sampleName = "PerfMonitor",
        dataSource = "dataSource",
        dataType = "dataType",
        dataBody = "data"
    )

    fun setOnlyReportMainProcess(onlyReportMainProcess: Boolean) {
        this.onlyReportMainProcess = onlyReportMainProcess
    }

    fun finish() {
        finishWithAction(null)
    }

    fun finishWithAction(action: (() -> Unit)?) {
        // Ends the last stage with no explicit end time and gives it the pending modules; unlike
        // endLastStage, open modules are not ended or split.
        if (stageList.isNotEmpty()) {
            stageList.last().end(realEndTime = null, foregroundStartTime = foregroundStartTime)
            stageList.last().setModuleList(moduleList)
            moduleList.clear()
        }
        val elapsedTime = getElapsedTime()
        // The result only decides whether a debug line is written; it does not stop the upload.
        val timeout = checker.checkTimeout(elapsedTime)
        if (timeout) {
            DebugLogUtils.log(
                "RNStartUpDelegateDefault", "LogChainImpl -- judge invalid when finish >>> [timeout: $elapsedTime]"
            )
        }
        action?.invoke()
        // Upload must come before setInvalid, because commonUpload returns early once the checker
        // reports invalid.
        commonUpload()
        checker.setInvalid()
    }

    fun available(): Boolean {
        return checker.isValid()
    }

    fun cleanModule() {
        moduleCounter = 0
        moduleList.clear()
    }

    fun commonUpload() {
        // An empty chain is never uploaded, because addLogMap reads stageList.first() and last().
        if (checker.isValid().not() || stageList.isEmpty()) {
            DebugLogUtils.log("RNStartUpDelegateDefault", "LogChainImpl -- [invalid] not upload")
            return
        }

        DebugLogUtils.log("RNStartUpDelegateDefault", "LogChainImpl -- upload stage = $stageList")

        // The map is filled and sent inside the try, so a failure while building or logging is
        // only logged as a warning.
        val map = hashMapOf<String, Any>().apply {
            try {
                addLogMap(this)
                logPerf(
                    logConfig.sampleName,
                    logConfig.mspm,
                    this,
                    logConfig.type,
                    logConfig.sampleRate ?: 1.0
                )
            } catch (e: Exception) {
                Log.w("coldBoot", "upload error >>> ${e.message}")
            }
        }
    }

    /**
     * Sends a caller-built JSON array under a fixed sample name and type, with the same metadata
     * fields as addLogMap but without total or stage_size.
     */
    fun logStageModulePerf(jsonArray: JSONArray) {
        val map = hashMapOf<String, Any>().apply {
            try {
                this[logConfig.dataSource] = dataSource
                this[logConfig.dataType] = dataType
                this["coldBootSeq"] = coldBootSeq
                this[logConfig.dataBody] = jsonArray.toJSONString()
                this["abTestData"] = synchronized(abTestDataList) {
                    abTestDataList.joinToString(",")
                }
                extras.forEach { (key, value) -> this[key] = value }
                logPerf(
                    "PerfMonitor.ColdBootModule", logConfig.mspm, this, "coldBootModule",
                    logConfig.sampleRate ?: 1.0
                )
            } catch (e: Exception) {
                Log.w("coldBoot", "upload error >>> ${e.message}")
            }
        }
    }

    fun markChainDataSource(dataSource: String) {
        this.dataSource = dataSource
    }

    fun markChainDataType(dataType: String) {
        this.dataType = dataType
    }

    fun appendChainABTestData(abTestData: String) {
        synchronized(abTestDataList) {
            abTestDataList.add(abTestData)
        }
    }

    fun putExtra(key: String, value: String) {
        extras[key] = value
    }

    private fun addLogMap(logMap: HashMap<String, Any>) {
        logMap.apply {
            // With one stage, total is that stage's during; otherwise it is the span from the
            // first start to the last end, e.g. stages starting at 1000 and ending at 1800 give
            // 800.
            this["total"] = if (stageList.count() == 1) {
                stageList.last().during
            } else {
                stageList.last().endTime - stageList.first().startTime
            }
            this["stage_size"] = stageList.size
            this[logConfig.dataSource] = dataSource
            this[logConfig.dataType] = dataType
            this["coldBootSeq"] = coldBootSeq
            this[logConfig.dataBody] = JSONArray(stageList.toMutableList<Any>()).toJSONString()
            this["abTestData"] = synchronized(abTestDataList) {
                abTestDataList.joinToString(",")
            }
            // Extras are written last, so an extra whose key matches a fixed field overwrites it.
            extras.forEach { (key, value) -> this[key] = value }
        }
    }

    fun addPage(name: String) {
        checker.addPage(name)
    }

    /**
     * Resets the chain data but keeps checker, logConfig, foregroundStartTime and
     * onlyReportMainProcess.
     */
    fun clean() {
        stageCounter = 0
        dataType = ""
        dataSource = ""
        synchronized(abTestDataList) {
            abTestDataList.clear()
        }
        stageList.clear()
        extras.clear()
        cleanModule()
    }

    fun getLog(): String {
        return "stage = $stageList"
    }

    fun getElapsedTime(): Long {
        if (stageList.isEmpty()) {
            return 0
        }
        val startTime = stageList.first().startTime
        val endTime = stageList.last().endTime
        // An end time below the first stage's start time counts the last stage as still open, so
        // the span runs to the current clock: start 1000, end 0 and now 1500 give 500.
        return if (endTime < startTime) {
            System.currentTimeMillis() - startTime
        } else {
            endTime - startTime
        }
    }

    fun addStage(name: String, type: String) {
        if (stageList.isEmpty()) {
            // Only the very first stage can take realStartTime; later stages use Stage's default
            // start time.
            if (realStartTime > 0) {
                stageList.add(Stage(name = name, seq = stageCounter++, startTime = realStartTime, type = type))
            } else {
                stageList.add(Stage(name = name, seq = stageCounter++, type = type))
            }
        } else {
            // 如果上一个 stage 没主动关闭，需要兼容处理
            endLastStage()
            // endLastStage may already have put "[split]" modules into moduleList, and those
            // become part of this new stage.
            stageList.add(Stage(name = name, seq = stageCounter++, type = type))
        }
    }

    /**
     * The seq given here is overwritten by addStage(stage) anyway.
     */
    fun addStage(name: String, type: String, startTime: Long) {
        addStage(Stage(seq = stageCounter, name = name, startTime = startTime, type = type))
    }

    fun removeAllStages() {
        stageList.clear()
        stageCounter = 0
        cleanModule()
    }

    fun addStage(stage: Stage) {
        // Whatever seq the caller put on the stage is replaced by the counter.
        stage.seq = stageCounter
        if (stageList.isEmpty()) {
            stageList.add(stage)
            stageCounter++
        } else {
            // 如果上一个 stage 没主动关闭，需要兼容处理
            endLastStage()
            stageList.add(stage)
            stageCounter++
        }
    }

    /**
     * Resets realDuring to 0 on every stage and module recorded so far and stamps them with the
     * new foreground time; later end calls use it through the stored field.
     */
    fun setStageForeground(foregroundStartTime: Long) {
        if (stageList.isEmpty()) {
            return
        }
        stageList.forEach { stage: Stage ->
            stage.realDuring = 0
            stage.module.forEach { module: Module ->
                module.realDuring = 0
                module.foregroundStartTime = foregroundStartTime
            }
            stage.foregroundStartTime = foregroundStartTime
        }
        this.foregroundStartTime = foregroundStartTime
    }

    // 如果上一个stage没有及时关闭（仅兼容处理）
    private fun endLastStage(realEndTime: Long? = null) {
        if (stageList.isEmpty()) {
            return
        }
        // Ends the last stage with the given time, but the open modules below are always ended
        // with a null end time.
        stageList.last()?.end(realEndTime, this.foregroundStartTime)
        // 关闭未关闭的 module
        val channelModulePair = mutableListOf<String>()
        moduleList.forEach { module: Module ->
            if (!module.isEnd()) {
                module.end(realEndTime = null, foregroundStartTime = this.foregroundStartTime)
                // Each module forced closed here records the chain's elapsed time at that moment.
                module.elapsedTime = getElapsedTime()
                channelModulePair.add(module.name)
            }
        }
        // Finished and forced modules move into the stage; cleanModule then empties moduleList and
        // resets the module seq.
        stageList.last().setModuleList(moduleList)
        cleanModule()
        // 记录包含 split 标签的 module，最直观地看出哪些 module 没有关闭
        channelModulePair.forEach {
            if (it.isNotBlank()) {
                // Each forced-closed module reappears in the next stage as "[split]name", e.g.
                // "bundle" becomes "[split]bundle"; it is created open and so waits for its own
                // endModule.
                addModule(it.getSplitName())
                DebugLogUtils.log(
                    "RNStartUpDelegateDefault",
                    "LogChainImpl -- addNotClosedModule: last stage: ${stageList.last().name}"
                )
            }
        }
    }

    /**
     * Tags a re-added module name; endModule("bundle") still matches "[split]bundle" through its
     * contains check.
     */
    private fun String.getSplitName() = "[split]$this"

    @Deprecated("use endStage(endTime: Long?) instead")
    fun endStage() = endStage(null)

    fun endStage(endTime: Long?) {
        endLastStage(endTime)
    }

    fun removeStage(name: String, type: String) {
        val beforeSize: Int = stageList.size
        try {
            stageList.removeAll { it.name == name && it.type == type }
        } catch (e: IllegalArgumentException) {
            // do nothing
        }
        val afterSize = stageList.size
        // The counter drops by the count removed, so with 5 stages and 2 matching it goes from 5
        // to 3; seqs of the stages that remain are not renumbered.
        stageCounter -= (beforeSize - afterSize)
    }

    // 添加 module
    fun addModule(name: String) {
        DebugLogUtils.log("RNStartUpDelegateDefault", "LogChainImpl -- addModule: $name, seq = $moduleCounter >>>")
        moduleList.add(Module(seq = moduleCounter++, name = name))
    }

    /**
     * Only the listed fields are copied into a new Module, and the seq comes from moduleCounter,
     * not from the argument.
     */
    fun addModule(module: Module) {
        DebugLogUtils.log("RNStartUpDelegateDefault", "LogChainImpl -- addModule: ${module.name}, seq = $moduleCounter >>>")
        moduleList.add(
            Module(
                seq = moduleCounter++,
                name = module.name,
                startTime = module.startTime,
                endTime = module.endTime,
                during = module.during,
                elapsedTime = module.elapsedTime,
                type = module.type
            )
        )
    }

    fun addContinuousModule(name: String, endTime: Long) {
        DebugLogUtils.log("RNStartUpDelegateDefault", "LogChainImpl -- addModule: $name, seq = $moduleCounter >>>")

        // Starts where the most recent ended module stopped, else at the current stage's start
        // time.
        val lastEndTime = moduleList.lastOrNull { it.isEnd() }?.endTime
            ?: stageList.lastOrNull()?.startTime
        // With no ended module and no stage, the start equals endTime, so during is 0; otherwise,
        // e.g., a last end of 500 and endTime 800 give start 500 and during 300.
        val newStartTime = lastEndTime ?: endTime

        moduleList.add(
            Module(
                seq = moduleCounter++,
                name = name,
                during = endTime - newStartTime,
                startTime = newStartTime,
                endTime = endTime
            )
        )
    }

    // 查询 module 是否存在
    fun moduleExists(name: String): Boolean {
        // Ended modules also count, and only the current stage's modules are searched.
        moduleList.forEach { module: Module ->
            if (module.name == name) {
                return true
            }
        }
        return false
    }

    @Deprecated("use endModule(name: String, endTime: Long?) instead")
    fun endModule(name: String) = endModule(name, null)

    fun addModule(name: String, startTime: Long) {
        addModule(Module(name = name, startTime = startTime))
    }

    /**
     * Only modules still open are considered; an exact name match ends with endTime, while a name
     * that merely contains it ends with a null time.
     */
    fun endModule(name: String, endTime: Long?) {
        var hasFound = false
        moduleList.forEach { module: Module ->
            if (!module.isEnd()) {
                when (module.name) {
                    name -> {
                        module.end(endTime, foregroundStartTime)
                    }
                    else -> {
                        // For example, endModule("load", 900) also closes an open "preload" or
                        // "[split]load", but not with 900.
                        if (module.name.contains(name)) {
                            module.end(
                                realEndTime = null,
                                foregroundStartTime = this.foregroundStartTime
                            )
                        } else {
                            // 既不完全等于，也没有包含，跳过此轮循环
                            return@forEach
                        }
                    }
                }
                DebugLogUtils.log(
                    "RNStartUpDelegateDefault",
                    "LogChainImpl -- endModule: ${module.name}, seq = ${module.seq}, duration: ${module.during}ms <<<"
                )
                hasFound = true
                module.elapsedTime = getElapsedTime()
            }
        }
        // 在无法成功配对 module 时，添加补录 module
        with(hasFound) {
            if (this) {
                return@endModule
            }
        }
        // When nothing matched, a module spanning from the previous end to endTime is recorded
        // instead; with a null endTime nothing is added.
        endTime?.let { addContinuousModule(name, it) }
    }

    fun finishUnexpected(action: (() -> Unit)?) {
        // trim drops every module still open before the remaining ones are attached to the last
        // stage.
        trim()
        if (stageList.isNotEmpty()) {
            with(stageList.last()) {
                // A last stage that is still open is sized from its modules: durations 100 and 250
                // give during 350 and endTime startTime + 350.
                if (endTime < startTime) {
                    module.sumOf { module -> module.during }
                        .apply {
                            during = this
                            endTime = startTime + during
                        }
                }
            }
        }
        val elapsedTime = getElapsedTime()
        val timeout = checker.checkTimeout(elapsedTime)
        if (timeout) {
            DebugLogUtils.log(
                "RNStartUpDelegateDefault", "LogChainImpl -- judge invalid when finish >>> [timeout: $elapsedTime]"
            )
        }
        action?.invoke()
        commonUpload()
        checker.setInvalid()
    }

    fun setChecker(checker: DefaultChainChecker) {
        this.checker = checker
    }

    /**
     * Sums Long values with a plain loop; an empty list gives 0.
     */
    private fun <T> Iterable<T>.sumOf(selector: (T) -> Long): Long {
        var sum = 0L
        for (element in this) {
            sum += selector(element)
        }
        return sum
    }

    private fun trim() {
        moduleList.run {
            // The list iterator is used so open modules can be removed while walking the list.
            val iterator = listIterator()
            while (iterator.hasNext()) {
                val module = iterator.next()
                if (!module.isEnd()) {
                    iterator.remove()
                    DebugLogUtils.log("LogChain", "module [${module.name}] is still not closed")
                }
            }
        }
        if (stageList.isNotEmpty()) {
            stageList.last().setModuleList(moduleList)
            moduleList.clear()
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone().also {
        if (it !is LogChainImpl) {
            return@also
        }
        // super.clone() shares every field, so each mutable collection is replaced with a copy;
        // the Stage and Module objects inside are still shared.
        it.moduleList = it.moduleList.toMutableList()
        it.stageList = it.stageList.toMutableList()
        it.extras = ConcurrentHashMap(it.extras)
        // This locks the source instance's list, the same lock appendChainABTestData uses, while
        // it is copied.
        it.abTestDataList = synchronized(abTestDataList) { abTestDataList.toMutableList() }
    }

    /**
     * Returns the live map, not a copy, so later putExtra calls show through it.
     */
    fun getExtras(): Map<String, String> {
        return extras
    }
}
