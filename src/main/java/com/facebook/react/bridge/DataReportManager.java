/*
 * Holds one process-wide RNReportInterface that other code fetches to attach event-tracing props
 * to views, to log exposure and layout events, and to read tracing referrers.
 */
package com.facebook.react.bridge;

import android.view.View;

public class DataReportManager {
    /**
     * Null until setDataReport is called, so callers of getDataReport must handle null.
     */
    private static RNReportInterface mCallback;
    public static final String DATA_REPORT_EXPOSURE_START = "DataReportExposureStart";
    public static final String DATA_REPORT_EXPOSURE_END = "DataReportExposureEnd";

    public static RNReportInterface getDataReport() {
        return mCallback;
    }

    public static void setDataReport(RNReportInterface listener) {
        mCallback = listener;
    }

    public interface RNReportInterface {
        void setEventTracing(View view, ReadableMap props);
        void eventTracingLog(View view, String eventName, ReadableMap args, boolean isExposure, boolean isLayout);
        WritableMap getEventTracingRefers(String method);
    }
}
