package com.netease.yq.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.jsbridge.BridgeHandler;
import com.netease.jsbridge.CallBackFunction;
import com.netease.jsbridge.WebViewJavascriptBridge;
import com.netease.yq.common.webview.protocol.JS2Native;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web container with its JS bridge. Every base protocol of JS2Native is registered here and
 * handed to handleJS2Native, which a subclass overrides to answer it and its own protocols.
 */
public abstract class YQWebView extends CommonWebView {

    /** The latest callback of each protocol, so that an answer may follow later (login). */
    public final Map<String, CallBackFunction> callbackFuncMap = new HashMap<>();

    private final WebViewJavascriptBridge bridge = new WebViewJavascriptBridge(this);

    // Wrapped so that a crashed renderer takes only this view down, not the app.
    private final WebViewClient realWebViewClient = new WebViewClientWrapper(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return route(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            bridge.onPageFinished();
        }
    });

    public YQWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YQWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YQWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        for (JS2Native item : JS2Native.values()) {
            registerHandler(item.name(), (data, callbackFunc) -> {
                callbackFuncMap.put(item.name(), callbackFunc);
                handleJS2Native(item.name(), data, callbackFunc);
            });
        }
        setWebViewClient(realWebViewClient);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        bridge.registerHandler(name, handler);
    }

    public void removeHandler(String name) {
        bridge.unregisterHandler(name);
    }

    /**
     * Answers a protocol from the page. Returns true when the call was taken over; the base takes
     * none over.
     */
    public boolean handleJS2Native(String protocol, String data, CallBackFunction callbackFunc) {
        return false;
    }

    /**
     * Called for each navigation of the page; true keeps the web view from loading the URL.
     */
    public boolean route(String url) {
        return false;
    }

    /** The client that carries navigations to route and makes the bridge ready in each page. */
    public WebViewClient getRealWebViewClient() {
        return realWebViewClient;
    }

    /**
     * Ends a page's njb_login call: on success the page's cookies are set again first, so that the
     * page sees the login at once. Answers {code: 0} on success and {code: -1} otherwise.
     */
    public void onLoginFinished(boolean isLogin) {
        if (isLogin) {
            route(getUrl());
        }
        CallBackFunction callback = callbackFuncMap.remove(JS2Native.njb_login.name());
        if (callback == null) return;
        JSONObject response = new JSONObject();
        try {
            response.put("code", isLogin ? 0 : -1);
        } catch (JSONException ignored) {
        }
        callback.onCallBack(response.toString());
    }

    public static void clearAllCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
