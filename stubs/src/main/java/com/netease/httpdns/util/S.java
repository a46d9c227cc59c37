// Stand-in for the maker's httpdns SDK (not served): its logger, which shows info lines only in
// debug mode.
package com.netease.httpdns.util;

import android.util.Log;

import com.netease.httpdns.log.DNSLog;

public class S {
    public static final S LOG = new S();
    private static final String TAG = "HttpDns";

    public boolean showLog() {
        return DNSLog.isDEBUG();
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void w(String msg) {
        Log.w(TAG, msg);
    }

    public void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
