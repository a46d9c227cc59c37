package com.netease.eventstatis;

/**
 * Registered through EventStatisManager.registerReportListener.
 */
public interface DataExceptionReportListener {
}
