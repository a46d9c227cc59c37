/*
 * Holds page routing data: a list of target page URLs, the current page URL and a back page URL.
 * All three are plain fields with no validation, so any of them may be null.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

import java.util.List;

public class MainRouteResponse {

    private List<String> toPageUrlList;

    private String curPageUrl;

    private String backPageUrl;

    public List<String> getToPageUrlList() {
        return toPageUrlList;
    }

    public void setToPageUrlList(List<String> toPageUrlList) {
        this.toPageUrlList = toPageUrlList;
    }

    public String getCurPageUrl() {
        return curPageUrl;
    }

    public void setCurPageUrl(String curPageUrl) {
        this.curPageUrl = curPageUrl;
    }

    public String getBackPageUrl() {
        return backPageUrl;
    }

    public void setBackPageUrl(String backPageUrl) {
        this.backPageUrl = backPageUrl;
    }
}
