// Stand-in for the maker's network-probe SDK (not served): h marks probe output that reports a failure instead of
// a measurement.
package com.netease.yunxin.artemis.a;

public final class c {
    public static final String h = "error:";

    private c() {
    }
}
