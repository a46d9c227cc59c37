package com.netease.eventstatis;

/**
 * Tracks a point again on the main thread, for calls made on another thread in debug mode.
 */
class MainThreadTrackTask implements Runnable {
    private final String code;

    MainThreadTrackTask(String code) {
        this.code = code;
    }

    @Override
    public void run() {
        EventStatisManager.trackWithPointNoWithKey(code);
    }
}
