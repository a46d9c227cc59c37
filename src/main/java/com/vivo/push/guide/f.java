package com.vivo.push.guide;

import com.vivo.push.IPushActionListener;

/**
 * Hands the push service's answer to a delayed guide request on to the caller's listener.
 */
final class f implements IPushActionListener {
    private final ShowGuideDelayedRunnable runnable;

    f(ShowGuideDelayedRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onStateChanged(int state) {
        runnable.listener.onStateChanged(state);
    }
}
