/*
 * Names the parts used to build or match app URLs: a custom scheme and host, route hosts, the HTTP
 * and HTTPS schemes, query parameter names and fixed values those parameters may take. Each
 * constant is a bare component with no separators, so callers add the :// or query syntax
 * themselves.
 */
package com.selritia.virtualcharacter.vchar_common.constance;

/**
 * URL相关内容
 *
 */

public class UrlConstance {

    /**
     * URL Schemes
     */
    public final static String VCHARACTER_SCHEME = "vcharacter";
    public final static String VCHARACTER_OFFICIAL_HOST = "vchar-official.example";
    /**
     * URL Hosts
     */
    public final static String VCHAR_ROUTE_RNPAGE = "rnpage";
    public final static String VCHAR_ROUTE_WEBVIEW = "webview";
    public final static String VCHARACTER_MARKET = "market";

    public final static String VCHAR_ROUTE_NATIVE = "native";

    public final static String VCHAR_ROUTE_LOGIN_CALLBACK = "logincallback";

    /**
     * URL 的 HTTP/HTTPS Scheme
     */
    public final static String HTTP_SCHEME = "http";


    public final static String HTTPS_SCHEME = "https";


    public final static String URL_LOFTER_ID = "lofterUserCode";


    /**
     * URL 的 Query 参数
     */
    /**
     * 是否全屏
     */
    public static final String URL_FULLSCREEN_PARAMS = "njb_navigator";

    /**
     * The query names mix a vc prefix and an njb_ prefix; the prefix is part of the name that has
     * to match exactly.
     */
    public static final String URL_NEED_LOGIN = "vcNeedLogin";

    /**
     * Webview 页面弹层样式
     */
    public static final String URL_POP_LAYER_STYLE = "popLayerStyle";
    /**
     * 原生Webview界面导航栏的背景色类型
     */
    public static final String URL_SET_NAVIGATION_BACKGROUND_COLOR_PARAM = "njb_setNavBackColor";

    /**
     * 原生Webview界面导航栏的前景色类型
     */
    public static final String URL_SET_NAVIGATION_FOREGROUND_COLOR_PARAM = "njb_setNavForeColor";

    /**
     * 导航栏背景颜色:透明
     */
    public static final String NAVIGATION_BACKGROUND_COLOR_TRANSPARENT = "transparent";

    /**
     * 导航栏前景颜色：白色
     */
    public static final String NAVIGATION_FOREGROUND_COLOR_WHITE = "white";

    /**
     * 导航栏前景颜色：黑色
     */
    public static final String NAVIGATION_FOREGROUND_COLOR_BLACK = "black";

    public static final String URL_LINK_URL = "vcLinkUrl";

    /**
     * native WebContainer 跳转端内 page
     */
    public static final String VCHAR_ROUTE_NATIVE_HOME = "main";
    /**
     * VCHAR_ROUTE_NATIVE_CHAT has the same text as IntentConstance.INTENT_RN_PAGE_CHAT and
     * NativeIntentConstance.NATIVE_CHAT.
     */
    public static final String VCHAR_ROUTE_NATIVE_CHAT = "chat";

    // 服务 host 参数
    public static final String URL_SERVICE_HOST = "njb_vchost";
}
