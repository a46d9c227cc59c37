// Stand-in for the vivo push SDK (not served; no vivo push service here): the push client id, empty as no push client runs here.
package com.vivo.push.util;

public final class v {
    public static String a() {
        return "";
    }
}
