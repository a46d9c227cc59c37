// Stand-in for the maker's UniSDK (not served): the page opened as an activity: one WebView with the
// config's URL and user agent, sized by the config unless full screen. Closing reports 1099 to the
// opener, which then lets the next page open.
package com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.ntunisdk.modules.ngwebviewgeneral.entity.WebViewConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NgWebviewActivity extends Activity {
    public interface KeyboardListener {
        void up();

        void down();
    }

    private static final int RESULT_CLOSED = 1099;
    private static NgWebviewActivity sInstance;

    protected WebView mWebView;
    private WebViewConfig mConfig;

    public static NgWebviewActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mConfig = (WebViewConfig) getIntent().getSerializableExtra("webviewParams");
        if (mConfig == null) {
            mConfig = new WebViewConfig();
        }
        mWebView = newWebView(this, mConfig);
        setContentView(mWebView);
        if (!mConfig.isFullScreen()) {
            getWindow().setLayout(mConfig.getWidth(), mConfig.getHeight());
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mConfig.isSupportBackKey()) {
            closeWebview("backKey");
        }
    }

    public void closeWebview(String source) {
        setResult(RESULT_CLOSED, new Intent().putExtra("closeSource", source));
        finish();
    }

    public void onExecuteJsText(final String jsText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(jsText, null);
            }
        });
    }

    /** loc and size hold two numbers each, e.g. "{0,100}" and "{600,400}". */
    public void updateSizeAndLocation(final String loc, final String size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] xy = numbers(loc);
                int[] wh = numbers(size);
                android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                params.x = xy[0];
                params.y = xy[1];
                params.width = wh[0];
                params.height = wh[1];
                getWindow().setAttributes(params);
            }
        });
    }

    public void onLoadNewUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    public void onJsCallback(String callbackId, String json) {
        onExecuteJsText(callbackScript(json));
    }

    /** A WebView with JS on, the config's extra user agent and its URL loaded. */
    public static WebView newWebView(android.content.Context context, WebViewConfig config) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (config.getAdditionalUserAgent() != null) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + config.getAdditionalUserAgent());
        }
        webView.setWebViewClient(new WebViewClient());
        if (config.getUrl() != null) {
            webView.loadUrl(config.getUrl());
        }
        return webView;
    }

    /** Calls the page's function named by the message's methodId with the whole message. */
    public static String callbackScript(String json) {
        String method = "";
        try {
            method = new org.json.JSONObject(json).optString("methodId");
        } catch (org.json.JSONException ignore) {
        }
        return "window['" + method + "'] && window['" + method + "'](" + org.json.JSONObject.quote(json) + ")";
    }

    /** The first two integers in text; missing ones are 0. */
    public static int[] numbers(String text) {
        int[] result = new int[2];
        Matcher matcher = Pattern.compile("-?\\d+").matcher(text == null ? "" : text);
        for (int i = 0; i < 2 && matcher.find(); i++) {
            result[i] = Integer.parseInt(matcher.group());
        }
        return result;
    }
}
