// Stand-in for the analytics SDK's embedded web-socket client
// (com.cydanex.mobidroid.android_websockets, not served): hands the connection to OkHttp's
// WebSocket, delivers callbacks on the given handler and sends the heartbeat while connected.
package com.cydanex.mobidroid.android_websockets;

import android.os.Handler;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {
    /**
     * Reported when the connection ends without a close frame, as RFC 6455 names it.
     */
    private static final int CLOSE_NO_STATUS = 1005;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final URI mUri;
    private final Listener mListener;
    private final List<android.util.Pair<String, String>> mHeaders;
    private final HeartbeatSetting mHeartbeat;
    private final Handler mHandler;
    private volatile WebSocket mSocket;
    private volatile boolean mConnected;

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    public interface HeartbeatSetting {
        long interval();

        String data();
    }

    private final Runnable mHeartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (mConnected) {
                send(mHeartbeat.data());
                mHandler.postDelayed(this, mHeartbeat.interval());
            }
        }
    };

    /**
     * @param headers extra request headers, may be null
     * @param heartbeat may be null for no heartbeat
     */
    public WebSocketClient(URI uri, Listener listener, List<android.util.Pair<String, String>> headers,
                           HeartbeatSetting heartbeat, Handler handler) {
        mUri = uri;
        mListener = listener;
        mHeaders = headers;
        mHeartbeat = heartbeat;
        mHandler = handler;
    }

    public void connect() {
        Request.Builder request = new Request.Builder().url(mUri.toString());
        if (mHeaders != null) {
            for (android.util.Pair<String, String> header : mHeaders) {
                request.addHeader(header.first, header.second);
            }
        }
        mSocket = CLIENT.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                mHandler.post(() -> {
                    mListener.onConnect();
                    if (mHeartbeat != null) {
                        mHandler.postDelayed(mHeartbeatTask, mHeartbeat.interval());
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mHandler.post(() -> mListener.onMessage(text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                final byte[] data = bytes.toByteArray();
                mHandler.post(() -> mListener.onMessage(data));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                ended(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                final Exception error = t instanceof Exception ? (Exception) t : new Exception(t);
                mHandler.post(() -> mListener.onError(error));
                ended(CLOSE_NO_STATUS, t.getMessage());
            }
        });
    }

    private void ended(int code, String reason) {
        mConnected = false;
        mHandler.removeCallbacks(mHeartbeatTask);
        mHandler.post(() -> mListener.onDisconnect(code, reason));
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void send(String message) {
        WebSocket socket = mSocket;
        if (socket != null) {
            socket.send(message);
        }
    }

    public void disconnect() {
        WebSocket socket = mSocket;
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
