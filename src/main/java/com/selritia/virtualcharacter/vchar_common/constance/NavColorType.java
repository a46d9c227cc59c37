package com.selritia.virtualcharacter.vchar_common.constance;

import androidx.annotation.StringDef;

/**
 * 导航栏颜色配置策略类型
 */
@StringDef({NavColorType.TYPE_OFFLINE, NavColorType.TYPE_URL, NavColorType.TYPE_JSBRIDGE})
public @interface NavColorType {
    /**
     * 导航栏颜色配置使用本地配置
     */
    String TYPE_OFFLINE = "offline";

    /**
     * 导航栏颜色配置使用网页url配置
     */
    String TYPE_URL = "url";

    /**
     * 导航栏颜色配置使用 jsBridge 调用方式
     */
    String TYPE_JSBRIDGE = "js_bridge";
}
