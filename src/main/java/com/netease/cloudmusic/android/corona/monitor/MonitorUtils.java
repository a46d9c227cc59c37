/*
 * Shared helpers for the monitor package. They provide debug-only logging and exceptions gated on
 * the app's debug flag, type checks that decide which values may go into a log JSON, and a static
 * slot for the statistic stub that LogHandler sends through.
 */
package com.netease.cloudmusic.android.corona.monitor;

import com.netease.cloudmusic.android.corona.statistic.MonitorStatisticStub;
import com.netease.cloudmusic.android.corona.util.CoronaUtils;

public class MonitorUtils {
    private static final String LOG_TAG = "MONITOR";

    private static boolean alwaysPrintDebugLog = true;

    /**
     * 是否总是打印调试日志, 默认总是打印日志
     */
    public static void setAlwaysPrintDebugLog(boolean always) {
        alwaysPrintDebugLog = always;
    }

    static boolean isAlwaysPrintDebugLog() {
        // True only when the app is debuggable and the flag has not been turned off, so in release
        // builds the flag has no effect.
        return CoronaUtils.Companion.isAppDebug() && alwaysPrintDebugLog;
    }

    static void log(String format, Object... args) {
        if (CoronaUtils.Companion.isAppDebug()) {
            CoronaUtils.Companion.log(LOG_TAG, String.format(format, args));
        }
    }

    /**
     * In a debug build the exception is rethrown so bad input surfaces at once. Otherwise only its
     * stack trace is printed and the caller continues. A null argument does nothing.
     */
    static void throwDebugException(RuntimeException e) throws RuntimeException {
        if (null == e) {
            return;
        }
        if (CoronaUtils.Companion.isAppDebug()) {
            throw e;
        } else {
            e.printStackTrace();
        }
    }

    static boolean isValidLogString(Object typeCheck) {
        return typeCheck instanceof String;
    }

    static boolean isValidLogBoolean(Object typeCheck) {
        return typeCheck instanceof Boolean;
    }

    static boolean isValidLogNumber(Object typeCheck) {
        return typeCheck instanceof Byte ||
                typeCheck instanceof Short ||
                typeCheck instanceof Integer ||
                typeCheck instanceof Long ||
                typeCheck instanceof Double ||
                typeCheck instanceof Float;
    }

    static boolean isValidLogInteger(Object typeCheck) {
        return typeCheck instanceof Byte ||
                typeCheck instanceof Short ||
                typeCheck instanceof Integer ||
                typeCheck instanceof Long;
    }

    /**
     * Null until setMonitorStatisticStub is called, since nothing here creates a default.
     */
    private static MonitorStatisticStub monitorStatisticStub;

    public static MonitorStatisticStub getMonitorStatisticStub() {
        return monitorStatisticStub;
    }

    public static void setMonitorStatisticStub(MonitorStatisticStub monitorStatisticStub) {
        MonitorUtils.monitorStatisticStub = monitorStatisticStub;
    }

}
