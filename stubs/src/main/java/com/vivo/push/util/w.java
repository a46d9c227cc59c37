// Stand-in for the vivo push SDK (not served; no vivo push service here): whether the app may show notifications.
package com.vivo.push.util;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

public final class w {
    public static boolean a(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }
}
