package com.selritia.virtualcharacter.vchar_common.toast;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
public class VcMainTask {
    private static final VcMainTask instance = new VcMainTask();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VcMainTask getInstance() {
        return instance;
    }

    private VcMainTask() {
    }

    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
