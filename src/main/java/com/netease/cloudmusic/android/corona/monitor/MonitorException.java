package com.netease.cloudmusic.android.corona.monitor;

/**
 * Raised when a monitor record fails validation (empty name, data or key, or a wrong tag count).
 */
public class MonitorException extends Exception {

    public MonitorException(String message) {
        super(message);
    }
}
