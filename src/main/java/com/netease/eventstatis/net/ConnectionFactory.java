/*
 * Builds one POST connection for a URL and returns it without connecting, with caches off and a
 * 15-second limit on both connecting and reading. For an https URL it first sets a socket factory
 * taken from a new TLS context built around NoOpTrustManager.
 */
package com.netease.eventstatis.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Opens upload connections. HTTPS ones check certificates through NoOpTrustManager, which hands
 * off to the platform's trust store.
 */
public class ConnectionFactory {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    public static HttpURLConnection create(String url)
            throws IOException, NoSuchAlgorithmException, KeyManagementException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Only https URLs yield an HttpsURLConnection, so plain http skips the TLS setup.
        if (connection instanceof HttpsURLConnection) {
            SSLContext context = SSLContext.getInstance("TLS");
            // With null key managers and a null random source, the provider uses its defaults for
            // both.
            context.init(null, new TrustManager[]{new NoOpTrustManager()}, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        return connection;
    }
}
