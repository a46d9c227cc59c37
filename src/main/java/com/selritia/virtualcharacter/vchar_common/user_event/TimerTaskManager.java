package com.selritia.virtualcharacter.vchar_common.user_event;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls one task every second on the main thread until stopped. A new task replaces the running
 * one.
 */
public class TimerTaskManager {
    private static final long STEP_MILLIS = 1000;

    private static volatile TimerTaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable stepRunnable;

    public interface TaskCallback {
        void onStep();
    }

    public static TimerTaskManager getInstance() {
        if (instance == null) {
            synchronized (TimerTaskManager.class) {
                if (instance == null) {
                    instance = new TimerTaskManager();
                }
            }
        }
        return instance;
    }

    private TimerTaskManager() {
    }

    public synchronized void startTask(TaskCallback callback) {
        stopTask();
        stepRunnable = new Runnable() {
            @Override
            public void run() {
                // Scheduled before the step, so a step that stops the task also cancels this.
                handler.postDelayed(this, STEP_MILLIS);
                callback.onStep();
            }
        };
        handler.postDelayed(stepRunnable, STEP_MILLIS);
    }

    public synchronized void stopTask() {
        if (stepRunnable != null) {
            handler.removeCallbacks(stepRunnable);
            stepRunnable = null;
        }
    }
}
