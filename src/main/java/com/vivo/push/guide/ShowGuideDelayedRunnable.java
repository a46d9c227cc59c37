/*
 * Runs on the executor thread and either reports a failure code to the listener or queues a
 * request through com.vivo.push.restructure.request.d. Code 8105 means the activity is null or
 * finishing, or its window or decor view is missing or not visible. Code 8106 means the check
 * a(16384) on g() fails, and 8107 means f().b(activity) returns true. When none of these apply,
 * the payload carries the delay, and callback f receives this runnable.
 */
package com.vivo.push.guide;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;
import com.vivo.push.util.w;

final class ShowGuideDelayedRunnable implements Runnable {
    final GuideDialogManager manager;
    final Activity activity;
    final IPushActionListener listener;
    final long delayMillis;

    ShowGuideDelayedRunnable(GuideDialogManager manager, Activity activity, IPushActionListener listener, long delayMillis) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        // The null checks come first and short-circuit, so the window is never read from a null
        // activity. Any visibility other than VISIBLE (0) gives 8105.
        int errorCode = 0;
        // The activity must be alive and its window visible
        if (!(this.activity == null || this.activity.isFinishing() || activity.getWindow() == null || activity.getWindow().getDecorView() == null || activity.getWindow().getDecorView().getVisibility() != 0)) {
            if (!com.vivo.push.restructure.a_2.a().g().a(16384)) {
                errorCode = 8106;
            } else if (com.vivo.push.restructure.a_2.a().f().b(activity)) {
                errorCode = 8107;
            }
        } else {
            errorCode = 8105;
        }
        // Exactly one outcome per run: either the listener gets the error code here, or the
        // request is queued and the listener is not called by this method.
        if (errorCode != 0) {
            listener.onStateChanged(errorCode);
        } else {
            boolean enable = w.a(this.activity);
            a_2 payload = new a_2(new g(delayMillis, v.a(), enable));
            f callback = new f(this);
            // The callback holds this runnable, so it can reach the listener and the activity.
            // 3000L goes to the request as its third argument.
            com.vivo.push.restructure.request.b request = new com.vivo.push.restructure.request.b<>(payload, callback, 3000L);
            com.vivo.push.restructure.request.d.a().a(request);
        }
    }
}
