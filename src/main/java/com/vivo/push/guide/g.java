package com.vivo.push.guide;

/**
 * What a guide-dialog request tells the push service: the delay before the dialog shows (0 for
 * none), the push client id, and whether the app may already show notifications.
 */
final class g {
    final long delayMillis;
    final String clientId;
    final boolean notificationsEnabled;

    g(String clientId, boolean notificationsEnabled) {
        this(0L, clientId, notificationsEnabled);
    }

    g(long delayMillis, String clientId, boolean notificationsEnabled) {
        this.delayMillis = delayMillis;
        this.clientId = clientId;
        this.notificationsEnabled = notificationsEnabled;
    }
}
