/*
 * Gives each instance a dedicated HandlerThread that runs queued and delayed runnables one at a
 * time in posting order. The static submitThread sends work to the shared ReactNativeThreadPool
 * instead. Every runnable is wrapped so that a failure is reported through logSmartBundleError
 * rather than propagating.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.reactnative.RNStatisticUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import java.io.PrintWriter
import java.io.StringWriter

class RNSmartBundleTask {

    /**
     * Started in init and never quit in this class, so each instance keeps its thread alive.
     */
    private val smartBundleThread = HandlerThread("smart_bundle_thread")
    private val handler: Handler

    companion object {
        fun submitThread(run: Runnable) {
            ReactNativeThreadPool.executeTask {
                try {
                    run.run()
                } catch (e: Exception) {
                    logError(e)
                }
            }
        }

        private fun logError(e: Throwable) {
            // The stack trace is rendered into a string for the statistics call. The outer try
            // keeps a reporting failure from escaping the wrapper.
            try {
                val writer = StringWriter()
                val printWriter = PrintWriter(writer)
                e.printStackTrace(printWriter)
                RNStatisticUtils.logSmartBundleError(
                    "message", e.message ?: "",
                    "stackTrace", writer.toString(),
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        smartBundleThread.start()
        // The looper is read after start(), which the Handler needs in order to bind to this
        // thread.
        handler = Handler(smartBundleThread.looper)
    }

    fun enqueue(run: Runnable) {
        handler.post {
            try {
                run.run()
            } catch (e: Throwable) {
                logError(e)
            }
        }
    }

    fun postDelay(run: Runnable, delay: Long) {
        handler.postDelayed({
            try {
                run.run()
            } catch (e: Throwable) {
                logError(e)
            }
        }, delay)
    }
}
