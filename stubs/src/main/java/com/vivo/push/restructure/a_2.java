// Stand-in for the vivo push SDK (not served; no vivo push service here): the push service's capabilities; with no service, none
// is supported and no guide is showing.
package com.vivo.push.restructure;

import android.app.Activity;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** The capability flags of the push service. */
    public a_2 g() {
        return this;
    }

    public boolean a(int capability) {
        return false;
    }

    /** The guide dialogs of the push service. */
    public a_2 f() {
        return this;
    }

    public boolean b(Activity activity) {
        return false;
    }
}
