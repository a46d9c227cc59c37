/*
 * On a request, adds the current page id to the payload along with a list of the activity's
 * interactive-looking views, each with its viewId, layer, on-screen position and size. The views
 * come from a depth-first walk of the root view. checkView decides which views are listed, and the
 * layer counter follows the same rules as the TextView walk in ABTestVisualProxy.
 */
package com.cydanex.mobidroid.visualization.proxy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cydanex.mobidroid.utils.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodelessProxy extends VisualBaseProxy {
    public CodelessProxy(ProxyConfig config) {
        super(config);
    }

    @Override
    public void handleRequest() {
        super.handleRequest();
        try {
            JSONObject payload = mJSONBase.getJSONObject("payload");
            payload.put("pageUniqueId", ViewUtil.getPageId(mConfig.activity));
            JSONArray jsonArray = new JSONArray();
            prepareViewArray(jsonArray);
            payload.put("views", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareViewArray(JSONArray jsonArray){
        int[] layer = {0};
        View rootView = mConfig.activity.getWindow().getDecorView().getRootView();
        doTraversal(rootView, layer, jsonArray);
    }

    /**
     * Visibility is not checked, so hidden clickable views are listed too.
     */
    private void doTraversal(View rootView, int[] layer, JSONArray jsonArray){
        if (checkView(rootView)) {
            try {
                View tView = rootView;
                String viewId = ViewUtil.getViewId(mConfig.activity, tView);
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
                jsonArray.put(lastObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup tRootView = (ViewGroup) rootView;
            int childCount = tRootView.getChildCount();
            layer[0]++;
            boolean shouldPlusLayer = (tRootView instanceof FrameLayout) || (tRootView instanceof RelativeLayout);
            for (int i = 0; i < childCount; i++) {
                View childAt = tRootView.getChildAt(i);
                if(childAt!=null){
                    // Layer never decreases; a FrameLayout or RelativeLayout adds each child's
                    // index to the shared counter before visiting it, on top of the one increment
                    // per group.
                    layer[0] = layer[0] + (shouldPlusLayer ? i : 0);
                    doTraversal(childAt, layer, jsonArray);
                }
            }
        }
    }

    /**
     * A view is listed if it is an AbsListView with an item click listener, is clickable or has
     * click listeners, or is any AutoCompleteTextView whatever its clickable state.
     */
    private boolean checkView(View view) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            if (absListView.getOnItemClickListener() != null) {
                return true;
            }
        }
        if (view.isClickable() || view.hasOnClickListeners()) {
            return true;
        }
        if (view instanceof AutoCompleteTextView) {
            return true;
        }
        return false;
    }
}
