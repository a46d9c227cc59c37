/*
 * Sets up one process-wide Corona object that owns a CrashMonitor and an ActiveReporter,
 * configured through the chained Initializer builder. Callers set fields on Initializer and finish
 * with init(), which checks them, stores the context in ContextHolder, builds an AppInfo and
 * creates the instance. Building the instance creates and starts the CrashMonitor at once. Other
 * code then reaches it through Corona.instance, whose report, customReport and changeAccount calls
 * forward to the reporter and monitor, which share one AppInfo object.
 */
package com.netease.cloudmusic.android.corona

import android.content.Context
import android.util.Log
import com.netease.cloudmusic.android.corona.monitor.AppInfo
import com.netease.cloudmusic.android.corona.monitor.CORONA_TAG
import com.netease.cloudmusic.android.corona.monitor.CrashMonitor
import com.netease.cloudmusic.android.corona.statistic.ActiveReporter
import com.netease.cloudmusic.android.corona.util.ContextHolder
import com.netease.cloudmusic.android.corona.util.CoronaUtils

class Corona private constructor(
    private val applicationContext: Context, private val networkClient: INetworkClient,
    coronaEventListener: CoronaEventListener? = null, propertyMap: HashMap<String, String>? = null, private val appInfo: AppInfo
) {

    companion object {

        /**
         * Caps how many distinct custom properties the Initializer keeps, and also serves as the
         * starting capacity of its map.
         */
        const val MAX_PROPERTY_NUM: Int = 4

        /**
         * Throws RuntimeException until Initializer.init has created an instance, including when
         * init returned early in a non-debug build because fields were missing.
         */
        val instance: Corona
            get() = sInstance
                ?: throw RuntimeException("Corona not initialized")

        private var sInstance: Corona? = null

        fun newInitializer() = Initializer()

        internal fun init(
            context: Context, networkClient: INetworkClient, coronaEventListener: CoronaEventListener?,
            propertyMap: HashMap<String, String>, appInfo: AppInfo
        ) {
            // Each call builds a new Corona, and with it a new CrashMonitor, then replaces
            // whatever instance was stored before.
            sInstance = Corona(context, networkClient, coronaEventListener, propertyMap, appInfo)
        }
    }

    private val activeReporter = ActiveReporter()
    private val crashMonitor: CrashMonitor

    /**
     * The monitor is created and initialized inside the constructor, before Corona.init assigns
     * sInstance, so Corona.instance still throws (or returns an earlier instance) while this block
     * runs.
     */
    init {
        crashMonitor = CrashMonitor(applicationContext, networkClient, coronaEventListener, propertyMap, appInfo)
        crashMonitor.init(applicationContext)
    }

    /**
     * Sends the active-use report through the network client first, then asks the crash monitor to
     * report with the flag false.
     */
    fun report() {
        activeReporter.report(appInfo, networkClient)
        crashMonitor.report(false)
    }

    fun customReport(title: String, sampleRate: Double, level: String, vararg tags: Any) {
        crashMonitor.customReport(title, sampleRate, level, *tags)
    }

    /**
     * Changes the AppInfo shared with the monitor and the reporter before notifying the monitor,
     * so later reports from both carry the new user id.
     */
    fun changeAccount(userId: String) {
        appInfo.userId = userId
        crashMonitor.changeAccount(appInfo)
    }

    class Initializer {
        private var context: Context? = null
        private var appVersion: String? = null
        private var appBuildVer: String? = null
        private var userId: String? = null
        private var channel: String = ""
        private var appName: String? = null
        private var networkClient: INetworkClient? = null
        private var deviceId: String = ""
        private var coronaEventListener: CoronaEventListener? = null
        private var appSource: String = ""
        private val propertyMap = HashMap<String, String>(MAX_PROPERTY_NUM)

        fun context(applicationContext: Context): Initializer {
            this.context = applicationContext
            return this
        }

        fun appSource(appSource: String): Initializer {
            this.appSource = appSource
            return this
        }

        fun appVersion(appVersion: String): Initializer {
            this.appVersion = appVersion
            return this
        }


        fun appBuilderVer(buildVer: String): Initializer {
            this.appBuildVer = buildVer
            return this
        }

        fun userId(userId: String): Initializer {
            this.userId = userId
            return this
        }

        fun channel(channel: String): Initializer {
            this.channel = channel
            return this
        }

        fun deviceId(deviceId: String): Initializer {
            this.deviceId = deviceId
            return this
        }

        fun appName(appName: String): Initializer {
            this.appName = appName
            return this
        }

        fun networkClient(networkClient: INetworkClient): Initializer {
            this.networkClient = networkClient
            return this
        }

        fun coronaEventListener(listener: CoronaEventListener): Initializer {
            this.coronaEventListener = listener
            return this
        }

        /**
         * Once four names are stored, further calls are dropped silently, even ones that would
         * only overwrite an existing name. For example, after a, b, c and d are set,
         * setProperty("a", x) keeps the old value. Below the cap, repeating a name overwrites it
         * and does not count twice.
         */
        fun setProperty(propertyName: String, propertyValue: String): Initializer {
            if (propertyMap.size < MAX_PROPERTY_NUM) {
                propertyMap[propertyName] = propertyValue
            }
            return this
        }

        /**
         * A missing context or networkClient always throws. A missing appVersion, appBuildVer,
         * userId or appName throws only when CoronaUtils.isAppDebug is true; otherwise it logs and
         * returns without creating the instance.
         */
        fun init() {
            if (context == null || networkClient == null) {
                throw IllegalArgumentException("context and networkClient must not be null")
            }
            if (appVersion == null || appBuildVer == null || userId == null || appName == null) {
                if (CoronaUtils.isAppDebug) {
                    throw IllegalArgumentException("Parameter appVersion, appBuildVer, userId, appName must not be null")
                } else {
                    Log.e(CORONA_TAG, "Parameter appVersion, appBuildVer, userId, appName must not be null")
                    return
                }
            }

            // Stored before the instance is built, because MonitorPreference gets its context
            // through ContextHolder.
            ContextHolder.setApplicationContext(context)
            // channel, deviceId and appSource fall back to empty strings when their setters were
            // never called.
            val appInfo = AppInfo(
                appVersion!!, appSource,
                appBuildVer!!, deviceId, userId!!, channel, appName!!
            )
            Corona.init(context!!, networkClient!!, coronaEventListener, propertyMap, appInfo)
        }
    }

}
