/*
 * Holds one entry of the navigation stack: its path, optional params, route type and the time it
 * was created in milliseconds. All fields are final and set only in the constructor.
 */
package com.selritia.virtualcharacter.vchar_common.event_track;

import java.util.Map;

public class RouteRecord {

    /**
     * 路由路径，用于查找页面
     */
    private final String path;

    /**
     * 页面参数 (可选)
     */
    private final Map<String, Object> params;

    /**
     * 入栈时间
     */
    private final long timestamp;

    /**
     * 路由类型 [Native, Web, RN]
     */
    private final ActivityType type;


    public RouteRecord(String path, ActivityType type, Map<String, Object> params) {
        this.path = path;
        // The map is kept as passed, so a caller that later changes it also changes this record's
        // params.
        this.params = params;
        this.type = type;
        // The time is taken when the record is built, which in RouterRecordManager is just before
        // it is pushed.
        this.timestamp = System.currentTimeMillis();
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public ActivityType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // type is not part of this text.
        return "RouteRecord{" +
                "path='" + path + '\'' +
                ", params=" + params +
                ", timestamp=" + timestamp +
                '}';
    }
}
