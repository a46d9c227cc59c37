// Stand-in for the maker's web protocol list (com.netease.yq.common.webview.protocol, not served): the base
// call names that the web container registers on its JS bridge.
package com.netease.yq.common.webview.protocol;

public enum JS2Native {
    njb_login,
    njb_getAppLog,
    njb_closeCurrentWebview,
    njb_getWebviewCount,
    njb_getABTestConfig,
    njb_recharge,
}
