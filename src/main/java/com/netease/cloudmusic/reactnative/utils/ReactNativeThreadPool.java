/*
 * Gives the React Native layer one shared background executor and one main-thread Handler, both
 * set once when the class loads. Task helpers run work on the pool supplied by RNEnvService
 * through MusicRNKt.getService, and the post helpers queue work on the Android main looper.
 */
package com.netease.cloudmusic.reactnative.utils;

import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.reactnative.MusicRNKt;
import com.netease.cloudmusic.reactnative.service.RNEnvService;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ReactNativeThreadPool {
    public static final ExecutorService FULL_TASK_EXECUTOR;
    public static final Handler sMainHandler;

    static {
        // Runs in the static initializer, so the service must be available before this class is
        // first touched; the same executor then serves every later call.
        FULL_TASK_EXECUTOR = MusicRNKt.getService(RNEnvService.class).getThreadPool();
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void executeTask(Runnable task) {
        FULL_TASK_EXECUTOR.execute(task);
    }

    @Deprecated
    public static Future submitTask(Runnable task) {
        return FULL_TASK_EXECUTOR.submit(task);
    }

    public static <T extends Object> Future<T> submitTask(Callable<T> task) {
        return FULL_TASK_EXECUTOR.submit(task);
    }

    public static <T extends Object> List<Future<T>> submitTasks(Collection<? extends Callable<T>> tasks, long timeout) throws InterruptedException {
        // Blocks the caller until every task finishes or the timeout in milliseconds passes; by
        // ExecutorService.invokeAll rules, tasks still running at that point are cancelled.
        return FULL_TASK_EXECUTOR.invokeAll(tasks, timeout, TimeUnit.MILLISECONDS);
    }

    public static <T extends Object> List<Future<T>> submitTasks(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return FULL_TASK_EXECUTOR.invokeAll(tasks);
    }

    public static void postonUI(Runnable task) {
        sMainHandler.post(task);
    }

    public static Handler getMainLooperHandler() {
        return sMainHandler;
    }

    public static void postOnUIDelayed(Runnable task, long delayMillis) {
        sMainHandler.postDelayed(task, delayMillis);
    }
}
