// Stand-in for the maker's UniSDK (not served): the web-view callback type a float view is opened with.
package com.netease.ntunisdk.modules.ngwebviewgeneral.callback;

public interface WebViewCallback {
}
