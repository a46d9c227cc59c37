/*
 * Sends the crash monitor's HTTP calls through the OkHttpClient it is given. post sends a string
 * body to any URL with the caller's content type, and uploadFile posts a multipart form to the
 * upload URL fixed at construction. Both run through execute on the caller's thread and answer
 * null rather than throw.
 */
package com.selritia.virtualcharacter.network;

import android.util.Log;

import com.netease.cloudmusic.android.corona.INetworkClient;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The crash monitor's network client on OkHttp. A crash file goes as the multipart part "file" to
 * the upload URL given here, and the upload's response body is the file's ticket.
 */
public class CoronaNetworkClient implements INetworkClient {
    private static final String TAG = "CoronaNetworkClient";

    private final OkHttpClient client;
    private final String uploadUrl;

    public CoronaNetworkClient(OkHttpClient client, String uploadUrl) {
        this.client = client;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public String post(String url, String content, String contentType) {
        // contentType must parse as a media type such as "application/json".
        return execute(new Request.Builder().url(url)
                .post(RequestBody.create(content, MediaType.get(contentType)))
                .build());
    }

    @Override
    public String uploadFile(String path) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        String ticket = execute(new Request.Builder().url(uploadUrl).post(body).build());
        // A blank body counts as no ticket, and a ticket is trimmed, so a body of " abc " gives
        // "abc".
        return ticket == null || ticket.trim().isEmpty() ? null : ticket.trim();
    }

    /**
     * The response body of a 2xx answer, otherwise null.
     */
    private String execute(Request request) {
        // The call is synchronous, and try-with-resources closes the response on every path,
        // including the early returns.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // Logs the URL and status, e.g. 500, then gives null just as a failed connection
                // does.
                Log.w(TAG, request.url() + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            Log.w(TAG, request.url() + " failed: " + e.getMessage());
            return null;
        }
    }
}
