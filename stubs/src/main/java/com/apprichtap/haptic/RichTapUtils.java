// Stand-in for the RichTap haptics SDK (a vendor service for its own vibration motors, not served):
// the members this project calls. This machine has no RichTap motor, so isSupportedRichTap() is
// false and the app plays no RichTap effect, as on a phone without one.
package com.apprichtap.haptic;

import android.content.Context;

public class RichTapUtils {
    private static final RichTapUtils INSTANCE = new RichTapUtils();

    public static RichTapUtils getInstance() {
        return INSTANCE;
    }

    public RichTapUtils init(Context context) {
        return this;
    }

    public boolean isSupportedRichTap() {
        return false;
    }

    /** Plays an effect in RichTap's "he" format; there is no motor to play it on. */
    public void playHaptic(String heContent, int loop) {
    }

    public void quit() {
    }
}
