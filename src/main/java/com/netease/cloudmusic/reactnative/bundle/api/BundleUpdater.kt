/*
 * Declares a suspending entry point that accepts priority tasks.
 */
package com.netease.cloudmusic.reactnative.bundle.api

import com.netease.cloudmusic.reactnative.bundle.model.Result

interface BundleUpdater<T> {
    /**
     * Suspends until the task yields its Result.
     */
    suspend fun submitTask(task: PriorityTask<T>): Result<T>
}
