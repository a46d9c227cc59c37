// Stand-in for the upgrade server (not reachable here): a loopback HTTP server (OkHttp's
// MockWebServer) that answers /getAppUpdate.json with the release last published for the asked
// appId, in the JSON shape CommonUpgradeImpl parses. Point the check at it with the system property
// "commonupgrade.url".
package com.netease.commonupgrade.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class UpgradeServer extends Dispatcher {
    private static final String PATH = "/getAppUpdate.json";

    private final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    /** Starts on a free loopback port and returns the address to set as "commonupgrade.url". */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        return "http://127.0.0.1:" + server.getPort() + PATH;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Makes version the newest release of appId; a later call replaces it. */
    public void publish(String appId, String version, String url, String desc, int forceUpdate, String forceUpdateDesc) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("url", url);
        data.put("desc", desc);
        data.put("forceUpdate", forceUpdate);
        data.put("forceUpdateDesc", forceUpdateDesc);
        releases.put(appId, data);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        JSONObject body = new JSONObject();
        int status = 200;
        try {
            JSONObject release = releases.get(String.valueOf(url.queryParameter("appId")));
            if (!PATH.equals(url.encodedPath()) || !"GET".equals(request.getMethod())) {
                status = 404;
                body.put("resCode", 404).put("resReason", "not found");
            } else if (release == null) {
                body.put("resCode", 400).put("resReason", "no release for this appId");
            } else {
                body.put("resCode", 200).put("resReason", "").put("data", release);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=utf-8").setBody(body.toString());
    }
}
