package com.selritia.virtualcharacter.vchar_common.event_track;

import java.util.List;

/**
 * 路由变化监听器
 */
public interface RouteChangeListener {
    /**
     * 当有新页面入栈时回调
     *
     * @param record 新页面的路由记录
     */
    void onRoutePush(RouteRecord record);

    /**
     * 当有页面出栈时回调
     *
     * @param record 被弹出的页面路由记录
     */
    void onRoutePop(RouteRecord record);

    /**
     * 当栈发生变化时回调
     *
     * @param records 当前栈中的所有路由记录
     */
    void onRouteStackChanged(List<RouteRecord> records);
}
