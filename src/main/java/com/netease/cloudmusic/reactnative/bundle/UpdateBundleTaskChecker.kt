/*
 * Decides whether a bundle update task may be enqueued. Immediate tasks, silent or user-triggered
 * tasks, and tasks for modules that are listed in bundleConfig or are high-PV always pass.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.bundle.api.PriorityTask
import com.netease.cloudmusic.reactnative.bundle.api.TaskChecker

class UpdateBundleTaskChecker : TaskChecker<BundleMetaInfo> {

    override fun checkEnqueue(priorityTask: PriorityTask<BundleMetaInfo>): Boolean {
        var executable: Boolean
        val config = priorityTask.config
        if (config.immediate) {
            executable =true
        } else {
            val bundleConfig = RNBundleUpdateCache.bundleConfig ?.contains(config.name) == true
            if (bundleConfig) {
                executable = true
            } else if (config.isSilentUpdateTask || config.userTriggered) {
                executable = true
            } else if (RNBundleTaskManager.isUserHighPvBundle(config.name)) {
                executable = true
            } else {
                // Otherwise only an UpdateBundlePriorityTask whose isLowPriority is true passes;
                // any other task type gets false.
                executable = (priorityTask as? UpdateBundlePriorityTask)?.isLowPriority() == true
            }
        }
        return executable
    }

}
