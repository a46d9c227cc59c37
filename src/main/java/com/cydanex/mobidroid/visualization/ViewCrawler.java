/*
 * Links the running app to a visual editor server over a WebSocket and relays version selections,
 * screenshots and debug text between them. Public VTrack methods and activity lifecycle callbacks
 * only post messages to ViewCrawlerHandler, which runs on its own HandlerThread and owns the
 * EditorConnection and EditProtocol, so socket and protocol work happens on that one thread. An
 * EmulatorConnector periodically asks the handler to connect while tracked activities are resumed.
 * The Editor callback turns socket events back into handler messages, including delayed retries
 * after closes without a status code. Disconnecting disables the connector, closes the socket,
 * clears the stored versions and quits the handler thread.
 */
package com.cydanex.mobidroid.visualization;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.DATracker;
import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.utils.ViewUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCrawler implements VTrack {

    private static final String LOGTAG = "DA.ViewCrawler";
    private static final int EMULATOR_CONNECT_ATTEMPT_INTERVAL_MILLIS = 30 * 1000; // time between attempts to connect in milliseconds
    private static final int EMULATOR_CONNECT_HEARTBEAT_MILLIS = 5 * 1000;
    private static final int MESSAGE_CONNECT_TO_EDITOR = 1;
    private static final int MESSAGE_HANDLE_EDITOR_CLOSED = 3;
    public static final int MESSAGE_HANDLE_DISCONNECT = 4;
    private static final int MESSAGE_SEND_DEBUG_MESSAGE = 7;
    private static final int MESSAGE_RETRY_TO_CONNECT_TO_EDITOR = 8;
    private static final int MESSAGE_PICK_ONE_VERSION = 9; // 连接上之后拉取版本
    private static final int MESSAGE_RECEIVE_VERSION_CHANGING = 10;
    private static final int MESSAGE_UPDATE_SNAPSHOT_SCREEN = 11;
    private static final int MESSAGE_SELECT_VAR_VERSION_FROM_UI = 12;
    public static final int MESSAGE_SEND_MESSAGE = 13;
    /**
     * 1005 is the WebSocket close code for "no status code received"; it is the only close code
     * that leads to a retry.
     */
    private static final int CLOSE_CODE_NOCODE = 1005;
    /**
     * With RETRY_TIME_INTERVAL this allows up to 40 reconnects 30 seconds apart, about 20 minutes,
     * counted from the last successful open.
     */
    private static final int CONNECT_RETRY_TIMES = 40;   //连接服务器失败重试次数
    private static final long RETRY_TIME_INTERVAL = 30 * 1000;
    /**
     * These are static, so the retry count and flag are shared by every ViewCrawler and Editor
     * instance in the process.
     */
    private static int mCurrentRetryTimes = 0;
    private static boolean mIsRetryConnect = true;

    private final UIThreadSet<Activity> mEditState;
    private String mVTrackServer = null;
    private String appKey;
    private final LifecycleCallbacks mLifecycleCallbacks;
    private HandlerThread mHandlerThread;
    private final HashSet<Activity> mStartedActivities = new HashSet<Activity>();
    private final HashSet<String> mDisabledActivity = new HashSet<String>();
    private final ViewCrawlerHandler mMessageThreadHandler;

    public ViewCrawler(Context context, String appKey) {
        mEditState = new UIThreadSet<Activity>();
        this.appKey = appKey;
        mHandlerThread = DATracker.makeHandlerThread("ViewCrawler");
        mLifecycleCallbacks = new LifecycleCallbacks();

        // The handler is built first because setHandler wraps it in the EmulatorConnector, which
        // enableConnector expects to exist.
        mMessageThreadHandler = new ViewCrawlerHandler(mHandlerThread.getLooper(), mLifecycleCallbacks);
        mLifecycleCallbacks.setHandler(mMessageThreadHandler);

        final Application app = (Application) context.getApplicationContext();
        // Callbacks start arriving at once, but the connector only runs after enableEditingVTrack
        // has been called.
        app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /* 开始定时连接 VTrack 服务器 */
    @Override
    public void enableEditingVTrack() {
        mLifecycleCallbacks.enableConnector();
    }

    @Override
    public void setVTrackServer(String url) {
        // Only the first non-empty URL is kept, and later calls cannot replace it. The handler
        // keeps its own URL, taken from each connect message.
        if (mVTrackServer == null && url != null && url.length() > 0) {
            mVTrackServer = url;
            LogUtil.i(LOGTAG, "Gets VTrack server URL '" + mVTrackServer
                    + "' from configure.");
        }

        if (mVTrackServer == null) {
            LogUtil.w(LOGTAG, "Unknown VTrack server URL.");
        }
    }

    @Override
    public void disconnect() {
        // handleDisconnect on the handler thread does the work and does nothing if no connection
        // was ever created.
        mMessageThreadHandler.sendMessage(mMessageThreadHandler.obtainMessage(MESSAGE_HANDLE_DISCONNECT));
    }

    /**
     * Returns true if this crawler is currently connected to the websocket.
     */
    @Override
    public boolean isValid() {
        if (mMessageThreadHandler != null && mMessageThreadHandler.mEditorConnection != null) {
            return mMessageThreadHandler.mEditorConnection.isValid();
        }
        return false;
    }

    @Override
    public void onGrantSuccess() {

    }

    @Override
    public void debug(String message) {
        if (mMessageThreadHandler != null) {
            mMessageThreadHandler.obtainMessage(MESSAGE_SEND_DEBUG_MESSAGE, message).sendToTarget();
        }
    }

    @Override
    public void updateScreen(String screenshot) {
        if (mMessageThreadHandler != null) {
            // Screenshots and plain sends are dropped on the handler thread while no connection is
            // up.
            mMessageThreadHandler.obtainMessage(MESSAGE_UPDATE_SNAPSHOT_SCREEN, screenshot).sendToTarget();
        }
    }

    @Override
    public void updateVarVersion(JSONObject payload) {
        if (mMessageThreadHandler != null) {
            mMessageThreadHandler.obtainMessage(MESSAGE_SELECT_VAR_VERSION_FROM_UI, payload).sendToTarget();
        }
    }

    private static class EmulatorConnector implements Runnable {

        public EmulatorConnector(Handler messageHandler) {
            super();
            mHandler = messageHandler;
        }

        @Override
        public void run() {
            // Returning without reposting ends the connector's self-rescheduling chain.
            if (mStopped) {
                return;
            }
            String editorUrl = DAConfig.getInstance().getVTrackServerUrl();
            // Until the configuration has a URL, this re-checks every 3 seconds and makes no
            // connect attempt.
            if (editorUrl == null) {
                mHandler.postDelayed(this, 3000L);
            } else {
                final Message message = mHandler.obtainMessage(MESSAGE_CONNECT_TO_EDITOR, editorUrl);
                message.sendToTarget();

                // Repeats every 30 seconds; once connected, connectToEditor ignores these
                // messages.
                mHandler.postDelayed(this, EMULATOR_CONNECT_ATTEMPT_INTERVAL_MILLIS);
            }
        }

        public void start() {
            // Each resumed activity calls start, and this check keeps those calls from posting a
            // second run loop.
            if (mStopped) {
                mStopped = false;
                mHandler.post(this);
            }
        }

        public void stop() {
            mStopped = true;
            // Queued connect messages are removed too, so no attempt posted before stop still
            // runs.
            mHandler.removeMessages(MESSAGE_CONNECT_TO_EDITOR);
            mHandler.removeCallbacks(this);
        }

        /**
         * volatile because lifecycle callbacks on the main thread flip this flag while run reads
         * it on the handler thread.
         */
        private volatile boolean mStopped = true;
        Handler mHandler;
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public LifecycleCallbacks() {
        }

        void enableConnector() {
            mEnableConnector = true;
            mEmulatorConnector.start();
        }

        void disableConnector() {
            mEnableConnector = false;
            if (mEmulatorConnector != null) {
                mEmulatorConnector.stop();
            }

            // After unregistering, no later resume can restart the connector. The null reference
            // makes the checks in the resume and pause callbacks skip it.
            final Application app = (Application) DATracker.getInstance().getContext().getApplicationContext();
            app.unregisterActivityLifecycleCallbacks(this);
            mEmulatorConnector = null;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // handleResume runs for every resumed activity, child activities included, before the
            // isChild check.
            handleResume(activity);
            if (mEnableConnector) {
                final EmulatorConnector connector = mEmulatorConnector;
                if (connector != null) {
                    connector.start();
                }
            }

            // Child activities are not tracked, so they never keep the connector running.
            if (activity.isChild()) {
                return;
            }

            mStartedActivities.add(activity);
            mEditState.add(activity);

            final Iterator<String> it = mDisabledActivity.iterator();

            while (it.hasNext()) {
                final String activityName = it.next();
                if (activityName.equals(activity.getClass().getCanonicalName())) {
                    break;
                }
            }

        }

        private void handleResume(Activity activity) {
            try {
                // The protocol's config gets the activity now in front before any version message
                // for it is posted.
                mMessageThreadHandler.getProtocol().getProxy().getConfig().activity = activity;
                if ("abtest_visual".equals(DAConfig.getInstance().getSchemeDataType())) {
                    String action = DAConfig.getInstance().getSchemeDataAction();
                    JSONObject object = null;
                    String pageUniqueId = "";
                    // For "config", the page id is the current config version's "pageUniqueId";
                    // for "debug", it is the selected version's "variable". Any other action
                    // leaves object null and posts nothing.
                    if ("config".equals(action)) {
                        object = DAConfig.getInstance().getCurrentConfigVersion();
                        pageUniqueId = object.optString("pageUniqueId");
                    } else if ("debug".equals(action)) {
                        object = DAConfig.getInstance().getCurrentSelectedVersion();
                        pageUniqueId = object.optString("variable");
                    }
                    // An empty page id lets the version apply to whichever activity resumes;
                    // otherwise only a matching page posts a message.
                    if (!TextUtils.isEmpty(pageUniqueId) && !ViewUtil.isTheSamePage(pageUniqueId, activity)) {
                        return;
                    }
                    if ("config".equals(action)) {
                        mMessageThreadHandler.obtainMessage(MESSAGE_PICK_ONE_VERSION, object).sendToTarget();
                    } else if ("debug".equals(action)) {
                        mMessageThreadHandler.obtainMessage(MESSAGE_SELECT_VAR_VERSION_FROM_UI, object).sendToTarget();
                    }
                }
            } catch (Exception e) {
                // A failure here, such as a missing current version, is printed and the resume
                // continues.
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mStartedActivities.remove(activity);
            mEditState.remove(activity);
            // When the last tracked activity pauses, the periodic connector stops; the next resume
            // restarts it.
            if (mEditState.isEmpty()) {
                final EmulatorConnector connector = mEmulatorConnector;
                if (connector != null) {
                    connector.stop();
                }
            }
        }

        private void setHandler(Handler handle) {
            mEmulatorConnector = new EmulatorConnector(handle);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        private boolean mEnableConnector = false;
        private EmulatorConnector mEmulatorConnector;
    }

    private static class Editor implements EditorConnection.Editor {

        public Editor(Handler messageHandler) {
            super();
            mMessageThreadHandler = messageHandler;
        }

        @Override
        public void cleanup() {
            final Message m = mMessageThreadHandler.obtainMessage(MESSAGE_HANDLE_EDITOR_CLOSED);
            m.sendToTarget();
        }

        @Override
        public void pickVersion(JSONObject payload) {
            final Message m = mMessageThreadHandler.obtainMessage(MESSAGE_PICK_ONE_VERSION, payload);
            m.sendToTarget();
        }

        @Override
        public void disconnect() {
            // The flag is cleared first, so the close caused by this disconnect schedules no
            // reconnect.
            mIsRetryConnect = false;
            final Message m = mMessageThreadHandler.obtainMessage(MESSAGE_HANDLE_DISCONNECT);
            m.sendToTarget();
        }

        @Override
        public void onWebSocketOpen() {
            LogUtil.i("EditorConnection.Editor", "onWebSocketOpen");
            // A successful open restores the full budget of 40 retries.
            mCurrentRetryTimes = 0;
            mIsRetryConnect = true;
        }

        @Override
        public void onWebSocketClose(int code) {
            LogUtil.i("EditorConnection.Editor", "onWebSocketClose; mIsRetryConnect=" + mIsRetryConnect + ";mCurrentRetryTimes=" + mCurrentRetryTimes);
            // A close with a real status code is treated as final: retries stop and the counter
            // resets.
            if (code != CLOSE_CODE_NOCODE) {
                mIsRetryConnect = false;
                mCurrentRetryTimes = 0;
                return;
            }
            // Example: after 40 retried 1005 closes the counter is 40, so the 41st such close
            // clears the flag and schedules nothing.
            if (mCurrentRetryTimes >= CONNECT_RETRY_TIMES) {
                mIsRetryConnect = false;
            }
            if (mIsRetryConnect) {
                Message msg = mMessageThreadHandler.obtainMessage(MESSAGE_RETRY_TO_CONNECT_TO_EDITOR);
                // The retry runs after 30 seconds on the handler thread and calls connectToEditor
                // directly, without the EmulatorConnector.
                mMessageThreadHandler.sendMessageDelayed(msg, RETRY_TIME_INTERVAL);
                mCurrentRetryTimes += 1;
            }
        }

        @Override
        public void onVersionChanged(JSONObject payload) {
            final Message m = mMessageThreadHandler.obtainMessage(MESSAGE_RECEIVE_VERSION_CHANGING, payload);
            m.sendToTarget();
        }

        @Override
        public String heartbeatData() {
            return "{\"type\": \"heart_beat\"}";
        }

        @Override
        public long heartbeatInterval() {
            return 5000;
        }

        private Handler mMessageThreadHandler;
    }

    private static class ViewCrawlerHandler extends Handler {


        @Deprecated
        public ViewCrawlerHandler(Context context, Looper looper, EditProtocol editProtocol, LifecycleCallbacks lifecycleCallbacks) {
            super(looper);
            mProtocol = editProtocol;
            mLifecycleCallbacks = lifecycleCallbacks;
            mUIHandler = new Handler(Looper.getMainLooper());
        }

        public ViewCrawlerHandler(Looper looper, LifecycleCallbacks lifecycleCallbacks) {
            super(looper);
            mLifecycleCallbacks = lifecycleCallbacks;
            mUIHandler = new Handler(Looper.getMainLooper());
            mProtocol = new EditProtocol(this);
        }

        public EditProtocol getProtocol() {
            return mProtocol;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_CONNECT_TO_EDITOR:
                    // Retry messages carry no URL and reuse the one stored here by the last
                    // connect message.
                    mVTrackServer = (String) msg.obj;
                    connectToEditor();
                    break;
                case MESSAGE_RETRY_TO_CONNECT_TO_EDITOR:
                    connectToEditor();
                    break;
                case MESSAGE_RECEIVE_VERSION_CHANGING:
                    handleVersionChangeResponse((JSONObject) msg.obj);
                    break;
                case MESSAGE_PICK_ONE_VERSION:
                    handleVersionResponse((JSONObject) msg.obj);
                    break;
                case MESSAGE_SEND_DEBUG_MESSAGE:
                    sendDebugMessage((String) msg.obj);
                    break;
                case MESSAGE_SEND_MESSAGE:
                    sendMessage((String) msg.obj);
                    break;
                case MESSAGE_HANDLE_EDITOR_CLOSED:
                    handleEditorClosed();
                    break;
                case MESSAGE_HANDLE_DISCONNECT:
                    handleDisconnect();
                    break;
                case MESSAGE_UPDATE_SNAPSHOT_SCREEN:
                    sendScreenshot((String) msg.obj);
                    break;
                case MESSAGE_SELECT_VAR_VERSION_FROM_UI:
                    updateVersion2Remote((JSONObject) msg.obj);
                    break;
            }
        }

        /* 从 UI 中来的消息,截取到的screenShot */
        private void sendScreenshot(String message) {

            if (mEditorConnection == null || mEditorConnection.isValid() == false) {
                LogUtil.e(LOGTAG, "Can not connect.");
                return;
            }

            // An unchanged screenshot is not resent.
            final boolean screenshotChange = mProtocol.changeScreenshot(message);
            if (screenshotChange) {
                final String info = mProtocol.getScreenInfo(message);
                sendMessage(info);
            } else {
                LogUtil.e(LOGTAG, "Screen does not change.");
            }
        }

        /* 从UI 中来的消息 */
        private void sendMessage(String message) {

            if (mEditorConnection == null || mEditorConnection.isValid() == false) {
                LogUtil.e(LOGTAG, "Can not connect.");
                return;
            }

            if (!TextUtils.isEmpty(message)) {
                mEditorConnection.sendMessage(message);
                LogUtil.e(LOGTAG, "Message is: " + message);
            } else {
                LogUtil.e(LOGTAG, "Message is null.");
            }
        }

        /* 处理服务器返回的实验版本 */
        private void handleVersionResponse(JSONObject payload) {
            // Version payloads that arrive while disconnected, such as those posted from
            // handleResume, are dropped with a warning.
            if (mEditorConnection == null || mEditorConnection.isValid() == false) {
                LogUtil.w(LOGTAG, "pickOneVersion failed: NO connection ....");
                return;
            }
            mProtocol.handleVersionResponse(payload);
        }

        private void handleVersionChangeResponse(JSONObject payload) {
            // Unlike handleVersionResponse, version changes, UI selections and debug text go to
            // the protocol without a connection check.
            mProtocol.handleVersionChangeResponse(payload);
        }

        /* 发送版本变化 */
        private void updateVersion2Remote(JSONObject payload) {
            mProtocol.updateVersion2Remote(payload);
        }

        //发送调试消息
        private void sendDebugMessage(String message) {
            mProtocol.sendDebugMessage(message);
        }

        @Deprecated
        private void pickOneVersion(JSONObject payload) {
            try {
                // Stores the whole list and sends its first entry with init true, so no dialog is
                // shown. An empty list makes getJSONObject(0) throw into the catch.
                final JSONArray variations = payload.getJSONArray("versionList");
                DAConfig.getInstance().setCurrentVarVersionList(variations);

                final JSONObject firstVar = variations.getJSONObject(0);
                updateVersion2Remote(firstVar, true);
            } catch (final JSONException e) {
                LogUtil.w(LOGTAG, "pickOneVersion failed", e);
            }
        }

        @Deprecated
        private void updateVersion2Remote(JSONObject payload, boolean init) {

            try {
                mEditorConnection.sendMessage(mProtocol.prepareSendData("version_change", payload));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The selection is stored even if preparing or sending the message failed.
            DAConfig.getInstance().setCurrentSelectedVersion(payload);

            if (!init) {
                /** 更新版本信息  */
                onReceiveVersionChanging(payload);
            }
        }

        @Deprecated
        private void onReceiveVersionChanging(final JSONObject version) {

            DAConfig.getInstance().setCurrentSelectedVersion(version);

            /** 更新版本信息  */
            mUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mProtocol.showExperimentVersionSelectedDialog(version);
                }
            }, 200);

        }

        private void connectToEditor() {

            // A connection that exists but is no longer connected is replaced by a new one.
            if (mEditorConnection != null && mEditorConnection.isValid()) {
                LogUtil.i(LOGTAG, "The VTrack server has been connected.");
                return;
            }

            if (mVTrackServer != null) {
                LogUtil.i(LOGTAG, "Connecting to the VTrack server with " + mVTrackServer);
                try {
                    // The constructor starts connecting at once and is given this handler, so
                    // socket callbacks post back onto this thread.
                    mEditorConnection = new EditorConnection(new URI(mVTrackServer), new Editor(this), this);
                } catch (final URISyntaxException e) {
                    LogUtil.e(LOGTAG, "Error parsing URI " + mVTrackServer + " for VTrack websocket", e);
                    showConnectError();
                } catch (final EditorConnection.EditorConnectionException e) {
                    LogUtil.e(LOGTAG, "Error connecting to URI " + mVTrackServer, e);
                    showConnectError();
                }
            }
        }

        private void showConnectError() {
            mProtocol.showConnectErrorInfo();
        }

        private void handleEditorClosed() {
            LogUtil.i(LOGTAG, "VTrack server connection closed.");
            // cleanup posts this on every socket close before the retry decision, so the protocol
            // is torn down even when a reconnect follows.
            mProtocol.onDestroy();
        }

        /* WebSocket 要关闭 ,停止代理 */
        private void handleDisconnect() {
            LogUtil.w(LOGTAG, "We close and call handleDisconnect");

            // With no connection the method returns before the connector is disabled or the thread
            // is quit.
            if (mEditorConnection == null) {
                return;
            }

            mLifecycleCallbacks.disableConnector();

            mEditorConnection.close();
            // Drops all pending messages and runnables, including queued retries and connector
            // runs, before state is cleared.
            this.removeCallbacksAndMessages(null);

            DAConfig.getInstance().setCurrentVarVersionList(null);
            DAConfig.getInstance().setCurrentSelectedVersion(null);
            DATracker.getInstance().releaseVTrack();

            mProtocol.onDestroy();

            // quitSafely lets messages already due finish and then ends the looper, so this
            // handler thread takes no further work.
            this.getLooper().quitSafely();
        }

        private Handler mUIHandler;
        private EditorConnection mEditorConnection;
        private String mVTrackServer;
        private LifecycleCallbacks mLifecycleCallbacks;
        private EditProtocol mProtocol;

    }
}
