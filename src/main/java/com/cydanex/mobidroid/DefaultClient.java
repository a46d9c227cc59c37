/*
 * Sends one POST per call on a fresh connection with 15-second connect and read timeouts. It
 * returns the response body as text on a 2xx status, throws IOException on any other status, and
 * disconnects in every case.
 */
package com.cydanex.mobidroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * DAClient over HttpURLConnection; HTTPS uses DAConfig's socket factory.
 */
public class DefaultClient implements DAClient {
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    @Override
    public String post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            SSLSocketFactory factory = DAConfig.getInstance().getSSLSocketFactory();
            // DAConfig's factory applies only to HTTPS URLs and only when one was set. Otherwise
            // the platform default is used.
            if (connection instanceof HttpsURLConnection && factory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The exact body length is sent up front, so body must be non-null.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // A non-2xx code becomes an IOException carrying the code, so callers such as
            // SessionHandler keep their records for a retry.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    response.write(buffer, 0, n);
                }
                // The response is always decoded as UTF-8, whatever charset the server declares.
                return response.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
