// Stand-in for the maker's httpdns SDK (not served): one GET with the given headers; null when it
// fails or the server answers with an error.
package com.netease.httpdns.http;

import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.util.S;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    private static final int TIMEOUT_MILLIS = 5000;

    public static NAHttpEntity httpRequestWithGet(String url, Map<String, String> headers, RequestStatusListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            return new NAHttpEntity();
        } catch (Exception e) {
            S.LOG.e("[HttpUtil]request error, url: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
