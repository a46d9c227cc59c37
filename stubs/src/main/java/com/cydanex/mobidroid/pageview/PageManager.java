// Stand-in for the analytics SDK's page-view part (com.cydanex.mobidroid.pageview, not served):
// while DAConfig's page log is on, each activity's time on screen becomes a "da_page" event.
package com.cydanex.mobidroid.pageview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.DATracker;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PageManager implements Application.ActivityLifecycleCallbacks {
    private static final PageManager INSTANCE = new PageManager();

    private final Map<Activity, Long> mResumedSince = new WeakHashMap<>();
    private boolean mInited;

    public static PageManager instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!mInited) {
            mInited = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (DAConfig.getInstance().isPageLog()) {
            mResumedSince.put(activity, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Long since = mResumedSince.remove(activity);
        DATracker tracker = DATracker.getInstance();
        if (since == null || tracker == null || !DAConfig.getInstance().isPageLog()) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("$page", activity.getClass().getName());
        int shownMillis = (int) Math.min(Integer.MAX_VALUE, System.currentTimeMillis() - since);
        tracker.trackEvent("ie", "da_page", shownMillis, 0, 0, properties);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
