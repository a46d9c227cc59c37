// Stand-in for the maker's httpdns SDK (not served): runs domain requests one at a time.
package com.netease.httpdns.http;

import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.module.NAHttpEntity;

import java.util.Map;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized NAHttpEntity executeRequest(String url, Map<String, String> headers, RequestStatusListener listener) {
        return HttpUtil.httpRequestWithGet(url, headers, listener);
    }
}
