/*
 * Lets several coroutine waiters share one run of a priority task. Waiters register continuations
 * through addContinuation. call runs the inner task, stores the outcome and resumes every waiter
 * registered so far, all under the continuations lock. Waiters that arrive after the result is set
 * are resumed at once. takeover moves another wrapper's waiters into this one, and cancel drains
 * the waiters with a cancel result.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.stackTraceToString
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.api.PriorityTask
import com.netease.cloudmusic.reactnative.bundle.model.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class TaskWrapper<V>(val task: PriorityTask<V>) : PriorityTask<V>(task.config) {
    private val continuations = mutableListOf<Continuation<Result<V>>>()
    /**
     * Stays null until call finishes; once set, addContinuation resumes new waiters at once
     * instead of queueing them.
     */
    private var result: Result<V>? = null

    override val config: BundleUpdateConfig
        get() = task.config

    fun addContinuation(continuation: Continuation<Result<V>>) {
        synchronized(continuations) {
            val result = result
            if (result == null) {
                continuations.add(continuation)
            } else {
                continuation.resume(result)
            }
        }
    }

    // Merges another task into this one: picks the version to load and moves its waiters here.
    fun takeover(task: TaskWrapper<V>) {
        RNBundleUpdaterLogUtil.log("mergeTask", mutableMapOf("msg" to "mergeTask,this:${config},other:${task.config}"))
        val config = config
        // Version changes only when both sides have one. If compareVersion is positive this
        // version stays; otherwise, ties included, the other's version and isHermes are taken.
        if (!config.version.isNullOrEmpty() && !task.config.version.isNullOrEmpty()) {
            config.version =
                if (compareVersion(config.version ?: "", task.config.version ?: "") > 0) {
                    config.version
                } else {
                    config.isHermes = task.config.isHermes
                    task.config.version
                }
        }
        synchronized(continuations) {
            val result = result
            if (result != null) {
                task.removeAll().forEach {
                    it.resume(result)
                }
            } else {
                continuations.addAll(task.removeAll())
            }
        }
    }

    fun cancel() {
        val list = removeAll()
        list.forEach {
            // The stored result stays unset, so later addContinuation calls still queue.
            it.resume(Result(200, "cancel", null))
        }
    }

    /**
     * Copies and clears under the lock, so each continuation is handed out once and callers resume
     * it outside the lock.
     */
    fun removeAll(): MutableList<Continuation<Result<V>>> {
        return synchronized(continuations) {
            val list = mutableListOf<Continuation<Result<V>>>()
            list.addAll(continuations)
            continuations.clear()
            list
        }
    }

    override fun call(): Result<V> {
        // Catching the failure lets both outcomes be handled inside the lock.
        val result = runCatching { task.call() }
        return synchronized(continuations) {
            try {
                result.getOrThrow().also {
                    this@TaskWrapper.result = it
                    continuations.forEach { continuation ->
                        continuation.resume(it)
                    }
                }
            } catch (exception: Throwable) {
                // Current waiters get the exception itself; later waiters get this stored Result
                // with code -3 and the stack trace.
                Result<V>(-3, exception.stackTraceToString(), null).also {
                    this@TaskWrapper.result = it
                    continuations.forEach { continuation ->
                        continuation.resumeWithException(exception)
                    }
                }
            } finally {
                continuations.clear()
            }
        }
    }

    // Strips nested wrappers down to the original task.
    private fun unwrap(task: PriorityTask<V>) :PriorityTask<V> {
        var result = task
        while (result is TaskWrapper) {
            result = result.task
        }
        return result
    }

    /**
     * Unwrapping keeps the ordering the same however deeply tasks are wrapped.
     */
    override fun compareTo(other: PriorityTask<V>): Int = task.compareTo(unwrap(other))
}
