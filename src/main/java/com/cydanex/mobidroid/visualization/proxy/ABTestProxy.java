/*
 * Handles version responses as the base proxy does, then also passes them to the base version-list
 * handling.
 */
package com.cydanex.mobidroid.visualization.proxy;

import org.json.JSONObject;

public class ABTestProxy extends VisualBaseProxy {
    private static final String TAG = "ABTestProxy";

    public ABTestProxy(ProxyConfig config) {
        super(config);
    }

    @Override
    protected void handleVersionResponse(JSONObject varValue) {
        super.handleVersionResponse(varValue);
        handleVersionList(varValue);
    }

}
