/*
 * Keeps one AutoTracker per live activity while codeless tracking is enabled in DAConfig. It
 * registers itself with the Application, creates a tracker when an activity resumes, and kills and
 * drops it when the activity stops. Trackers are keyed by the activity's hashCode, so a second
 * resume without a stop reuses the same tracker, while a resume after a stop builds a fresh one.
 * initInstance must run before getInstance, which otherwise returns null.
 */
package com.cydanex.mobidroid.autotrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydanex.mobidroid.DAConfig;

import java.util.HashMap;
import java.util.Map;

public class AutoTrackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static AutoTrackLifecycleCallbacks sInstance;

    /**
     * Keyed by Activity.hashCode rather than the activity itself; entries are removed only in
     * onActivityStopped.
     */
    private Map<Integer, AutoTracker> mAutoTrackers = new HashMap<>();

    private AutoTrackLifecycleCallbacks(Context context) {
        // Registering on the application context makes these callbacks fire for every activity of
        // the process, not just the one passed in.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void initInstance(Context context) {
        sInstance = new AutoTrackLifecycleCallbacks(context);
    }

    public static AutoTrackLifecycleCallbacks getInstance() {
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        DAConfig config = DAConfig.getInstance();
        if (config.isEnableCodelessTrack()) {
            // Reusing an existing tracker avoids a second tracker, and a second set of layout
            // listeners, on the same activity when it resumes again without stopping.
            AutoTracker autoTracker = mAutoTrackers.get(activity.hashCode());
            if (autoTracker == null) {
                autoTracker = new AutoTracker(activity);
            }
            mAutoTrackers.put(activity.hashCode(), autoTracker);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        DAConfig config = DAConfig.getInstance();
        if (config.isEnableCodelessTrack()) {
            AutoTracker autoTracker = mAutoTrackers.get(activity.hashCode());
            if (autoTracker != null) {
                // kill restores the original listeners and delegates before the entry is dropped,
                // so the activity is left as it was before tracking.
                autoTracker.kill();
                mAutoTrackers.remove(activity.hashCode());
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
