/*
 * Reports monitor events. logImmediate checks the event name and data, lets DataHandler add common
 * fields, and passes the map to LogHandler, which sends it. Validation failures are logged here
 * and not thrown to the caller.
 */
package com.netease.cloudmusic.android.corona.monitor;

import android.text.TextUtils;

import com.netease.cloudmusic.android.corona.util.CoronaUtils;

import java.util.Map;

/**
 * MonitorSDK打点入口
 */
public class CrashReport {

    /**
     * A single LogHandler serves every call, since it keeps no per-call state.
     */
    private final LogHandler logHandler = new LogHandler();

    public static CrashReport getInstance() {
        return CrashReport.SingletonHolder.instance;
    }

    /**
     * The instance is created when getInstance first reads this holder, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        static CrashReport instance = new CrashReport();
    }

    /**
     * 立即打点
     *
     * @param name      日志名
     * @param data      key -> value
     * @param appInfo   应用信息
     * @param logResult 打点结果回调
     */
    public void logImmediate(String name,Map<String, Object> data, AppInfo appInfo, LogResult logResult) {
        try {
            DataHandler dataHandler = new DataHandler(appInfo);
            if (TextUtils.isEmpty(name)) {
                throw new MonitorException("empty name: " + name);
            }
            if (null == data || data.isEmpty()) {
                throw new MonitorException("empty data: " + data);
            }
            // keepExisting is false, so common fields replace any same-named caller values, and
            // the caller's own map is changed.
            data = dataHandler.handle(data, false); //处理公共字段
            Object result = logHandler.handleImmediate(data, appInfo, logResult);
            CoronaUtils.Companion.log("Corona", String.format("name: %s, %s", name, result));
        } catch (MonitorException e) {
            CoronaUtils.Companion.log("Corona", String.format("ERROR! name: %s, data: %s, exception: %s", name, data, e));
            e.printStackTrace();
        }
    }

}
