// Stand-in for the maker's UniSDK (not served): the page opened as a float view: a WebView laid over
// the opener activity's content, sized by the config unless full screen.
package com.netease.ntunisdk.modules.ngwebviewgeneral.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.ntunisdk.modules.ngwebviewgeneral.callback.WebViewCallback;
import com.netease.ntunisdk.modules.ngwebviewgeneral.entity.WebViewConfig;
import com.netease.ntunisdk.modules.ngwebviewgeneral.ui.activity.NgWebviewActivity;

public class NgWebviewProxy2 {
    public interface KeyboardListener {
        void up();

        void down();
    }

    private static NgWebviewProxy2 sInstance;

    private final Context mContext;
    private final WebViewCallback mCallback;
    private WebViewConfig mConfig;
    private WebView mWebView;

    public NgWebviewProxy2(Context context, WebViewCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static NgWebviewProxy2 getInstance() {
        return sInstance;
    }

    public void openWebView(WebViewConfig config) {
        if (sInstance != null && sInstance != this) {
            sInstance.closeWebview("reopen");
        }
        sInstance = this;
        mConfig = config;
        mWebView = NgWebviewActivity.newWebView(mContext, config);
        int width = config.isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : config.getWidth();
        int height = config.isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : config.getHeight();
        ((FrameLayout) ((Activity) mContext).findViewById(android.R.id.content)).addView(mWebView, new FrameLayout.LayoutParams(width, height));
    }

    public boolean isDisplayedScreen() {
        return mWebView != null && mWebView.isAttachedToWindow() && mWebView.getVisibility() == View.VISIBLE;
    }

    public void closeWebview(String source) {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public void hideFloatView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }

    public void showFloatView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    public void onExecuteJsText(String jsText) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(jsText, null);
        }
    }

    public void updateSizeAndLocation(String loc, String size) {
        if (mWebView != null) {
            int[] xy = NgWebviewActivity.numbers(loc);
            int[] wh = NgWebviewActivity.numbers(size);
            mWebView.setLayoutParams(new FrameLayout.LayoutParams(wh[0], wh[1]));
            mWebView.setTranslationX(xy[0]);
            mWebView.setTranslationY(xy[1]);
        }
    }

    public void onLoadNewUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void onJsCallback(String callbackId, String json) {
        onExecuteJsText(NgWebviewActivity.callbackScript(json));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mWebView != null) {
            mWebView.requestLayout();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onStop() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
        if (mWebView == null) {
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mConfig.isSupportBackKey()) {
            closeWebview("backKey");
        }
    }
}
