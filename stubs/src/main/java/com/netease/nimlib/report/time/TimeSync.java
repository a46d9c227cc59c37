// Stand-in for the maker's IM SDK internals (not served): the time synced with the IM server; no server here, so
// the device clock.
package com.netease.nimlib.report.time;

public final class TimeSync {
    private TimeSync() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
