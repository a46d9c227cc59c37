/*
 * Each lifecycle hook works out whether the fragment is shown now and passes that to update. The
 * first shown call stores a start time, and the first not-shown call after it removes that time
 * and reports the elapsed milliseconds. Start times are kept in a weak map keyed by the fragment,
 * so a fragment that is garbage-collected before it stops being shown is dropped without an event.
 */
package com.cydanex.mobidroid;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Times how long each fragment is shown. A fragment counts as shown while it is resumed, visible
 * to the user and not hidden; when that ends, a "da_fragment" event carries the time in
 * milliseconds. Called on the main thread only.
 */
public class PluginAgent {
    /**
     * This map has no synchronization, so it relies on the main-thread rule above.
     */
    private static final Map<Object, Long> sShownSince = new WeakHashMap<>();

    public static void onFragmentResume(android.app.Fragment fragment) {
        update(fragment, fragment.getUserVisibleHint() && !fragment.isHidden());
    }

    public static void onFragmentResume(androidx.fragment.app.Fragment fragment) {
        update(fragment, fragment.getUserVisibleHint() && !fragment.isHidden());
    }

    public static void onFragmentPause(android.app.Fragment fragment) {
        update(fragment, false);
    }

    public static void onFragmentPause(androidx.fragment.app.Fragment fragment) {
        update(fragment, false);
    }

    /**
     * Any object that is not one of the two fragment types is ignored.
     */
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (fragment instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) fragment;
            update(f, isVisibleToUser && f.isResumed() && !f.isHidden());
        } else if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            update(f, isVisibleToUser && f.isResumed() && !f.isHidden());
        }
    }

    /**
     * Reads the fragment's own hidden state, which is already updated when onHiddenChanged runs.
     */
    public static void onFragmentHiddenChanged(Object fragment, boolean isVisibleToUser) {
        if (fragment instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) fragment;
            update(f, !f.isHidden() && f.isResumed() && f.getUserVisibleHint());
        } else if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            update(f, !f.isHidden() && f.isResumed() && f.getUserVisibleHint());
        }
    }

    private static void update(Object fragment, boolean shown) {
        Long since = sShownSince.get(fragment);
        if (shown) {
            // Repeated shown calls keep the first start time, so the duration covers the whole
            // visible stretch.
            if (since == null) {
                sShownSince.put(fragment, System.currentTimeMillis());
            }
            return;
        }
        // A not-shown call for a fragment with no start time, such as a pause after it was hidden,
        // reports nothing.
        if (since == null) {
            return;
        }
        // The entry is removed before the tracker check, so with no tracker the measured time is
        // discarded rather than kept.
        sShownSince.remove(fragment);
        DATracker tracker = DATracker.getInstance();
        if (tracker == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("$fragment", fragment.getClass().getName());
        // The value is capped so that very long stretches, beyond about 24.8 days, do not wrap to
        // a negative int. For example, 1500 ms is reported as 1500.
        int shownMillis = (int) Math.min(Integer.MAX_VALUE, System.currentTimeMillis() - since);
        tracker.trackEvent("ie", "da_fragment", shownMillis, 0, 0, properties);
    }
}
