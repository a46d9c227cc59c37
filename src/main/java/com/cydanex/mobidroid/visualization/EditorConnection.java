/*
 * Wraps a WebSocket client that connects to an editor server as soon as it is constructed and
 * turns server traffic into calls on an Editor callback. Text frames are parsed as JSON and routed
 * by their "type" field. Open and close events are passed on so the owner can reset or schedule
 * retries, and the heartbeat interval and payload are read from the same Editor. Failures in
 * sendMessage and close are logged, not thrown.
 */
package com.cydanex.mobidroid.visualization;

import android.os.Handler;

import com.cydanex.mobidroid.android_websockets.WebSocketClient;
import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.utils.StringEncrypt;

import java.io.IOException;
import java.net.URI;

import org.json.JSONObject;

public class EditorConnection {

    private final static String LOGTAG = "DA.EditorConnection";
    private final WebSocketClient mClient;
    private final Editor mService;

    public EditorConnection(URI uri, Editor service, Handler handler)
            throws EditorConnectionException {
        // mService must be set before connect below, because the listener and heartbeat setting
        // read it whenever the client calls them.
        this.mService = service;

        // Field initialisers run before this constructor body, so the listener and heartbeat
        // setting are non-null here although they are declared further down.
        mClient = new WebSocketClient(uri, mWebSocketClientListener, null, mHeartbeatSetting, handler);
        mClient.connect();

    } // EditorConnection
    /**
     * WebSocketClient Listener.
     */
    WebSocketClient.Listener mWebSocketClientListener = new WebSocketClient.Listener() {
        @Override
        public void onConnect() {
            LogUtil.d(LOGTAG, "Connected!");
            mService.onWebSocketOpen();
        }

        @Override
        public void onMessage(String message) {
            LogUtil.i(LOGTAG, "Received message from editor:\n" + message);
            try {

                // If "type" is missing, getString throws into the catch below and the frame is
                // dropped. A missing "message" becomes an empty string.
                JSONObject j = new JSONObject(message);

                String type = j.getString("type");
                String msg = j.optString("message");

                LogUtil.e("abc", "message: " + message);
                LogUtil.e("abc", "type: " + type);
                LogUtil.e("abc", "msg: " + msg);

                // Either type makes the owner disconnect, and nothing else in the frame is
                // handled.
                if (type.equalsIgnoreCase("CLOSE") || type.equalsIgnoreCase("TOKEN_EXIST")) {
                    mService.disconnect();
                    return;
                }

                // Types match case-insensitively. Payload-bearing types need a "payload" object or
                // they fall into the catch, and unknown types are ignored.
                if ("version".equalsIgnoreCase(type)) {
                    mService.pickVersion(j.getJSONObject("payload"));
                } else if ("version_change".equalsIgnoreCase(type)) {
                    mService.onVersionChanged(j.getJSONObject("payload"));
                }

            } catch (Exception e) {
                LogUtil.e(LOGTAG, "Exception message:" + e);
                return;
            }
        }

        @Override
        public void onMessage(byte[] data) {
            LogUtil.d(LOGTAG, String.format("Got binary message! %s", StringEncrypt.bytes2Hex(data)));
        }

        @Override
        public void onDisconnect(int code, String reason) {
            LogUtil.d(LOGTAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
            // cleanup runs before onWebSocketClose, so the owner's teardown message is queued
            // before any retry decision.
            mService.cleanup();
            mService.onWebSocketClose(code);
        }

        @Override
        public void onError(Exception e) {
            // Only logs here; closing and retries are driven by onDisconnect.
            if (e != null && e.getMessage() != null) {
                LogUtil.e(LOGTAG, "Websocket Error: " + e.getMessage());
            } else {
                LogUtil.e(LOGTAG, "Unknown websocket error occurred");
            }
        }
    };

    WebSocketClient.HeartbeatSetting mHeartbeatSetting = new WebSocketClient.HeartbeatSetting() {
        @Override
        public long interval() {
            return mService.heartbeatInterval();
        }

        @Override
        public String data() {
            return mService.heartbeatData();
        }
    };

    public boolean isValid() {
        return mClient.isConnected();
    }

    public void sendMessage(String message) {
        try {
            mClient.send(message);
        } catch (Exception e) {
            LogUtil.e(LOGTAG, "sendMessage;error", e);
        }

    }

    /**
     * Close the Websocket connection
     */
    public void close() {
        if (mClient != null) {
            try {
                mClient.disconnect();
            } catch (Exception e) {
                LogUtil.e(LOGTAG, "close;error", e);
            }

            return;

        }
    }

    public interface Editor {

        void cleanup();

        void pickVersion(JSONObject payload);

        void disconnect();

        /* socket 已经连接上 */
        void onWebSocketOpen();

        void onWebSocketClose(int code);

        /* 版本变化 */
        void onVersionChanged(JSONObject payload);

        /* client 定时給 sever 发送心跳 */
        String heartbeatData();

        long heartbeatInterval();

    }

    public class EditorConnectionException extends IOException {
        private static final long serialVersionUID = -1884953175346045636L;

        public EditorConnectionException(Throwable cause) {
            // Only the cause's message is kept; the cause itself is not chained.
            super(cause.getMessage());
        }
    }
}
