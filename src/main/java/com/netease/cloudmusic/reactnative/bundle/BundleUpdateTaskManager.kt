/*
 * Runs bundle update tasks and suspends each caller until its task's wrapper resumes the
 * continuations attached to it. The pool's work queue is taskQueue, a priority queue ordered by
 * PriorityTask.compareTo, so waiting tasks leave in priority order. A submission that matches a
 * running task joins that task. A non-immediate submission for a module that is already queued is
 * merged into the queued wrapper; otherwise taskChecker is consulted and the task is queued or
 * executed. beforeExecute and afterExecute keep executingTasks in step with the pool under that
 * list's monitor, and isTaskFull reads it.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdater
import com.netease.cloudmusic.reactnative.bundle.api.PriorityTask
import com.netease.cloudmusic.reactnative.bundle.api.TaskChecker
import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.stackTraceToString
import java.util.concurrent.BlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Bundle更新任务管理类
 */
class BundleUpdateTaskManager<T> : BundleUpdater<T> {

    /**
     * Consulted only for a non-immediate task with no queued task of the same name; when it is
     * null every task is accepted.
     */
    var taskChecker: TaskChecker<T>? = null

    /**
     * The 10 is an initial capacity, not a limit: PriorityBlockingQueue grows, so offers to it
     * always succeed.
     */
    private val taskQueue = PriorityBlockingQueue<TaskWrapper<T>>(10) { ot1, ot2 ->
        ot1.task.compareTo(ot2.task)
    }

    // 正在执行的任务
    private val executingTasks = mutableListOf<TaskWrapper<T>>()

    /**
     * Since the unbounded queue accepts every offer, ThreadPoolExecutor never adds threads past
     * the single core thread, so tasks run one at a time.
     */
    @Suppress("UNCHECKED_CAST")
    private val threadPoolExecutor = CustomThreadPoolExecutor(
        1,
        Integer.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        taskQueue as BlockingQueue<Runnable>
    )

    /**
     * Only the first waiting task with this module name is removed; a task that is already running
     * is not affected.
     */
    fun removeTask(moduleName: String) {
        val task = taskQueue.firstOrNull { it.task.config.name == moduleName } ?: return
        taskQueue.remove(task)
        task.cancel()
    }

    /**
     * 对任务进行排队执行，若在执行队列中则等待结果，若在等待队列中先覆盖再等待结果
     */
    override suspend fun submitTask(task: PriorityTask<T>): Result<T> {
        return suspendCancellableCoroutine { continuation ->
            RNBundleUpdaterLogUtil.log(
                RNBundleUpdaterLogUtil.SUBMIT_TASK,
                mutableMapOf("config" to task.config, "params" to task.params)
            )
            // A running task is matched by TaskWrapper equality against the submitted
            // PriorityTask, under the list's own monitor.
            val taskWrapper = synchronized(executingTasks) {
                executingTasks.firstOrNull { it == task }
            }
            if (taskWrapper != null) {
                RNBundleUpdaterLogUtil.log(
                    RNBundleUpdaterLogUtil.PENDING_TASK,
                    mutableMapOf("config" to task.config, "params" to task.params)
                )
                // 任务正在执行，等待执行结果
                taskWrapper.addContinuation(continuation)
                // The caller stays suspended on the running wrapper, and nothing new is queued.
                return@suspendCancellableCoroutine
            }
            if (!task.config.immediate) {
                val newTaskWrapper = TaskWrapper(task)
                newTaskWrapper.addContinuation(continuation)
                // Waiting tasks are matched by module name only, so their params may differ.
                val oldTaskWrapper = taskQueue.firstOrNull { it.config.name == task.config.name }
                if (oldTaskWrapper != null) {
                    mergeTask(oldTaskWrapper, newTaskWrapper)
                } else {
                    // 任务入队前检查
                    if (taskChecker?.checkEnqueue(task) == false) {
                        // The rejection code -1 equals CODE_REJECT.
                        continuation.resume(Result(-1, "Task rejected", null))
                    } else if (isTaskFull()) {
                        // While one task runs (MAX_TASK_COUNT is 1), the wrapper goes straight
                        // into the priority queue, and the single pool thread takes it later in
                        // priority order.
                        taskQueue.add(newTaskWrapper)
                    } else {
                        try {
                            threadPoolExecutor.execute(newTaskWrapper)
                        } catch (e1: RejectedExecutionException) {
                            // With an unbounded queue this only happens after the executor has
                            // been shut down; the caller gets code -1 with the stack trace as the
                            // message.
                            continuation.resume(Result(-1, e1.stackTraceToString(), null))
                        }
                    }
                }
            } else {
                // Immediate tasks skip merging and taskChecker, but are still ordered in the
                // shared queue whenever the pool thread is busy.
                val newTaskWrapper = TaskWrapper(task)
                newTaskWrapper.addContinuation(continuation)
                threadPoolExecutor.execute(newTaskWrapper)
            }
        }
    }

    private fun isTaskFull(): Boolean {
        return executingTasks.size >= MAX_TASK_COUNT
    }

    private fun mergeTask(oldTask: TaskWrapper<T>, newTask: TaskWrapper<T>) {
        // 仅合并同名模块的任务
        if (oldTask.config.name != newTask.config.name) {
            return
        }
        // If the new task ranks higher, it replaces the old wrapper in the queue through remove
        // and offer, so the heap re-sorts around it. Otherwise the queued wrapper absorbs the new
        // one and keeps its place.
        if (newTask.compareTo(oldTask.task) > 0) {
            taskQueue.remove(oldTask)
            newTask.takeover(oldTask)
            taskQueue.offer(newTask)
        } else {
            oldTask.takeover(newTask)
        }
    }

    private inner class CustomThreadPoolExecutor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>
    ) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {

        /**
         * These hooks run on the pool thread around each run. afterExecute is called even when run
         * throws, so a failed task does not block isTaskFull.
         */
        override fun beforeExecute(t: Thread?, r: Runnable?) {
            if (r !is TaskWrapper<*>) return
            synchronized(executingTasks) {
                executingTasks.add(r as TaskWrapper<T>)
            }
        }

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            if (r !is TaskWrapper<*>) return
            synchronized(executingTasks) {
                executingTasks.remove(r as TaskWrapper<T>)
            }
        }
    }

    companion object {
        /**
         * With a limit of 1, any running task makes isTaskFull return true.
         */
        private const val MAX_TASK_COUNT = 1

        const val TAG = "BundleUpdate"

        const val CODE_REJECT = -1
        const val CODE_TIMEOUT = -2
        const val CODE_EXCEPTION = -3
    }
}
