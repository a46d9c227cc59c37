/*
 * Forwards string messages to an IJSIDelegator and returns its answer unchanged. Exception
 * messages go to an optional ExceptionHandler, or to an error-level Android log when none is set.
 */
package com.netease.cloudmusic.jscruntime;

import android.util.Log;

public class JavaToJSBridge {

    /**
     * The constructor does not null-check this, so a null delegator fails on the first forwarded
     * call.
     */
    private IJSIDelegator delegator;
    private ExceptionHandler exceptionHandler;

    public JavaToJSBridge(IJSIDelegator delegator) {
        this.delegator = delegator;
    }

    public void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    // JS->Java
    public String callJavaMethod(String message) {
        return delegator.invokeFromJS(message);
    }

    // JS->Java
    public void postResultToJava(String result) {
        delegator.getResultFromJS(result);
    }

    /**
     * The handler can be replaced or cleared to null at any time through setExceptionHandler; when
     * it is null, the message is logged under the tag CM-JSExecutor.
     */
    public void reportException(String errorMsg) {
        if (null != exceptionHandler) {
            exceptionHandler.reportException(errorMsg);
        } else {
            Log.e("CM-JSExecutor", errorMsg);
        }
    }
}
