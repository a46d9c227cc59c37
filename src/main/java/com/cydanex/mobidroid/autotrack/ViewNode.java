package com.cydanex.mobidroid.autotrack;

import android.view.View;

import com.cydanex.mobidroid.utils.ViewUtil;

import java.util.Map;

/**
 * A view met during the auto-track walk, with the page it belongs to.
 */
public class ViewNode {
    private final View mView;
    private final String mPageName;
    private Map<String, String> mProperties;

    public ViewNode(View view, String pageName) {
        mView = view;
        mPageName = pageName;
    }

    public View getView() {
        return mView;
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * The view's path from the window root, as in ViewUtil.getViewPath.
     */
    public String getXpath() {
        return ViewUtil.getViewPath(mView);
    }

    /**
     * Position and size on screen: "left,top,width,height".
     */
    public String getFrameInfo() {
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        return location[0] + "," + location[1] + "," + mView.getWidth() + "," + mView.getHeight();
    }

    public Map<String, String> getProperties() {
        return mProperties;
    }

    public void setProperties(Map<String, String> properties) {
        mProperties = properties;
    }

    /**
     * Page and path together, so the same view on the same page always gives the same token.
     */
    public String getUniqueToken() {
        return mPageName + ":" + getXpath();
    }
}
