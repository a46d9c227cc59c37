/*
 * AsyncTask base for React Native work. It runs on a shared pool, can show an optional loading
 * dialog, and skips UI callbacks once the host Activity is finishing. doInBackground wraps
 * realDoInBackground and stores any throwable in error. onPostExecute then calls either onError or
 * realOnPostExecute on the main thread. The dialog is created only by the constructors and shown
 * in onPreExecute, and cancelling it cancels the task. Static helpers forward plain runnables and
 * callables to ReactNativeThreadPool.
 */
package com.netease.cloudmusic.reactnative.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;

public abstract class ReactNativeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public interface ContextCancelChecker {
        boolean isIgnored();
    }

    /**
     * Set on the background thread when realDoInBackground throws and read in onPostExecute to
     * choose onError.
     */
    protected Throwable error = null;
    protected Context context;
    protected Fragment fragment;
    private String loadingTitle = null;
    private Dialog pd;
    private DialogInterface.OnCancelListener mOnCancelListener;

    final public AsyncTask<Params, Progress, Result> doExecute(final Params... params) {
        // In release builds, asking a running task to execute again returns null instead of
        // throwing. In debug builds AsyncTask's own IllegalStateException surfaces.
        if (!EnvContextUtilsKt.isAppDebug() && getStatus() == Status.RUNNING) {
            return null;
        }
        // Once the shared executor is shut down, the task is not run and null is returned.
        if (!ReactNativeThreadPool.FULL_TASK_EXECUTOR.isShutdown()) {
            return executeOnExecutor(ReactNativeThreadPool.FULL_TASK_EXECUTOR, params);
        }
        return null;

    }

    public void setOnPdCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public static void performTask(Runnable task) {
        ReactNativeThreadPool.executeTask(task);
    }

    public static Future submitTask(Runnable task) {
        return ReactNativeThreadPool.submitTask(task);
    }

    public static <T> Future<T> submitTask(Callable<T> task) {
        return ReactNativeThreadPool.submitTask(task);
    }


    public static List<Future<Object>> submitTasks(List<Callable<Object>> tasks, long timeout) throws InterruptedException {
        return ReactNativeThreadPool.submitTasks(tasks, timeout);
    }

    public static List<Future<Object>> submitTasks(List<Callable<Object>> tasks) throws InterruptedException {
        return ReactNativeThreadPool.submitTasks(tasks);
    }

    public ReactNativeAsyncTask(Context context) {
        this(context, (String) null);
    }

    public ReactNativeAsyncTask(Context context, Fragment fragment) {
        this(context);
        this.fragment = fragment;
    }

    public ReactNativeAsyncTask(Context context, String loadingTitle) {
        this(context, loadingTitle, false);
    }

    public ReactNativeAsyncTask(Context context, Fragment fragment, String loadingTitle) {
        this(context, loadingTitle, false);
        this.fragment = fragment;
    }

    /**
     * Resolves the string resource id to use as the dialog title.
     */
    public ReactNativeAsyncTask(Context context, int loadingTitle) {
        this(context, context.getString(loadingTitle));
    }

    public ReactNativeAsyncTask(Context context, String loadingTitle, boolean noLoading) {
        this.context = context;
        // A dialog is built only when a title is given and noLoading is false. Otherwise pd and
        // loadingTitle stay null, and later dismiss checks skip the dialog.
        if (noLoading || null == loadingTitle) {
            return;
        }

        this.loadingTitle = loadingTitle;

        pd = new Dialog(context);
        if (pd.getWindow() != null) {
            pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        pd.setCanceledOnTouchOutside(false);
    }

    public Dialog getPd() {
        return pd;
    }

    public void setLoadingTitle(String loadingTitle) {
        this.loadingTitle = loadingTitle;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    protected abstract Result realDoInBackground(Params... params) throws IOException, JSONException;

    protected abstract void realOnPostExecute(Result result);

    protected void realOnProgressUpdate(Progress... values) {

    }

    protected void realOnCancelled() {

    }

    protected void onError(Throwable error) {

    }

    protected boolean activityIsFinishing() {
        // A null context or a detached fragment counts as finishing. Otherwise the result is true
        // only for a finishing Activity that is not a ContextCancelChecker answering isIgnored
        // true, so such a host still gets callbacks.
        if (null != context && (null == fragment || fragment.isAdded())) {
            return context instanceof Activity && ((Activity) context).isFinishing()
                    && (!(context instanceof ContextCancelChecker) || !((ContextCancelChecker) context).isIgnored());
        }
        return true;
    }

    @Override
    protected Result doInBackground(Params... params) {
        if (context != null)
            Thread.currentThread().setName(getClass().getName() + "#" + context.getClass().getName());
        try {
            return realDoInBackground(params);
        } catch (Throwable t) {
            t.printStackTrace();
            error = t;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingTitle != null) {
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only an unfinished task is cancelled with interrupt, after which the
                    // caller's own cancel listener is forwarded.
                    if (ReactNativeAsyncTask.this.getStatus() != Status.FINISHED) {
                        ReactNativeAsyncTask.this.cancel(true);
                        if (mOnCancelListener != null) {
                            mOnCancelListener.onCancel(pd);
                        }
                    }
                }
            });

            // If the host is already finishing, the task is cancelled instead of showing a dialog
            // on it.
            if (activityIsFinishing()) {
                this.cancel(true);
            } else {
                pd.show();
            }
        }
    }

    @Override
    @Deprecated
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // When the host is finishing, everything is skipped, including dialog dismissal and
        // onError.
        if (activityIsFinishing()) {
            return;
        }
        if (loadingTitle != null && pd.isShowing()) {
            pd.dismiss();
        }
        // A stored error takes precedence, and realOnPostExecute then does not run.
        if (error != null) {
            onError(error);
        } else {
            realOnPostExecute(result);
        }
    }

    @Override
    @Deprecated
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (activityIsFinishing()) {
            return;
        }
        realOnProgressUpdate(values);
    }

    @Override
    @Deprecated
    protected void onCancelled() {
        super.onCancelled();
        // The same finishing check applies here, so realOnCancelled runs only while the host is
        // still active.
        if (activityIsFinishing()) {
            return;
        }
        if (loadingTitle != null && pd.isShowing()) {
            pd.dismiss();
        }
        realOnCancelled();
    }
}
