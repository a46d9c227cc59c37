// Stand-in for the maker's UI kit (not served): runs work on the main thread.
package com.netease.yunxin.kit.common.ui.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainTask {
    private static final MainTask INSTANCE = new MainTask();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainTask() {
    }

    public static MainTask getInstance() {
        return INSTANCE;
    }

    public void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
