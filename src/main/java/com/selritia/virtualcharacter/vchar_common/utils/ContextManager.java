package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context (set once at start) and the activity last created or resumed
 * (set by AppStateManager). The activity is held weakly so a finished screen can be collected.
 */
public class ContextManager {
    private static final ContextManager INSTANCE = new ContextManager();
    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean activityInit = false;

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        activityInit = true;
    }

    /** True once any activity has been recorded. */
    public boolean hasActivityInit() {
        return activityInit;
    }
}
