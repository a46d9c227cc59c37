// Stand-in for the maker's httpdns SDK (not served): the switch for its debug log.
package com.netease.httpdns.log;

public class DNSLog {
    private static volatile boolean debug;

    public static void setDEBUG(boolean enable) {
        debug = enable;
    }

    public static boolean isDEBUG() {
        return debug;
    }
}
