/*
 * OkHttp interceptor that logs each request and response as a boxed text block. Before the call it
 * records the URL, the method, the headers with Authorization masked, and the body. It then times
 * chain.proceed, buffers the full response body, pretty-prints it when it is a JSON object, and
 * logs the headers and body. It returns a copy of the response with a fresh body built from the
 * buffered bytes. Request text goes to both Log.d and VCLogUtil.logNetwork. Response text goes to
 * Log.d, and only the URL and body go to VCLogUtil.
 */
package com.selritia.virtualcharacter.vchar_common.network;

import android.util.Log;

import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HTTP";
    /**
     * All bodies are decoded as UTF-8, whatever charset the Content-Type declares.
     */
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 记录请求信息
        RequestBody requestBody = request.body();
        StringBuilder requestLog = new StringBuilder();
        requestLog.append("\n\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Request \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n")
                .append("\u2502 URL: ").append(request.url()).append("\n")
                .append("\u2502 Method: ").append(request.method()).append("\n");

        // 记录请求头（授权信息不写入日志）
        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            // The name match ignores case, so authorization in any casing is masked. No other
            // request header is masked, and no response header is.
            String headerValue = "Authorization".equalsIgnoreCase(headers.name(i)) ? "***" : headers.value(i);
            requestLog.append("\u2502 ")
                    .append(headers.name(i))
                    .append(": ")
                    .append(headerValue)
                    .append("\n");
        }

        // 记录请求体
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // writeTo serializes the body into an in-memory buffer, so the whole request body is
            // held and logged in full, binary parts included.
            requestBody.writeTo(buffer);
            String requestBodyStr = buffer.readString(UTF8);
            requestLog
                    .append("\u2502 Body: ").append(requestBodyStr).append("\n");
        }

        requestLog.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
        Log.d(TAG, requestLog.toString());
        VCLogUtil.logNetwork(requestLog.toString());

        // 执行请求并计时
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Duration covers chain.proceed, so it includes any interceptors after this one as well as
        // network time.
        long duration = System.currentTimeMillis() - startTime;

        // 读取响应体
        ResponseBody responseBody = response.body();
        String responseBodyStr = null;
        byte[] responseBodyBytes = null;
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Long.MAX_VALUE makes the source read until end of stream, so the entire response
            // body is held in memory.
            source.request(Long.MAX_VALUE); // 缓冲直到读完整个响应体
            // Cloning copies the buffered bytes without consuming the source's buffer, so reading
            // them here does not drain the original body.
            Buffer bufferedResponseBody = source.getBuffer().clone(); // 关键：克隆缓冲区
            responseBodyBytes = bufferedResponseBody.readByteArray();
            responseBodyStr = new String(responseBodyBytes, UTF8);
        }

        // 构建日志
        StringBuilder responseLog = new StringBuilder();
        responseLog.append("\n\u250c\u2500\u2500\u2500\u2500\u2500\u2500 Response \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n")
                .append("\u2502 URL: ").append(response.request().url()).append("\n")
                .append("\u2502 Status Code: ").append(response.code()).append("\n")
                .append("\u2502 Duration: ").append(duration).append("ms\n");

        // 响应头
        Headers respHeaders = response.headers();
        for (int i = 0, count = respHeaders.size(); i < count; i++) {
            responseLog.append("\u2502 ")
                    .append(respHeaders.name(i))
                    .append(": ")
                    .append(respHeaders.value(i))
                    .append("\n");
        }

        // 响应体
        if (responseBodyStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseBodyStr);
                // Pretty-prints with a 2-space indent. Only a top-level JSON object parses, so
                // arrays and plain text are logged as received.
                responseBodyStr = jsonObject.toString(2);
            } catch (JSONException e) {
                // 如果响应不是有效的JSON，则保持原样
            }
            responseLog.append("\u2502 Body: ").append(responseBodyStr).append("\n");
            VCLogUtil.logNetwork("response =url=" + response.request().url() + "| body=" + responseBodyStr);
        }


        responseLog.append("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n");
        Log.d(TAG, responseLog.toString());

        // 重新创建响应体，因为原响应体已经被消费
        if (responseBody != null) {
            // The rebuilt body has the same bytes and content type, so later consumers see
            // identical content after this inspection.
            ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), responseBodyBytes);
            response = response.newBuilder()
                    .body(newResponseBody)
                    .build();
        }

        return response;
    }

    private String formatBytes(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // exp is the largest power of 1024 not above bytes. For 1536, log(1536)/log(1024) is about
        // 1.06, so exp is 1, the prefix is K, and the result is 1.5 KB.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        // Values under 1024 return early, so exp is at least 1 and indexes KMGTPE from K.
        String pre = "KMGTPE".charAt(exp - 1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }
}
