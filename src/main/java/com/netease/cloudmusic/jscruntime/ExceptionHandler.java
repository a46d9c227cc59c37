/*
 * Callback contract that receives an exception message string for reporting.
 */
package com.netease.cloudmusic.jscruntime;

public interface ExceptionHandler {
    void reportException(String exceptionMsg);
}
