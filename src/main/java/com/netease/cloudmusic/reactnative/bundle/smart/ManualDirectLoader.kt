/*
 * Runs periodic background downloads of the bundles listed in a stored JSON preload config.
 * startPreload queues the work on the task runner. The queued step reads the config and the last
 * download time, then downloads now or waits until one interval has passed since that time. Each
 * round records the time, submits up to frequencyCount bundles missing from RNBundleDao, and
 * reschedules itself.
 */
package com.netease.cloudmusic.reactnative.bundle.smart

import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.smart.meta.DirectPreloadInfo
import com.netease.cloudmusic.reactnative.bundle.smart.meta.RNSmartBundleStore
import com.netease.cloudmusic.reactnative.utils.JSONUtils

import kotlinx.coroutines.runBlocking

class ManualDirectLoader(
        private val smartBundleTask: RNSmartBundleTask,
        private val smartBundleStore: RNSmartBundleStore
) {
    companion object {
        private const val TIME_UNIT = 1000
    }

    fun startPreload() {
        smartBundleTask.enqueue { startPreloadInner() }
    }

    private fun startPreloadInner() {
        // A config that parses to null ends the step silently, and nothing is scheduled.
        val info = parseDirectPreloadConfig(smartBundleStore.getManualDirectPreloadConfig()) ?: return
        val lastTime = smartBundleStore.getDirectDownloadTime()
        val delta = System.currentTimeMillis() - lastTime
        // A stored time of zero means no download was recorded yet, so the time is saved and the
        // first round waits one full interval.
        if (lastTime == 0L) {
            // 第一次运行
            smartBundleStore.updateDirectDownloadTime()
            // frequencyInterval is scaled by 1000, so a value of 60 gives 60000 ms. A missing
            // interval stops scheduling.
            val delay = info.frequencyInterval?.times(TIME_UNIT) ?: return
            smartBundleTask.postDelay(Runnable { downloadList(info) }, delay.toLong())
        } else {
            val interval = info.frequencyInterval?.times(TIME_UNIT) ?: return
            if (delta > interval) {
                downloadList(info)
            } else {
                // 基准吸附
                smartBundleTask.postDelay(Runnable { downloadList(info) }, interval - delta)
            }
        }
    }

    private fun downloadList(config: DirectPreloadInfo) {
        val count = config.frequencyCount ?: return
        if (count == 0) return
        val list = config.moduleList
        if (list.isNullOrEmpty()) return
        // The time is saved before any submission, so the next startPreload measures from this
        // round.
        smartBundleStore.updateDirectDownloadTime()
        var processed = 0
        list.forEach {
            // Only submitted bundles count toward the limit, so bundles already stored are skipped
            // without using it.
            if (processed >= count) return@forEach
            if (RNBundleDao.getBundle(it) != null) return@forEach
            // Each submission gets its own thread, which blocks until submitTask returns.
            RNSmartBundleTask.submitThread(Runnable { runBlocking { RNBundleUpdateCache.bundleTaskHelper.submitTask(BundleUpdateConfig(it, null, immediate = true)) } })
            ++processed
        }
        // 定时轮询
        smartBundleTask.postDelay(Runnable {
            // A null frequencyInterval returns before posting, which ends the polling loop.
            downloadList(config)
        }, (config.frequencyInterval ?: return) * TIME_UNIT.toLong())
    }

    private fun parseDirectPreloadConfig(value: String): DirectPreloadInfo? =
            JSONUtils.jsonStrToObject(DirectPreloadInfo::class.java, value)
}
