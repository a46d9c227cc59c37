// Stand-in for the maker's JS bridge (com.netease.jsbridge, not served): carries a page's calls to the
// registered native handlers and their answers back to the page.
package com.netease.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls {@code window.WebViewJavascriptBridge.callHandler(name, data, callback)}; the
 * script that defines it is put into each page when it has finished loading. A call arrives as
 * JSON {handlerName, data, callbackId} on the JS thread and is handled on the main thread. The
 * answer goes back as {responseId, responseData} to the callback given with the call. A call to a
 * name with no handler is logged and gets no answer.
 */
public class WebViewJavascriptBridge {
    private static final String TAG = "WebViewJavascriptBridge";
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},seq=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:typeof d==='string'?d:JSON.stringify(d)};"
            + "if(cb){m.callbackId='cb_'+(++seq);cbs[m.callbackId]=cb;}" + NATIVE_NAME + ".send(JSON.stringify(m));},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s),cb=cbs[m.responseId];"
            + "if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, NATIVE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    /** Defines the page's side of the bridge; call it when a page has finished loading. */
    public void onPageFinished() {
        webView.evaluateJavascript(PAGE_SCRIPT, null);
    }

    @JavascriptInterface
    public void send(String message) {
        mainHandler.post(() -> dispatch(message));
    }

    private void dispatch(String message) {
        final String name;
        final String data;
        final String callbackId;
        try {
            JSONObject call = new JSONObject(message);
            name = call.getString("handlerName");
            data = call.has("data") && !call.isNull("data") ? call.getString("data") : null;
            callbackId = call.optString("callbackId", null);
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + message);
            return;
        }
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            Log.e(TAG, "no handler for " + name);
            return;
        }
        handler.handler(data, response -> {
            if (callbackId == null) return;
            JSONObject answer = new JSONObject();
            try {
                answer.put("responseId", callbackId);
                answer.put("responseData", response);
            } catch (JSONException ignored) {
            }
            String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromNative("
                    + JSONObject.quote(answer.toString()) + ")";
            mainHandler.post(() -> webView.evaluateJavascript(script, null));
        });
    }
}
