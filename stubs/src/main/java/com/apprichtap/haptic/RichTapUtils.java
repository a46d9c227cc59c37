// Stand-in for the RichTap haptics SDK (a vendor device service, not served): no device here has
// RichTap, so isSupportedRichTap answers false and nothing is played.
package com.apprichtap.haptic;

import android.content.Context;

public final class RichTapUtils {
    private static final RichTapUtils INSTANCE = new RichTapUtils();

    private RichTapUtils() {
    }

    public static RichTapUtils getInstance() {
        return INSTANCE;
    }

    public RichTapUtils init(Context context) {
        return this;
    }

    public boolean isSupportedRichTap() {
        return false;
    }

    /** Plays a haptic pattern (.he data) loop times; unsupported devices play nothing. */
    public void playHaptic(String hapticData, int loop) {
    }

    public void quit() {
    }
}
