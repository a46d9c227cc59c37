package com.selritia.virtualcharacter.vchar_common.event_track;

/**
 * Route type kept in each RouteRecord; Web and Native drive RouterRecordManager lookups.
 */
public enum ActivityType {
    /**
     * RN 路由
     */
    RN,

    /**
     * Web 路由
     */
    Web,

    /**
     * 原生路由
     */
    Native,
}
