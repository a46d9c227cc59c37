package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.core.reactnative.IRNNoProguard;

import java.io.Serializable;
import java.util.Map;

/**
 * One API to pre-load with a bundle: its url and request params (saved as JSON and read back by
 * RNApiLoader under the keys "url" and "params").
 */
public class BundleApiConfig implements Serializable, IRNNoProguard {

    private static final long serialVersionUID = -90000031L;

    private String url;

    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
