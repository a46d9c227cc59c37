/*
 * Contract for an HTTP client whose get and post return string results, may throw, and expose the
 * OkHttpClient used.
 */
package com.selritia.virtualcharacter.network.interfaces;

import okhttp3.OkHttpClient;

public interface IOKHttpClient {

    String get(String url) throws Exception;

    String post(String url, String json) throws Exception;

    OkHttpClient getOkHttpClient();
}
