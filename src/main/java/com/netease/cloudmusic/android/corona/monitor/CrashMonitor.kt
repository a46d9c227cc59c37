/*
 * Finds the crash logs that xCrash writes, parses each one into a CrashModel, uploads the zipped
 * file, and sends a summary event through CrashReport. init sets up xCrash with a callback that
 * calls report(true). report queues a scan on a dedicated HandlerThread, whose CrashHandler reads
 * the xcrash external files directory and then schedules the next scan five minutes later. Scans,
 * uploads and custom reports all run on that one thread, so they never overlap. A stack trace
 * whose MD5 matches the last one saved in MonitorPreference reuses that upload URL. appInfo can be
 * replaced by changeAccount and is read when each queued job runs.
 */
package com.netease.cloudmusic.android.corona.monitor

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.netease.cloudmusic.android.corona.CoronaEventListener
import com.netease.cloudmusic.android.corona.INetworkClient
import com.netease.cloudmusic.android.corona.statistic.MonitorStatisticConfiguration
import com.netease.cloudmusic.android.corona.statistic.MonitorStatisticStub
import com.netease.cloudmusic.android.corona.statistic.RealTimeMonitorStatisticProcessor
import com.netease.cloudmusic.android.corona.util.CommonUtils
import com.netease.cloudmusic.android.corona.util.ContextUtils
import com.netease.cloudmusic.android.corona.util.CoronaUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Random
import org.json.JSONObject
import xcrash.ICrashCallback
import xcrash.XCrash

class CrashMonitor(
    private val applicationContext: Context,
    private val networkClient: INetworkClient,
    internal val coronaEventListener: CoronaEventListener? = null,
    private val propertyMap: HashMap<String, String>? = null,
    private var appInfo: AppInfo
) {

    /**
     * The first access starts the named HandlerThread. Every later report and customReport call
     * reuses its single looper, so work is handled one job at a time in queue order.
     */
    private val mCrashReportHandler by lazy {
        val ht = HandlerThread("xcrash_crashReportThread")
        ht.start()
        val looper = ht.looper
        CrashHandler(looper)
    }

    /**
     * initDataReport runs before XCrash.init, so the statistic stub is installed before any
     * callback can fire. The same callback serves Java, native and ANR crashes. Exceptions inside
     * it are caught and printed so they never escape into xCrash's handler.
     */
    fun init(context: Context) {
        val callback = ICrashCallback { logPath: String?, emergency: String? ->
            CoronaUtils.log("Corona", "log path: $logPath, emergency: $emergency")
            try {
                // A null log path is passed to the listener as an empty string.
                coronaEventListener?.onCrashCallback(logPath ?: "")
                // A true argument makes the queued message carry arg1 = 0, which the scan logs as
                // coming from the callback.
                report(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        CoronaUtils.log("Corona", "xCrash SDK init: start")
        coronaEventListener?.onCoronaInit()
        initDataReport()
        // With rethrow set, xCrash passes each crash on after writing its log. Up to 10 logs are
        // kept per kind, with 3 placeholder files of 512 KB each. The version string joins the two
        // parts with a dot, so appVersion 8.1 and builderVer 42 give "8.1.42".
        XCrash.init(context,
            XCrash.InitParameters()
                .setAppVersion("" + appInfo.appVersion + "." + appInfo.builderVer)
                .setJavaRethrow(true)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsCountMax(50)
                .setJavaDumpNetworkInfo(false)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsCountMax(50)
                .setNativeDumpNetwork(false)
                .setNativeCallback(callback)
                .setNativeDumpMap(true)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setNativeDumpNetwork(false)
                .setAnrCallback(callback)
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogDir("${context.getExternalFilesDir("xcrash")}")
                .setLogFileMaintainDelayMs(5000)
        )
    }

    /**
     * Used only for sampling in customReport.
     */
    private val random by lazy { Random() }

    private fun initDataReport() {
        val builder = MonitorStatisticConfiguration.Builder()
        builder.processor(RealTimeMonitorStatisticProcessor(networkClient))
        // Installs the stub through MonitorUtils, so statistic data is sent in real time through
        // networkClient.
        MonitorUtils.setMonitorStatisticStub(MonitorStatisticStub(MonitorStatisticConfiguration(builder)))
    }

    fun report(fromCallback: Boolean = false) {
        // Pending what = 0 messages, including the five-minute reschedule, are dropped first. The
        // new scan then goes to the front, so it runs next and only one scan chain stays queued.
        mCrashReportHandler.removeMessages(0)
        val message = Message.obtain()
        message.what = 0
        message.arg1 = if (fromCallback) 0 else 1
        mCrashReportHandler.sendMessageAtFrontOfQueue(message)
    }

    fun customReport(bizName: String, sampleRate: Double, level :String, vararg tags: Any) {
        // A rate of 0 or below never reports, and 1 or above always reports. A rate of 0.3 reports
        // only when nextDouble() is at most 0.3, roughly 30% of calls. The report is built later
        // on the handler thread.
        if (sampleRate > 0 && (sampleRate >= 1 || random.nextDouble() <= sampleRate)) {
            mCrashReportHandler.post { customReportInner(bizName, level, *tags) }
        }
    }

    fun changeAccount(appInfo: AppInfo) {
        // Only jobs that run after this call see the new info, because queued jobs read appInfo
        // when they execute.
        this.appInfo = appInfo
    }

    private fun doFindTombstones(context: Context, fromCallback: Boolean, appSource: String? = null) {
        // Any throw here, including one from an upload, ends the whole scan and is only logged.
        // Files not yet handled wait for the next scan.
        runCatching {
            // Caps uploads at 20 per scan. Files beyond the cap are still reported, just without a
            // fresh upload.
            var parseCrashMaxCount = 0

            val path = context.getExternalFilesDir("xcrash")
                ?: return
            var files = path.listFiles() ?: return
            files = files.filter { it.name.contains("tombstone") }.toTypedArray()
            if (files.isEmpty()) return

            CoronaUtils.log("Corona", "find tombstones from callback $fromCallback")
            CoronaUtils.log("Corona", "find " + files.size + " tombstones")

            for (file in files) {
                // A file may disappear between listing and processing.
                if (!file.exists()) continue

                val model = parseCrashFile(file, "com.netease")
                val start = System.currentTimeMillis()
                // isForeground reads the whole file again, independent of the 1000-line limit used
                // by parseCrashFile.
                model.foreground = isForeground(file)
                val end = System.currentTimeMillis()
                CoronaUtils.log("Corona", "parse foreground line cost ${end - start}")

                // A log that yields neither a message nor a crash type is deleted without being
                // reported.
                if (model.message == "" && model.crashType == "") {
                    file.delete()
                    continue
                }
                model.size = file.length()

                //MD5去重
                val stackTrace = model.stackTraceShort
                // Only the most recent MD5 and URL pair is stored, so an upload is reused only
                // when the stack matches the last saved one.
                val md5 = CommonUtils.MD5(stackTrace)
                val url =
                    MonitorPreference.getPreference().getString("KEY_CRASH_UPLOAD_FILE_URL", "")
                val md5File =
                    MonitorPreference.getPreference().getString("KEY_CRASH_STACKTRACE_MD5", "")
                if (!url.isNullOrEmpty() && !md5File.isNullOrEmpty() && md5 == md5File) {
                    model.url = url
                    CoronaUtils.log("Corona", "url reuse, md5 $md5 url $url")
                } else {
                    CoronaUtils.log("Corona", "crash upload start")
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. Larger files are marked
                    // large and are not uploaded.
                    if (model.size < 5 * 1024 * 1024) {
                        if (parseCrashMaxCount < 20) {
                            parseCrashMaxCount++
                            val logPath = file.absolutePath
                            model.url = uploadCrashFile(logPath)
                        }
                    } else {
                        model.large = true
                    }

                    CoronaUtils.log("Corona", "crash upload end ${model.url}")
                }

                // The pair is saved only when an upload or reuse produced a non-empty URL. It
                // overwrites the previous pair.
                if (!md5.isNullOrEmpty() && !model.url.isNullOrEmpty()) {
                    MonitorPreference.getPreference().edit()
                        .putString("KEY_CRASH_STACKTRACE_MD5", md5)
                        .putString("KEY_CRASH_UPLOAD_FILE_URL", model.url)
                        .apply()
                    CoronaUtils.log("Corona", "save, md5 $md5 url ${model.url}")
                }

                CoronaUtils.log("Corona", "report start")
                // The tombstone is deleted only on success. After a failure the file stays, and
                // the next scan sends it again, reusing the saved URL if the MD5 still matches.
                report(model, object : LogResult {
                    override fun onSuccess(logType: String?, msg: String?) {
                        coronaEventListener?.onCrashMessageReport(
                            model.crashType,
                            model.message,
                            model.stackTraceShort,
                            true
                        )
                        val result = file.delete()
                        CoronaUtils.log("Corona", "delete $file result $result")
                    }

                    override fun onFailure(logType: String?, msg: String?, errMsg: String?) {
                        coronaEventListener?.onCrashMessageReport(
                            model.crashType,
                            model.message,
                            model.stackTraceShort,
                            false
                        )
                    }
                }, appSource)
            }
        }.onFailure {
            CoronaUtils.log("Corona", "report failed " + it.message)
        }
    }

    /**
     * Runs on the handler thread. Tags are read as alternating key/value pairs. An odd count
     * throws MonitorException, which runCatching logs, and nothing is sent. An empty list simply
     * omits the tags field.
     */
    private fun customReportInner(
        bizName: String,
        level: String,
        vararg tags: Any) {
        runCatching {
            val fields: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            fields.put("action", "mobile_monitor")
            fields.put("", "NativeApplication")
            fields.put("appVersion", "" + appInfo.appVersion + "." + appInfo.builderVer)
            // Unlike crash reports, the time sent here is the moment the job runs.
            fields.put("crashTime", getISO8601Timestamp(System.currentTimeMillis()))
            fields.put("osVersion", Build.VERSION.RELEASE)
            fields.put("type", "Active")
            fields.put("category", "Error")
            fields.put("level", level)
            fields.put("message", bizName)
            fields.put("appSource", appInfo.appSource)
            if (tags.isEmpty() || tags.size % 2 != 0) {
                if (tags.size % 2 != 0) {
                    throw MonitorException("customReport wrong tags size: " + tags.size)
                }
            } else {
                val searchTagJson: JSONObject? = JSONObject()
                // The range stops before the last index, so with 4 tags i takes 0 and 2. For
                // example, ("page", "home", "id", 3) becomes {"page":"home","id":3}.
                for (i in 0..<tags.size - 1 step 2) {
                    searchTagJson?.put(tags[i].toString(), tags[i+1])
                }
                fields.put("tags", searchTagJson.toString())
            }
            CrashReport.getInstance()
                .logImmediate("PerfMonitor.XCrash", fields, appInfo, object : LogResult {
                    override fun onSuccess(logType: String?, msg: String?) {
                        coronaEventListener?.onCrashMessageReport(
                            "Active",
                            bizName,
                            "",
                            true
                        )
                    }

                    override fun onFailure(logType: String?, msg: String?, errMsg: String?) {
                        coronaEventListener?.onCrashMessageReport(
                            "Active",
                            bizName,
                            "",
                            false
                        )
                    }
                })
        }.onFailure {
            CoronaUtils.log("Corona", "custom report failed " + it.message)
        }
    }

    /**
     * Turns a parsed model into the event field map. It is called only from doFindTombstones, so
     * it runs on the handler thread.
     */
    private fun report(crashModel: CrashModel, logResult: LogResult, appSource: String?) {

        val fields: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        fields["action"] = "mobile_monitor"
        fields[""] = "NativeApplication"
        fields["category"] = "Error"
        // Both "native" and "java" become type Crash, with the language set to match. Any other
        // non-empty type becomes Undefine.
        when (crashModel.crashType) {
            "native" -> {
                fields["type"] = "Crash"
                fields["language"] = "Native"
            }

            "" -> fields["type"] = ""

            "java" -> {
                fields["type"] = "Crash"
                fields["language"] = "Java"
            }

            else -> fields["type"] = "Undefine"
        }
        fields["startTime"] = crashModel.startTime
        fields["crashTime"] = crashModel.crashTime
        fields["appId"] = crashModel.appId
        fields["rooted"] = crashModel.rooted
        fields["apiLevel"] = crashModel.apiLevel
        fields["osVersion"] = crashModel.osVersion
        fields["appVersion"] = crashModel.appVersion
        fields[""] = crashModel.abi
        fields["size"] = crashModel.size
        fields["large"] = crashModel.large
        fields["buildver"] = appInfo.builderVer
        fields["foreground"] = crashModel.foreground
        // resource is added only when an upload URL exists.
        crashModel.url?.let { fields["resource"] = it }
        if (appSource != null) {
            fields["appsource"] = appSource
        }

        fields["stackTrace"] = crashModel.stackTraceShort
        fields["message"] = crashModel.message

        val searchTagJson = JSONObject()
        searchTagJson.put("process", crashModel.process)
        // Keys from propertyMap are written after process, so a key named "process" replaces the
        // parsed value.
        propertyMap?.entries?.forEach {
            searchTagJson.put(it.key, it.value)
        }
        fields["searchTags"] = searchTagJson.toString()
        // The environment is "dev" whenever ContextUtils.isAppDebug returns true, and "prod"
        // otherwise.
        fields["env"] = if (ContextUtils.isAppDebug(applicationContext)) "dev" else "prod"

        // The outcome is passed unchanged to the caller's LogResult, which deletes the file on
        // success.
        CrashReport.getInstance()
            .logImmediate("PerfMonitor.XCrash", fields, appInfo, object : LogResult {
                override fun onSuccess(logType: String?, msg: String?) {
                    logResult.onSuccess(logType, msg)
                }

                override fun onFailure(logType: String?, msg: String?, errMsg: String?) {
                    logResult.onFailure(logType, msg, errMsg)
                }
            })
    }

    private fun compressFile(path: String): String {
        // The zip sits next to the source, so a file at /a/tombstone.log is written to
        // /a/tombstone.log.zip.
        val zipPath = "$path.zip"
        val source = File(path)
        CoronaUtils.zipFiles(source, zipPath)
        return zipPath
    }

    private fun uploadCrashFile(path: String): String? {
        val zipFile = compressFile(path)
        try {
            return networkClient.uploadFile(zipFile)
        } finally {
            // The zip is removed whether the upload returns or throws. A thrown error then reaches
            // the runCatching in doFindTombstones.
            File(zipFile).delete()
        }
    }

    /**
     * A line-driven state machine. Header lines fill model fields, and one section flag at a time
     * collects lines. The section ends at a blank line or at the 1000-line limit. The main-thread,
     * Java and backtrace sections return at once, while the fault-address section stores its text
     * and parsing continues.
     */
    private fun parseCrashFile(crashFile: File, packageName: String?): CrashModel {
        val reader = BufferedReader(InputStreamReader(FileInputStream(crashFile), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
        reader.use { bufferedReader ->
            var line: String?
            var lineCount = 0
            var inMain = false
            var inJava = false
            var inBacktrace = false
            var inFaultAddr = false
            val crashInfoBuilder = StringBuilder()

            val model = CrashModel()
            while (lineCount <= 1000) {
                line = bufferedReader.readLine()
                if (line == null) break

                if (inMain || inJava || inBacktrace || inFaultAddr) {
                    if (line.trim() == "" || lineCount >= 1000) {
                        if (inMain) {
                            model.anrMainTrace = crashInfoBuilder.toString()
                            model.stackTraceShort = model.anrMainTrace
                            return model
                        } else if (inJava) {
                            model.javaStackTrace = crashInfoBuilder.toString()
                            model.stackTraceShort = model.javaStackTrace
                            return model
                        } else if (inBacktrace) {
                            model.nativeBackTrace = crashInfoBuilder.toString()
                            // For native crashes the short stack is the fault-address text, then a
                            // newline, then the backtrace.
                            model.stackTraceShort = model.faultAddr + "\n" + model.nativeBackTrace
                            return model
                        } else if (inFaultAddr) {
                            model.faultAddr = crashInfoBuilder.toString()
                            inFaultAddr = false
                        }
                    }
                    // A section's header line is added when the flag is set, so the first line
                    // checked here is the one after it. For Java crashes that is the line after
                    // the "java stacktrace" header. Lines in the backtrace never become the
                    // message.
                    if (!inBacktrace && model.message == "") {
                        model.message = line.trim()
                    }
                    crashInfoBuilder.append(line).append("\n")
                }

                if (line.contains("Crash type")) {
                    // Keeps the text after the first colon, so "Rooted: No" gives "No".
                    model.crashType = line.substringAfter(":").trim().trim()
                } else if (line.contains("Start time")) {
                    model.startTime = line.substringAfter(":").trim().trim()
                } else if (line.contains("Crash time")) {
                    model.crashTime = line.substringAfter(":").trim().trim()
                } else if (line.contains("App ID")) {
                    model.appId = line.substringAfter(":").trim().trim()
                } else if (line.contains("App version")) {
                    model.appVersion = line.substringAfter(":").trim().trim()
                } else if (line.contains("Rooted")) {
                    model.rooted = line.substringAfter(":").trim().trim()
                } else if (line.contains("API level")) {
                    model.apiLevel = line.substringAfter(":").trim().trim()
                } else if (line.contains("OS version")) {
                    model.osVersion = line.substringAfter(":").trim().trim()
                } else if (line.contains("")) {
                    model.abi = line.substringAfter(":").trim().trim()
                } else if (line.contains("pid") && line.contains(">>>")) {
                    // The process name is the text between ">>>" and "<<<" on a line that also
                    // contains pid.
                    model.process = line.substringAfter(">>>").substringBefore("<<<").trim()
                } else if (line.contains("main\" prio") && model.crashType == "") {
                    crashInfoBuilder.clear()
                    crashInfoBuilder.append(line).append("\n")
                    inMain = true
                } else if (line.contains("backtrace") && "native" == model.crashType) {
                    crashInfoBuilder.clear()
                    crashInfoBuilder.append(line).append("\n")
                    inBacktrace = true
                } else if (line.contains("fault addr") && "native" == model.crashType) {
                    crashInfoBuilder.clear()
                    crashInfoBuilder.append(line).append("\n")
                    inFaultAddr = true
                } else if (line.contains("java stacktrace") && "java" == model.crashType) {
                    crashInfoBuilder.clear()
                    crashInfoBuilder.append(line).append("\n")
                    inJava = true
                }
                lineCount++
            }
            return model
        }
    }

    /**
     * Returns the last "yes" or "no" line that follows a "foreground:" marker, with only yes/no
     * lines in between. Any other line resets the marker. The result is "unknown" when no such
     * line exists or reading fails.
     */
    private fun isForeground(crashFile: File): String {
        var mayForeground = false
        var foreground = "unknown"
        try {
            // the value line follows the "foreground:" marker line
            crashFile.bufferedReader().forEachLine { line ->
                if (line == "foreground:") {
                    mayForeground = true
                } else if (line != "yes" && line != "no") {
                    mayForeground = false
                } else if (mayForeground) {
                    foreground = line.trim()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return foreground
    }

    /**
     * Runs scans on the dedicated looper. Each what = 0 message runs one scan and then queues the
     * next one 300,000 ms (five minutes) later, so scanning repeats for as long as the thread
     * lives.
     */
    inner class CrashHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val start = System.currentTimeMillis()
                // arg1 == 0 marks a scan triggered by the xCrash callback.
                doFindTombstones(applicationContext, msg.arg1 == 0, appInfo.appSource)
                val end = System.currentTimeMillis()
                CoronaUtils.log("Corona", "search tombstone cost ${end - start}")

                Message.obtain().also {
                    it.what = 0
                    it.arg1 = 1
                    // The rescheduled message has arg1 = 1, so the next timed scan does not count
                    // as coming from the callback. A later report() call removes it and queues its
                    // own scan in its place.
                    sendMessageDelayed(it, 5 * 60 * 1000L)
                }
            }
        }
    }
}
