// Stand-in for the vivo push SDK (not served; no vivo push service here): throttles guide requests to one per 2 seconds.
package com.vivo.push;

import android.os.SystemClock;

public final class m {
    private static final long MIN_INTERVAL_MILLIS = 2000L;
    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    /** Whether enough time has passed since lastTime (elapsedRealtime, 0 for never). */
    public static boolean a(long lastTime) {
        return lastTime == 0L || SystemClock.elapsedRealtime() - lastTime >= MIN_INTERVAL_MILLIS;
    }
}
