// Stand-in for the analytics SDK's page-view part (com.cydanex.mobidroid.pageview, not served):
// knows the resumed activity and, per activity, the fragments with a view, for view paths.
package com.cydanex.mobidroid.pageview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydanex.mobidroid.utils.Pair;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ScreenLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static ScreenLifecycleCallbacks sInstance;
    /**
     * Activity hash -> (fragment hash -> (fragment root view hash, fragment class name)).
     */
    public static final Map<Integer, HashMap<Integer, Pair<Integer, String>>> sActivityFragmentMaps = new HashMap<>();

    private WeakReference<Activity> mResumed = new WeakReference<>(null);

    public static void initInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenLifecycleCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public Activity getActivityWeakRefer() {
        return mResumed.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final HashMap<Integer, Pair<Integer, String>> fragments = new HashMap<>();
        sActivityFragmentMaps.put(activity.hashCode(), fragments);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                            fragments.put(f.hashCode(), new Pair<>(v.hashCode(), f.getClass().getSimpleName()));
                        }

                        @Override
                        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                            fragments.remove(f.hashCode());
                        }
                    }, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivityFragmentMaps.remove(activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
