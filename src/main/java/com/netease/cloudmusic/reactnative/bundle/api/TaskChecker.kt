/*
 * Declares a check that decides whether a priority task may be enqueued.
 */
package com.netease.cloudmusic.reactnative.bundle.api

interface TaskChecker<T> {

    /**
     * @return true，check通过，可以入队；
     *          false, check不通过，不能入队
     */
    fun checkEnqueue(priorityTask: PriorityTask<T>): Boolean
}
