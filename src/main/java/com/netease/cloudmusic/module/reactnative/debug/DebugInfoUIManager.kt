/*
 * Gathers one module's debug info from several updaters and shows it. Each category has its own
 * DebugUIObserver, which sets a status view's icon from the latest info code and formats the
 * message as coloured HTML. registerUI binds the activity and the clickable view. A tap builds one
 * HTML text with a bold heading per category and shows it in an AlertDialog titled with the module
 * name. The register methods only attach observers, so they work before or after registerUI,
 * because each observer keeps its latest info and applies it once its view is bound.
 */
package com.netease.cloudmusic.module.reactnative.debug

import android.app.Activity
import android.text.Html
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.netease.cloudmusic.reactnative.R

import java.lang.ref.WeakReference

/**
 * 调试工具UI管理
 */

internal class DebugInfoUIManager(private val moduleName: String): View.OnClickListener {

    /**
     * Held weakly so the manager does not keep a finished activity alive.
     */
    private var activity: WeakReference<Activity>? = null
    private val backupBundleUIObserver = DebugUIObserver(moduleName, R.id.backup_bundle_view)
    private val preApiUIObserver = DebugUIObserver(moduleName, R.id.pre_api_view)
    private val preBundleUIObserver = DebugUIObserver(moduleName, R.id.pre_bundle_view)
    private val splitBundleUIObserver = DebugUIObserver(moduleName, R.id.split_bundle_view)
    /**
     * Not bound in registerUI, so this observer only supplies text for the dialog.
     */
    private val bundleVersionUIObserver = DebugUIObserver(moduleName, 0)

    fun registerUI(activity: Activity, view: View) {
        this.activity = WeakReference(activity)
        view.setOnClickListener(this)
        backupBundleUIObserver.registerUI(activity, view)
        preApiUIObserver.registerUI(activity, view)
        preBundleUIObserver.registerUI(activity, view)
        splitBundleUIObserver.registerUI(activity, view)
    }

    fun registerBackupBundle(updater: IRNDebugInfoUpdater) {
        updater.addObserver(backupBundleUIObserver)
    }

    fun registerPreApi(updater: IRNDebugInfoUpdater) {
        updater.addObserver(preApiUIObserver)
    }

    fun registerPreBundle(updater: IRNDebugInfoUpdater) {
        updater.addObserver(preBundleUIObserver)
    }

    fun registerSplitBundle(updater: IRNDebugInfoUpdater) {
        updater.addObserver(splitBundleUIObserver)
    }

    fun registerBundleVersion(updater: IRNDebugInfoUpdater) {
        updater.addObserver(bundleVersionUIObserver)
    }

    override fun onClick(v: View?) {
        showDialog()
    }

    private fun showDialog() {
        // An unregistered or already collected activity ends here with no dialog shown.
        val activityRef = activity ?: return
        val activity = activityRef.get() ?: return
        val builder = StringBuilder()
            .append(String.format(TITLE_FONT_FORMAT, "兜底包<br/>"))
            .append(backupBundleUIObserver.getMessage())
            .append("<br/><br/>")
            .append(String.format(TITLE_FONT_FORMAT, "预下载<br/>"))
            .append(preBundleUIObserver.getMessage())
            .append("<br/><br/>")
            .append(String.format(TITLE_FONT_FORMAT, "拆包预热<br/>"))
            .append(splitBundleUIObserver.getMessage())
            .append("<br/><br/>")
            .append(String.format(TITLE_FONT_FORMAT, "API预加载<br/>"))
            .append(preApiUIObserver.getMessage())
            .append("<br/><br/>")
            .append(String.format(TITLE_FONT_FORMAT, "Bundle包信息<br/>"))
            .append(bundleVersionUIObserver.getMessage())

        // Html.fromHtml turns the font and br tags into styled text; newlines were already
        // replaced by br in getMessage.
        AlertDialog.Builder(activity)
            .setTitle(moduleName)
            .setNegativeButton("知道了", null)
            .setMessage(Html.fromHtml(builder.toString()))
            .show()
    }

    class DebugUIObserver(private val moduleName: String, private val resourceId: Int): IRNDebugInfoObserver {
        private var activity: WeakReference<Activity>? = null
        private var view: WeakReference<View>? = null
        private var info: RNDebugInfo? = null

        fun registerUI(activity: Activity, view: View) {
            this.activity = WeakReference(activity)
            // Finds the status view by resourceId inside the given view, then refreshes at once so
            // info that arrived earlier is shown.
            this.view = WeakReference(view.findViewById(resourceId))

            updateUI()
        }

        private fun updateUI() {
            view?.get()?.let {
                // With no info yet the code is null and falls to the else branch, so the success
                // icon shows until the first update.
                it.setBackgroundResource(when(info?.code) {
                    DebugInfoCode.ERROR -> R.drawable.error_icon
                    DebugInfoCode.INFO -> R.drawable.info_icon
                    else -> R.drawable.success_icon
                })
            }

            if (info?.code == DebugInfoCode.ERROR) {
                showDialog(info!!.messageInfo)
            }
        }

        /**
         * Keeps the latest info for getMessage and for a later registerUI, then refreshes the
         * view.
         */
        override fun onInfoUpdate(info: RNDebugInfo) {
            this.info = info
            updateUI()
        }

        fun getMessage(): String {
            val code = info?.code
            // Newlines become br tags because the dialog text is HTML, where plain newlines
            // collapse. Example: messageInfo a\nb with code INFO gives a<br/>b inside the orange
            // font tag. Null info gives an empty string in the black style.
            val message = (info?.messageInfo ?: "").replace("\n", "<br/>")

            return when (code) {
                DebugInfoCode.ERROR -> String.format(ERROR_FONT_FORMAT, message)
                DebugInfoCode.INFO -> String.format(INFO_FONT_FORMAT, message)
                else -> String.format(SUCCESS_FONT_FORMAT, message)
            }
        }

        private fun showDialog(message: String) {}

        companion object {
            private const val SUCCESS_FONT_FORMAT = "<font color=\"#000000\">%s</font>"
            private const val ERROR_FONT_FORMAT = "<font color=\"#cc0000\">%s</font>"
            private const val INFO_FONT_FORMAT = "<font color=\"#ff8800\">%s</font>"
        }
    }

    companion object {
        private const val TITLE_FONT_FORMAT = "<b>%s</b>"
    }


}
