// Stand-in for the upgrade server (not reachable here): a loopback HTTP server that answers
// /getAppUpdate.json with the release last published for the asked appId, in the JSON shape
// CommonUpgradeImpl parses. Point the check at it with the system property "commonupgrade.url".
package com.netease.commonupgrade.standin;

import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpgradeServer {
    private static final String TAG = "UpgradeServer";
    private static final String PATH = "/getAppUpdate.json";

    private final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    /** Starts on a free loopback port and returns the address to set as "commonupgrade.url". */
    public String start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        if (!serverSocket.isClosed()) {
                            Log.e(TAG, "request failed", e);
                        }
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + PATH;
    }

    public void stop() throws IOException {
        serverSocket.close();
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

    private void answer(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = reader.readLine();
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            // headers are not needed
        }
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        Uri uri = Uri.parse(parts.length > 1 ? parts[1] : "/");
        JSONObject body = new JSONObject();
        int status = 200;
        try {
            JSONObject release = releases.get(String.valueOf(uri.getQueryParameter("appId")));
            if (!PATH.equals(uri.getPath()) || !"GET".equals(parts[0])) {
                status = 404;
                body.put("resCode", 404).put("resReason", "not found");
            } else if (release == null) {
                body.put("resCode", 400).put("resReason", "no release for this appId");
            } else {
                body.put("resCode", 200).put("resReason", "").put("data", release);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
