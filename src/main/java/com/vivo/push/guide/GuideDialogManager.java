/*
 * Process-wide singleton that hands requests to show a push guide dialog to the executor from
 * com.vivo.push.util.g. showGuideDialog queues a ShowGuideRunnable at once. showGuideDialogDelayed
 * first throttles against lastShowTime: if the call is too soon it reports 1002 to the listener,
 * otherwise it records the time and queues a ShowGuideDelayedRunnable carrying the delay. Both
 * methods return silently when the listener is null.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.os.SystemClock;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.util.t;

public final class GuideDialogManager {
    private long lastShowTime = 0L;

    private GuideDialogManager() {}

    public static GuideDialogManager getInstance() {
        // The holder class creates the single instance on the first call here, through JVM class
        // initialisation.
        return InstanceHolder.INSTANCE;
    }

    public final void showGuideDialog(Activity activity, IPushActionListener iPushActionListener) {
        if (iPushActionListener == null) {
            return;
        }
        // Unlike the delayed variant, this path neither checks nor updates lastShowTime.
        com.vivo.push.util.g.a().execute(new ShowGuideRunnable(this, activity, iPushActionListener));
    }

    public final void showGuideDialogDelayed(Activity activity, IPushActionListener iPushActionListener, long delayMillis) {
        if (iPushActionListener == null) {
            return;
        }
        m.a();
        // Reject calls that follow the previous one too quickly
        if (!m.a(this.lastShowTime)) {
            t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            iPushActionListener.onStateChanged(1002);
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the throttle. Only
        // accepted calls move the timestamp, so rejected calls don't extend the wait.
        this.lastShowTime = SystemClock.elapsedRealtime();
        com.vivo.push.util.g.a().execute(new ShowGuideDelayedRunnable(this, activity, iPushActionListener, delayMillis));
    }

    private static final class InstanceHolder {
        private static final GuideDialogManager INSTANCE = new GuideDialogManager();
    }
}
