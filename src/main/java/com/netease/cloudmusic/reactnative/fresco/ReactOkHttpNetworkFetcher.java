/*
 * Fetches Fresco image requests over OkHttp and attaches the headers of a React Native image
 * request. fetch stamps the submit time and pulls headers from the request when it is a
 * ReactNetworkImageRequest. It then builds a no-store GET request and hands it to the inherited
 * fetchWithRequest, which runs the call and reports to the callback.
 */
package com.netease.cloudmusic.reactnative.fresco;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.fresco.ReactNetworkImageRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ReactOkHttpNetworkFetcher extends OkHttpNetworkFetcher {

    private static final String TAG = "ReactOkHttpNetworkFetcher";
    private final OkHttpClient mOkHttpClient;
    private final Executor mCancellationExecutor;

    public ReactOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
        mOkHttpClient = okHttpClient;
        mCancellationExecutor = okHttpClient.dispatcher().executorService();
    }

    /**
     * Reads each key of the React map as a string into a plain map. A null map returns null, so
     * the caller can fall back to sending no headers.
     */
    private Map<String, String> getHeaders(ReadableMap headers) {
        if (headers == null) {
            return null;
        }
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        Map<String, String> hashMap = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            hashMap.put(key, headers.getString(key));
        }
        return hashMap;
    }


    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        // Set first, so the time kept in the fetch state also covers the header conversion and
        // request building below.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();

        Map<String, String> headers = null;
        final ImageRequest imageRequest = fetchState.getContext().getImageRequest();
        if (imageRequest instanceof ReactNetworkImageRequest) {
            headers = getHeaders(((ReactNetworkImageRequest) imageRequest).getHeaders());
        }

        // Covers both a non-React request and a React request without headers, so Headers.of
        // always gets a map.
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        // The request carries a no-store cache directive and uses the image URI as its URL.
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(uri.toString())
                .headers(Headers.of(headers))
                .get()
                .build();
        fetchWithRequest(fetchState, callback, request);
    }
}
