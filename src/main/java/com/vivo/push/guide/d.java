package com.vivo.push.guide;

import com.vivo.push.IPushActionListener;

/**
 * Hands the push service's answer to a guide request on to the caller's listener.
 */
final class d implements IPushActionListener {
    private final ShowGuideRunnable runnable;

    d(ShowGuideRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onStateChanged(int state) {
        runnable.listener.onStateChanged(state);
    }
}
