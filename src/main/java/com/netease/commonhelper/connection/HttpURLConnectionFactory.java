/*
 * Creates HttpURLConnection objects for JSON requests, with caching turned off and a JSON content
 * type set. For https addresses it installs an SSL socket factory built from a TLS context whose
 * only trust manager is the platform's default X509 one, found through TrustManagerFactory.
 */
package com.netease.commonhelper.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpURLConnectionFactory {
    private HttpURLConnectionFactory() {
        throw new AssertionError(getClass().getSimpleName() + " should not be instantiation");
    }

    public static HttpURLConnection getConnectionInstance(String base) throws IOException, NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException {
        HttpURLConnection connection = null;
            // A null or empty address skips all setup and returns null, so callers must check the
            // result before using it.
            if (base != null && !base.isEmpty()) {
                connection = (HttpURLConnection) new URL(base).openConnection();
                connection.setUseCaches(false);
                connection.addRequestProperty("Content-type", "application/json;charset=utf-8");
                // Only these two exact prefixes take this branch; any other address keeps the
                // connection's default socket factory.
                if (base.startsWith("https://") || base.startsWith("HTTPS://")) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    // Null key managers and a null random source make SSLContext fall back to the
                    // installed providers' defaults for those parts.
                    context.init(null, new TrustManager[]{getDefaultX509TrustManager()}, null);
                    ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                }
            }
        return connection;
    }
    private static X509TrustManager getDefaultX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init((KeyStore) null);
        final TrustManager[] trustManagers = factory.getTrustManagers();
        // Returns the first X509TrustManager found and ignores any others in the array.
        for (final TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // No platform trust manager available: reject every certificate
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("No trust manager available");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("No trust manager available");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }
}
