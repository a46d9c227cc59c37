/*
 * Checks that a host listed for httpdns can still be reached before httpdns has any address for
 * it. A local HttpServer on a free loopback port answers every path with pong. The test
 * initializes YQHttpDNS, lists localhost in YQDnsConfig, lets YQHttpDNS.wrap adjust an OkHttp
 * builder, then fetches from the server with a client built from that builder. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.netease.yq.common.httpdns;

import static org.junit.Assert.assertEquals;

import com.netease.yq.common.httpdns.dns.YQDnsConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YQHttpDNSTest {
    @Test
    public void whitelistedHostIsReachedBeforeHttpdnsHasAnswered() throws Exception {
        // Port 0 lets the system choose any free port; the chosen one is read from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client reads a fixed-length response of four
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            YQHttpDNS.initialize(RuntimeEnvironment.getApplication(), "product", false);
            // Putting localhost on the list makes the request below a lookup for a listed host.
            YQDnsConfig.INSTANCE.setDomains(Collections.singletonList("localhost"));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            YQHttpDNS.wrap(builder);

            // httpdns has no answer for the host yet, so the lookup must fall back to system DNS
            Request request = new Request.Builder().url("http://localhost:" + server.getAddress().getPort() + "/").build();
            try (Response response = builder.build().newCall(request).execute()) {
                assertEquals("pong", response.body().string());
            }
        } finally {
            server.stop(0);
        }
    }
}
