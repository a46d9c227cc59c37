// Stand-in for the GSYVideoPlayer library (not served on Maven Central): its debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    private Debuger() {
    }

    public static void printfLog(String log) {
        Log.d("GSYVideoPlayer", log);
    }
}
