// Stand-in for the maker's URS sign-in SDK (not served): describes one HTTP request; post() marks it as a POST
// of the params as a JSON object.
package com.netease.urs.ext.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestBuilder {
    private Uri url;
    private int[] successCodes = {200};
    private Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private String method = "GET";

    public HttpRequestBuilder url(Uri url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder successCodes(int[] successCodes) {
        this.successCodes = successCodes;
        return this;
    }

    public HttpRequestBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public HttpRequestBuilder header(String name, Object value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder post() {
        method = "POST";
        return this;
    }

    public Uri getUrl() {
        return url;
    }

    public int[] getSuccessCodes() {
        return successCodes;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }
}
