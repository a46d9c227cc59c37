// Stand-in for the maker's URS sign-in SDK (not served): runs a request on a worker thread (a POST sends the
// params as JSON, gzipped when the Content-Encoding header says so) and reports a reply whose code
// is among the success codes to onSuccess, anything else to onError.
package com.netease.urs;

import com.netease.urs.err.URSException;
import com.netease.urs.ext.http.HttpRequestBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class HttpExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> void execute(final HttpRequestBuilder request, final ResponseCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(request, callback);
            }
        });
    }

    private static <T> void send(HttpRequestBuilder request, ResponseCallback<T> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
            connection.setRequestMethod(request.getMethod());
            boolean gzip = false;
            for (Map.Entry<String, Object> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                gzip |= "Content-Encoding".equalsIgnoreCase(header.getKey()) && "gzip".equals(header.getValue());
            }
            if ("POST".equals(request.getMethod())) {
                connection.setDoOutput(true);
                OutputStream out = gzip ? new GZIPOutputStream(connection.getOutputStream()) : connection.getOutputStream();
                out.write(new JSONObject(request.getParams()).toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            for (int successCode : request.getSuccessCodes()) {
                if (successCode == code) {
                    callback.onSuccess(code, callback.getType().cast(body.toString("UTF-8")));
                    return;
                }
            }
            callback.onError(URSException.create(code, body.toString("UTF-8"), null));
        } catch (Exception e) {
            callback.onError(URSException.create(-1, e.getMessage(), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
