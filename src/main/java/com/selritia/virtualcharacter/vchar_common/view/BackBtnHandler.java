/*
 * Lets a back-button handler pass the back press on to the activity's OnBackPressedDispatcher.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import com.netease.cloudmusic.reactnative.HardwareBackBtnHandler;
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;

import java.lang.ref.WeakReference;

public class BackBtnHandler implements HardwareBackBtnHandler {
    /**
     * A weak reference, so the handler does not keep a destroyed activity in memory.
     */
    private final WeakReference<RNCommonActivity> activityRef;

    public BackBtnHandler(RNCommonActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void superOnBackPressed() {
        RNCommonActivity activity = activityRef.get();
        // Once the activity has been collected, the back press is silently dropped.
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
