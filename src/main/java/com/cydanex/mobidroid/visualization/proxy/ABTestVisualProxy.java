/*
 * Lets A/B test configurations change the text, colour and size of TextViews on the current
 * activity. On a request it walks the view tree and adds each visible TextView's id, layer, screen
 * position and text properties to the payload. Config responses, version changes and a running
 * version each look up views by id in a map built from the live tree. Before applying new values,
 * they restore any earlier changes and record each target's original values in mViewInfoMap.
 * onDestroy puts the originals back and clears all maps, and config application and teardown are
 * posted to mUIHandler.
 */
package com.cydanex.mobidroid.visualization.proxy;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTestVisualProxy extends VisualBaseProxy {
    private static final String TAG = "ABTestVisualProxy";
    /**
     * TextViews by viewId for requests and config responses; filled by the request traversal and
     * rebuilt from scratch in config.
     */
    private Map<String, View> mViewMap = new HashMap<>();
    /**
     * Original text, colour and pixel size of each modified TextView, keyed by viewId, kept until
     * the next restore.
     */
    private Map<String, ViewInfo> mViewInfoMap = new HashMap<>();
    /**
     * TextViews by viewId for the running version, rebuilt on every handleRunningVersion call.
     */
    private Map<String, View> mRunningViewMap = new HashMap<>();

    public ABTestVisualProxy(ProxyConfig config) {
        super(config);
    }



    @Override
    public void handleRequest() {
        super.handleRequest();
        try {
            JSONObject payload = mJSONBase.getJSONObject("payload");
            payload.put("pageUniqueId", ViewUtil.getPageId(mConfig.activity));
            // The thumbnail flag is consumed once: it is set 250 ms after a config is posted, adds
            // version: true to the next request and is then cleared.
            if(DAConfig.getInstance().isThumbnail()){
                payload.put("version", true);
                DAConfig.getInstance().setThumbnail(false);
            }
            JSONArray jsonArray = new JSONArray();
            prepareViewArray(jsonArray);
            payload.put("views", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void prepareViewArray(JSONArray jsonArray) {
        // A one-element array lets the recursive calls share and advance one layer counter.
        int[] layer = {0};
        View rootView = mConfig.activity.getWindow().getDecorView().getRootView();
        doTraversal(rootView, layer, jsonArray);
    }

    private void doTraversal(View rootView, int[] layer, JSONArray jsonArray) {
        // Only the TextView itself must be VISIBLE; the group check below does not test
        // visibility, so children of hidden groups are still visited.
        if (rootView instanceof TextView && rootView.getVisibility() == View.VISIBLE) {
            try {
                TextView tView = (TextView) rootView;
                String viewId = ViewUtil.getViewId(mConfig.activity, tView);
                // Adds to mViewMap without clearing it; a duplicate viewId replaces the earlier
                // view.
                mViewMap.put(viewId, tView);
                JSONObject lastObj = new JSONObject();
                lastObj.put("viewId", viewId);
                lastObj.put("layer", layer[0]);
                JSONObject positionObj = new JSONObject();
                positionObj.put("width", tView.getMeasuredWidth());
                positionObj.put("height", tView.getMeasuredHeight());
                int[] locationOnScreen = new int[2];
                tView.getLocationOnScreen(locationOnScreen);
                positionObj.put("left", locationOnScreen[0]);
                positionObj.put("top", locationOnScreen[1]);
                lastObj.put("position", positionObj);
                JSONObject propertyObj = new JSONObject();
                propertyObj.put("text", tView.getText().toString());
                propertyObj.put("textColor", getColorAsH5Format(tView.getCurrentTextColor()));
                // getTextSize is in pixels, matching the COMPLEX_UNIT_PX used when a size is
                // applied.
                propertyObj.put("fontSize", tView.getTextSize());
                lastObj.put("property", propertyObj);
                jsonArray.put(lastObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup tRootView = (ViewGroup) rootView;
            int childCount = tRootView.getChildCount();
            // The counter is never decremented, so layers grow through the traversal; under a
            // FrameLayout or RelativeLayout each child also adds its index, so a FrameLayout root
            // starting at 0 goes to 1 and three TextView children get layers 1, 2 and 4.
            layer[0]++;
            boolean shouldPlusLayer = (tRootView instanceof FrameLayout) || (tRootView instanceof RelativeLayout);
            for (int i = 0; i < childCount; i++) {
                View childAt = tRootView.getChildAt(i);
                if (childAt != null) {
                    layer[0] = layer[0] + (shouldPlusLayer ? i : 0);
                    doTraversal(childAt, layer, jsonArray);
                }
            }
        }
    }


    protected void handleRunningVersion(String runningVersion) {
        if (!TextUtils.isEmpty(runningVersion) && mConfig.activity != null) {
            try {
                prepareViewMap(mRunningViewMap);
                // runningVersion must parse as a JSON array of view entries; a parse failure is
                // caught and nothing is applied or restored.
                configView(new JSONArray(runningVersion), mRunningViewMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareViewMap(Map<String, View> map) {
        // Cleared first so views from an earlier tree do not stay matched; unlike the request
        // traversal, TextViews are taken whatever their visibility.
        map.clear();
        View rootView = mConfig.activity.getWindow().getDecorView().getRootView();
        doRunningTraversal(map, rootView);
    }

    private void doRunningTraversal(Map<String, View> map, View rootView) {
        if (rootView instanceof TextView) {
            TextView textView = (TextView) rootView;
            String viewId = ViewUtil.getViewId(mConfig.activity, textView);
            map.put(viewId, textView);
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt != null) {
                    doRunningTraversal(map, childAt);
                }
            }
        }
    }

    @Override
    protected void handleVersionResponse(JSONObject varValue) {
        if (varValue == null) {
            return;
        }
        String schemeDataAction = DAConfig.getInstance().getSchemeDataAction();
        // Only the config and debug actions are handled; an empty or other action ignores the
        // response.
        if (!TextUtils.isEmpty(schemeDataAction)) {
            if ("config".equals(schemeDataAction)) {
                DAConfig.getInstance().setCurrentConfigVersion(varValue);
                handleConfig(varValue);
            } else if ("debug".equals(schemeDataAction)) {
                handleDebug(varValue);
            }
        }
    }

    private void handleConfig(final JSONObject jsonObject) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                config(jsonObject);
            }
        });

        // Runs 250 ms after the config runnable is posted, so the following request reports the
        // version.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DAConfig.getInstance().setThumbnail(true);
            }
        }, 250);
    }

    private void config(JSONObject jsonObject) {
        try {
            if (mConfig.activity == null) {
                return;
            }
            String pageUniqueId = jsonObject.optString("pageUniqueId");
            // An empty pageUniqueId applies the config to any page; otherwise it must match the
            // current activity's page.
            if (!TextUtils.isEmpty(pageUniqueId) && !ViewUtil.isTheSamePage(pageUniqueId, mConfig.activity)) {
                return;
            }
            JSONArray views = jsonObject.getJSONArray("views");
            prepareViewMap(mViewMap);
            configView(views, mViewMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when mUIHandler is null.
     */
    private void handleConfigView(final JSONArray views, final Map<String, View> viewMap) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        configView(views, viewMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void configView(JSONArray views, final Map<String, View> viewMap) throws Exception {
        // Restoring first means each config is applied to the original values rather than stacked
        // on an earlier one.
        recoverViewInfo(viewMap);
        for (int i = 0; i < views.length(); i++) {
            JSONObject jsonObject = views.getJSONObject(i);
            String viewId = jsonObject.optString("viewId");
            // An entry without a property object throws once its TextView is found, ending the
            // loop; callers catch the exception.
            JSONObject property = jsonObject.optJSONObject("property");
            View view = viewMap.get(viewId);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Records the original values before changing them; addViewInfo keeps only the
                // first record per id, so reapplying never overwrites the original.
                addViewInfo(textView);
                String text = property.optString("text");
                String textColor = property.optString("textColor");
                // optInt truncates the pixel size, e.g. 42.5 becomes 42; 0, whether absent or
                // sent, leaves the size unchanged.
                int fontSize = property.optInt("fontSize");
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                if (!TextUtils.isEmpty(textColor)) {
                    int color = parseH5FormatColor(textColor);
                    textView.setTextColor(color);
                }
                if (fontSize != 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
            }
        }
    }

    private void handleDebug(JSONObject varValue) {
        handleVersionList(varValue);
    }

    @Override
    protected void handleVersionChangeResponse(JSONObject jsonObject) {
        super.handleVersionChangeResponse(jsonObject);
        try {
            String varValue = jsonObject.optString("varValue");
            JSONArray views = null;
            if (!TextUtils.isEmpty(varValue)) {
                views = new JSONArray(varValue);
            }
            // An empty varValue leaves views null; configView then restores the originals before
            // failing on the null array, and the posted runnable catches that.
            handleConfigView(views, mViewMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recoverViewInfo(Map<String, View> viewMap) {
        // Only views present in the given map are restored, but all saved originals are discarded
        // afterwards.
        for (String viewId : mViewInfoMap.keySet()) {
            if (viewMap.containsKey(viewId)) {
                View view = viewMap.get(viewId);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    ViewInfo viewInfo = mViewInfoMap.get(viewId);
                    textView.setText(viewInfo.text);
                    textView.setTextColor(viewInfo.textColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewInfo.textSize);
                }
            }
        }
        mViewInfoMap.clear();
    }

    private void addViewInfo(View view) {
        String viewId = ViewUtil.getViewId(mConfig.activity, view);
        if (mViewInfoMap.containsKey(viewId)) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            ViewInfo viewInfo = new ViewInfo();
            viewInfo.text = textView.getText().toString();
            viewInfo.textColor = textView.getCurrentTextColor();
            viewInfo.textSize = textView.getTextSize();
            mViewInfoMap.put(viewId, viewInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on the UI handler; super.onDestroy is called inside the runnable so base teardown
        // follows the restore.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no scheme data type the running-version views are restored, otherwise the
                // config views.
                if (TextUtils.isEmpty(DAConfig.getInstance().getSchemeDataType())) {
                    recoverViewInfo(mRunningViewMap);
                } else {
                    recoverViewInfo(mViewMap);
                }
                mRunningViewMap.clear();
                mViewMap.clear();
                mViewInfoMap.clear();
                ABTestVisualProxy.super.onDestroy();
            }
        });

    }

    private static class ViewInfo {
        String text;
        int textColor;
        float textSize;
    }
}
