/*
 * Drives the device side of a visual debugging session, mostly by forwarding to a VisualDebugProxy
 * that the Handler constructor creates. changeScreenshot compares an MD5 of the screenshot file
 * with the last one seen, so only changed screens are reported; handleVersionResponse forces the
 * next check to report a change. onDestroy posts UI teardown to the main thread and then drops the
 * proxy, after which every forwarding method does nothing. The deprecated constructor keeps
 * activity sets for the version dialog and creates no proxy, and the deprecated screenshot methods
 * write a snapshot JSON response straight to a stream.
 */
package com.cydanex.mobidroid.visualization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydanex.mobidroid.DATracker;
import com.cydanex.mobidroid.utils.MD5;
import com.cydanex.mobidroid.visualization.proxy.ProxyConfig;
import com.cydanex.mobidroid.visualization.proxy.VisualDebugProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProtocol {
    private VisualDebugProxy mVisualProxy;
    /**
     * Compared case-insensitively against each new file hash; it starts empty and can become null
     * when hashing fails.
     */
    private String mLastScreenHash = "";
    /**
     * Set by handleVersionResponse and cleared by the next changeScreenshot call.
     */
    private boolean mForceRefresh;
    HashSet<Activity> mStartedActivities;
    private UIThreadSet<android.app.Activity> mEditState;

    public void closeAbExperimentUi() {
        // Posted to the main looper because it destroys the float window and shows a Toast, so it
        // can be called from any thread.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.cydanex.mobidroid.floatwindow.FloatWindow.destroy();
                LocalBroadcastManager.getInstance(com.cydanex.mobidroid.DATracker.getInstance().getContext()).sendBroadcast(new Intent("com.netease.mobidroid.Constants.DA_CLOSE_ACTION"));
                Toast.makeText(com.cydanex.mobidroid.DATracker.getInstance().getContext(), "连接已经关闭", Toast.LENGTH_SHORT).show();
                if (com.cydanex.mobidroid.DAScreenSharer.sMediaProjection != null) {
                    // Stops the shared screen capture projection, if one exists.
                    com.cydanex.mobidroid.DAScreenSharer.sMediaProjection.stop();
                }
            }
        });
    }

    @Deprecated
    public void showExperimentVersionSelectedDialog(JSONObject versions) {
        LocalBroadcastManager.getInstance(DATracker.getInstance().getContext()).sendBroadcast(new Intent("com.netease.mobidroid.Constants.DA_ACTION_ON_VAR_VERSION_CHANGED"));
        if (this.mEditState.isEmpty()) {
            return;
        }

        // Shows the dialog on the most recently added activity in mEditState.
        com.cydanex.mobidroid.Dialogs.showExperimentVersionSelectedDialog(mEditState.getAll().getLast(), versions);
    }

    @Deprecated
    public EditProtocol(Context applicationContext, String featureCode, HashSet<Activity> startedActivities, UIThreadSet<Activity> activitySet) {
        mStartedActivities = startedActivities;
        mEditState = activitySet;
    }

    public EditProtocol(android.os.Handler messageHandler) {
        initProxy(messageHandler);
    }

    public boolean changeScreenshot(String screenPath) {
        String currentScreenHash = MD5.calculateMD5(new File(screenPath));
        // A null hash always counts as a change, and the null is stored, so the next readable file
        // also counts as changed.
        if (this.mForceRefresh || null == currentScreenHash || !currentScreenHash.equalsIgnoreCase(mLastScreenHash)) {
            mForceRefresh = false;
            mLastScreenHash = currentScreenHash;
            return true;
        }
        return false;
    }

    private void initProxy(android.os.Handler handler) {
        ProxyConfig config = new ProxyConfig();
        config.handler = handler;

        mVisualProxy = new VisualDebugProxy(config);
    }

    public VisualDebugProxy getProxy() {
        return mVisualProxy;
    }

    public String getScreenInfo(String screenPath) {
        if (null == mVisualProxy) {
            return null;
        }
        // The proxy reads the screen path from its shared config, so the path is set there before
        // getScreenInfo is called.
        mVisualProxy.getConfig().screenPath = screenPath;
        return mVisualProxy.getScreenInfo();
    }

    public void handleVersionResponse(JSONObject json) {
        if (null != mVisualProxy) {
            mVisualProxy.handleVersionResponse(json);
            // A version change can alter the screen without changing the file, so the next
            // changeScreenshot call reports a change.
            mForceRefresh = true;
        }
    }

    public void handleVersionChangeResponse(JSONObject pairs) {
        if (null != mVisualProxy) {
            mVisualProxy.handleVersionChangeResponse(pairs);
        }
    }

    public void updateVersion2Remote(JSONObject versions) {
        if(null != mVisualProxy) {
            mVisualProxy.updateVersion2Remote(versions);
        }
    }

    public void sendDebugMessage(String message) {
        if(null != mVisualProxy) {
            mVisualProxy.sendDebugMessage(message);
        }
    }

    public void onDestroy() {
        closeAbExperimentUi();

        if (null != mVisualProxy) {
            mVisualProxy.onDestroy();
            // Clearing the field makes later forwarding calls do nothing instead of reaching a
            // destroyed proxy.
            mVisualProxy = null;
        }
    }

    @Deprecated
    public boolean takeIfScreenshotChanged(OutputStream out, String screenPath) throws IOException {
        OutputStreamWriter writer = null;
        boolean changed = false;
        try {
            writer = new OutputStreamWriter(out);
            writer.write("{");
            writer.write("\"type\": \"snapshot_response\",");
            writer.write("\"payload\": {");
            // Flushed before takeScreenshot writes raw bytes to out, so the header stays ahead of
            // the image data.
            writer.flush();

            changed = takeScreenshot(out, screenPath);

            writer.write("}"); // end of payload
            writer.write("}"); // end of response object

            writer.flush();
        } finally {
            if (null != writer) {
                writer.close();
            }
        }

        return changed;
    }

    @Deprecated
    private boolean takeScreenshot(OutputStream out, String screenPath) throws IOException {
        Bitmap screenshot = null;
        try {
            String currentScreenHash = MD5.calculateMD5(new File(screenPath));
            if (null != currentScreenHash && currentScreenHash.equalsIgnoreCase(this.mLastScreenHash)) { // should be same to de-dup
                return false;
            } else {
                // The hash is stored before decoding, so a file that fails to decode is skipped on
                // the next call too.
                mLastScreenHash = currentScreenHash;
            }

            screenshot = BitmapFactory.decodeFile(screenPath);
            if (screenshot == null) {
                return false;
            }

            out.write("\"screenshot\"".getBytes());
            out.write(":".getBytes());
            out.write("\"".getBytes());
            out.flush();

            // NO_WRAP keeps the base64 text on one line inside the JSON string. The encoder writes
            // to a buffer so that it can be closed without closing out.
            ByteArrayOutputStream base64Buffer = new ByteArrayOutputStream();
            Base64OutputStream base64Stream = new Base64OutputStream(base64Buffer, Base64.NO_WRAP);
            // JPEG at quality 50, base64-encoded while being compressed.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 50, base64Stream);
            base64Stream.close();
            base64Buffer.writeTo(out);

            out.write("\"".getBytes());
            out.write(",".getBytes());
            // The decoded bitmap size, written after the image string, completes the payload
            // object.
            out.write(String.format("\"imageWidth\":%s, \"imageHeight\":%s",
                    screenshot.getWidth(), screenshot.getHeight()).getBytes());
            out.flush();

        } finally {
            if (null != screenshot) {
                screenshot.recycle();
            }
        }

        return true;
    }

    @Deprecated
    public String prepareSendData(String type, Object payload) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        // With a null payload the "payload" key is left out entirely.
        if (null != payload) {
            json.put("payload", payload);
        }
        return json.toString();
    }

    public void showConnectErrorInfo() {
        if (null != mVisualProxy) {
            mVisualProxy.showConnectErrorInfo();
        }
    }
}
