package com.cydanex.mobidroid;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cydanex.mobidroid.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The object pages reach as window.HubbleData_APP_JS_Bridge. A page sends an event as JSON:
 * {"eventId":"...","costTime":0,"category":"","label":"","attributes":{...}}.
 */
public class AppWebViewInterface {
    private static final String TAG = "DA.AppWebViewInterface";

    private final Context mContext;
    private final JSONObject mProperties;
    private AdapterSourceHelperListener mSourceHelperListener;

    /**
     * @param properties attributes added to every event of the page (for example appKey, udid,
     *                   userId); may be null.
     */
    public AppWebViewInterface(Context context, JSONObject properties) {
        mContext = context;
        mProperties = properties;
    }

    public void setAdapterSourceHelperListener(AdapterSourceHelperListener listener) {
        mSourceHelperListener = listener;
    }

    /**
     * Adds the default attributes and the native page source where the page set none, then hands
     * the event to the tracker.
     */
    @JavascriptInterface
    public void trackEvent(String eventJson) {
        try {
            JSONObject event = new JSONObject(eventJson);
            JSONObject attributes = event.optJSONObject("attributes");
            if (attributes == null) {
                attributes = new JSONObject();
                event.put("attributes", attributes);
            }
            if (mProperties != null) {
                Iterator<String> keys = mProperties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!attributes.has(key)) {
                        attributes.put(key, mProperties.opt(key));
                    }
                }
            }
            if (mSourceHelperListener != null && !attributes.has("source")) {
                attributes.put("source", mSourceHelperListener.getSource());
            }
            DATracker tracker = DATracker.getInstance();
            if (tracker != null) {
                tracker.trackH5Event(event.toString());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "trackEvent: bad event from page: " + e.getMessage());
        }
    }
}
