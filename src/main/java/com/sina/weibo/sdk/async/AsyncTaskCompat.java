/*
 * Skeleton of a background task. mCallable sets the worker thread's priority and runs
 * doInBackground, mFuture wraps mCallable so an executor can run it, and handler on the main
 * looper delivers the result. A message with what 1 carrying an AsyncResult calls its owner's
 * onPostExecute with the first result and marks that task finished.
 */
package com.sina.weibo.sdk.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class AsyncTaskCompat<Params, Progress, Result> {

    /**
     * Volatile so that a state written on one thread is seen by the others. It starts pending, and
     * the handler sets it to finished.
     */
    volatile int mStatus = TaskStatus.STATUS_PENDING;
    Params[] mParams;
    protected abstract Result doInBackground();
    protected void onPostExecute(Result result) {}
    /**
     * Linux nice value passed to Process.setThreadPriority in call(): larger values run at lower
     * priority than the default of 0.
     */
    int mThreadPriority = 5;

    /**
     * Carries its owning task, so the handler calls back the task named in the message rather than
     * one fixed instance.
     */
    static final class AsyncResult<Data> {
        final AsyncTaskCompat owner;
        final Data[] results;
        AsyncResult(AsyncTaskCompat owner, Data... data) {
            this.owner = owner;
            this.results = data;
        }
    }

    abstract static class PriorityCallable<Params, Result> implements Callable<Result> {
        Params[] mParams;
        int priority = 10;

        private PriorityCallable() {}
    }

    /**
     * Takes its ordering priority from the callable at construction. Changing the callable
     * afterwards does not update it.
     */
    abstract class PriorityFutureTask extends FutureTask<Result> implements Comparable<Object> {
        int priority;
        public PriorityFutureTask(PriorityCallable callable) {
            super(callable);
            priority = callable.priority;
        }
    }

    final PriorityCallable<Params, Result> mCallable = new PriorityCallable<Params, Result>() {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(mThreadPriority);
            return doInBackground();
        }
    };


    // Delivers the result on the main thread
    Handler handler = new Handler(Looper.getMainLooper()) {
        // res.results must hold at least one element. Clearing msg.obj drops the message's
        // references to the task and its result.
        @Override
        @SuppressWarnings ("unchecked")
        public final void handleMessage(Message msg) {
            final AsyncResult<Result> res = (AsyncResult<Result>) msg.obj;
            switch (msg.what) {
                case 1:
                    final AsyncTaskCompat task = res.owner;
                    task.onPostExecute(res.results[0]);
                    task.mStatus = TaskStatus.STATUS_FINISHED;
                    msg.obj = null;
                    break;
                default:
                    break;
            }
        }
    };

    final FutureTask<Result> mFuture =
            new FutureTask<Result>(mCallable) { };

    public static final class TaskStatus {
        public static final int STATUS_PENDING = 1;
        public static final int STATUS_RUNNING = 2;
        public static final int STATUS_FINISHED = 3;
        private static final int[] ALL_STATUSES = {1, 2, 3};

        /**
         * Returns a copy, so callers can't change the shared array.
         */
        public static int[] values() {
            return ALL_STATUSES.clone();
        }

        protected TaskStatus() {}
    }
}
