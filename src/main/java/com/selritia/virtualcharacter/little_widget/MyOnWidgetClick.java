package com.selritia.virtualcharacter.little_widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.lofter_little_widget.core.LittleWidgetManager;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import org.belnofen.widget.callback.BaseOnWidgetClickCallback;

public class MyOnWidgetClick extends BaseOnWidgetClickCallback {

    private static final String TAG = "MyOnWidgetClick";

    // widget 列表页面地址
    private static final String PAGE_WIDGET_LIST = "vcharacter://rnpage?route=desktopWidgetHome&vcNeedLogin=true";
    @Override
    public void jumpApp(Context context,int appWidgetId, String appId, String size, String url, String dataKey) {
        // 小组件 点击跳转App操作，非 vcharacter:// 链接时跳转默认 widget 地址
        Log.d(TAG, "jumpApp:appWidgetId:" + appWidgetId +",appId:" + appId + ",size:" + size + ",url:" + url + ",dataKey:" + dataKey);

        // The emptiness check runs before startsWith, so a null url takes the fallback branch
        // instead of throwing; an http link also falls back.
        if(!TextUtils.isEmpty(url) && url.startsWith("vcharacter://")){
            RouteUtils.jumpCommonUrl(url);
        }else {
            RouteUtils.jumpCommonUrl(ConfigUtil.getWidgetUrl());
        }

    }

    @Override
    public void jumpUrl(Context context,int appWidgetId, String appId, String size, String url, String dataKey) {
        // 小组件 点击链接跳转操作
        Log.d(TAG, "jumpUrl:appWidgetId:" + appWidgetId + ",appId:" + appId + ",size:" + size + ",url:" + url + ",dataKey:" + dataKey);

        // Same routing rule as jumpApp, so the two tap types behave alike.
        if (!TextUtils.isEmpty(url) && url.startsWith("vcharacter://")) {
            RouteUtils.jumpCommonUrl(url);
        } else {
            RouteUtils.jumpCommonUrl(ConfigUtil.getWidgetUrl());
        }
    }

    @Override
    public void jumpAppList(Context context, int appWidgetId,  String appId, String size, String url, String dataKey) {
        // 小组件 点击跳转列表页面操作，缓存 appWidgetId 后跳转默认 widget 地址
        Log.d(TAG, "jumpUrl:appWidgetId:" + appWidgetId + ",appId:" + appId + ",size:" + size + ",url:" + url + ",dataKey:" + dataKey);

        // The id is stored before navigation is requested, so it is already cached when the widget
        // page is routed to.
        LittleWidgetManager.cacheAppWidgetId(appWidgetId);

        RouteUtils.jumpCommonUrl(ConfigUtil.getWidgetUrl());
    }
}
