// Stand-in for the maker's UniSDK (not served): how a web page is opened (activity or float view, size,
// user agent, cutout). Pages open in this process unless told otherwise.
package com.netease.ntunisdk.modules.ngwebviewgeneral.entity;

import java.io.Serializable;

public class WebViewConfig implements Serializable {
    private boolean independentWebview;
    private boolean deleteCamera;
    private boolean draggable;
    private boolean floatView;
    private boolean hasCutout;
    private int cutoutWidth;
    private int cutoutHeight;
    private String url;
    private int width;
    private int height;
    private boolean fullScreen;
    private boolean supportBackKey;
    private boolean survey;
    private String additionalUserAgent;
    private String h5Padding;
    private boolean singleProcess = true;
    private boolean gmbridge;
    private boolean hasSetNavigationBarVisible;
    private boolean navigationBarVisible;

    public void setIndependentWebview(boolean independentWebview) {
        this.independentWebview = independentWebview;
    }

    public void setDeleteCamera(boolean deleteCamera) {
        this.deleteCamera = deleteCamera;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isFloatView() {
        return floatView;
    }

    public void setFloatView(boolean floatView) {
        this.floatView = floatView;
    }

    public void setHasCutout(boolean hasCutout) {
        this.hasCutout = hasCutout;
    }

    public void setCutoutWidth(int cutoutWidth) {
        this.cutoutWidth = cutoutWidth;
    }

    public void setCutoutHeight(int cutoutHeight) {
        this.cutoutHeight = cutoutHeight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isSupportBackKey() {
        return supportBackKey;
    }

    public void setSupportBackKey(boolean supportBackKey) {
        this.supportBackKey = supportBackKey;
    }

    public void setSurvey(boolean survey) {
        this.survey = survey;
    }

    public String getAdditionalUserAgent() {
        return additionalUserAgent;
    }

    public void setAdditionalUserAgent(String additionalUserAgent) {
        this.additionalUserAgent = additionalUserAgent;
    }

    public String getH5Padding() {
        return h5Padding;
    }

    public boolean isSingleProcess() {
        return singleProcess;
    }

    public void setGmbridge(boolean gmbridge) {
        this.gmbridge = gmbridge;
    }

    public boolean isHasSetNavigationBarVisible() {
        return hasSetNavigationBarVisible;
    }

    public void setNavigationBarVisible(boolean navigationBarVisible) {
        this.navigationBarVisible = navigationBarVisible;
        hasSetNavigationBarVisible = true;
    }
}
