/*
 * Buffers action logs in a local table and uploads them in batches from one background
 * HandlerThread. The entry points addActionLog and changedUploadBehavior only post messages, and
 * ActionLogHandler dispatches them to the on* methods, so inserts, setting changes and uploads run
 * one at a time on that thread. init must run first, because the other entry points return early
 * until it sets isinited; init also schedules the first upload. Each upload pass sends batches as
 * encrypted JSON until a batch is empty or fails, deletes what the server accepted, then schedules
 * the next pass after mUploadInterval.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.database.ActionLogTable;
import com.netease.eventstatis.net.ConnectionFactory;
import com.netease.eventstatis.util.StatisUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-instance enum; all state lives in INSTANCE and is filled in by init.
 */
public enum ActionLogManager {
    INSTANCE;

    private static final String ACTION_UPLOAD = System.getProperty("collector.url", "https://actionlog.example") + "/action/upload.json";
    private static final String ACTION_UPLOAD_TEST = System.getProperty("collector.url", "https://test.actionlog.example") + "/action/upload.json";
    /**
     * Rows per upload batch and milliseconds between upload passes; 1000 * 60 * 2 is 120000 ms,
     * two minutes.
     */
    private static final int DEFAULT_UPLOAD_COUNT = 50;
    private static final int DEFAULT_UPLOAD_INTERVAL = 1000 * 60 * 2;

    private static final int MSG_ADD_ACTIONLOG = 1;
    private static final int MSG_DEL_ACTIONLOG = 2;
    private static final int MSG_UPLOAD_ACTIONLOG = 3;
    private static final int MSG_CHANGE_UPLOAD_TIMING = 4;

    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private JSONObject mActionHeader;
    private String mAppId;
    /**
     * Chunk size both for the BufferedOutputStream buffer and for the write loop in
     * doUploadActionLog.
     */
    private final int MAX_BUFFER_SIZE = 8 * 1024;

    private boolean isinited = false;

    /**
     * Start at the defaults and change only through onChangedUploadBehavior, which runs on the
     * handler thread.
     */
    private int mUploadCount = DEFAULT_UPLOAD_COUNT;
    private int mUploadInterval = DEFAULT_UPLOAD_INTERVAL;

    private String mActionAESKey;

    private volatile boolean mActionTestServer;

    /**
     * Keeps the application context rather than the one passed in, starts the worker thread, and
     * schedules the first upload pass DEFAULT_UPLOAD_INTERVAL after the call; a second call
     * returns without changing anything.
     */
    protected void init(Context context, boolean actionTestServer, String appId, String actionAESKey, JSONObject actionHeader) {
        if (isinited) {
            return;
        }

        mContext = context.getApplicationContext();
        mActionTestServer = actionTestServer;
        mActionHeader = actionHeader;
        mActionAESKey = actionAESKey;
        mAppId = appId;

        mHandlerThread = new HandlerThread("ActionLog");
        mHandlerThread.start();
        mHandler = new ActionLogHandler(this, mHandlerThread.getLooper());
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_ACTIONLOG, DEFAULT_UPLOAD_INTERVAL);

        isinited = true;
    }

    protected void quit() {
        if (isinited) {
            // Pending messages, including the next scheduled upload, are cleared before the looper
            // stops, so queued logs that were not yet inserted are dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
        }
    }

    protected void addActionLog(ActionLog log) {
        if (!isinited) {
            return;
        }
        // A null log is ignored; the insert itself happens later on the worker thread.
        if (log != null) {
            Message msg = Message.obtain();
            msg.what = MSG_ADD_ACTIONLOG;
            msg.obj = log;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * count and interval travel in arg1 and arg2; values of zero or less are ignored when applied,
     * so each can be changed alone, e.g. (0, 60000) keeps the batch size and sets a one-minute
     * interval.
     */
    protected void changedUploadBehavior(int count, int interval) {
        if (!isinited) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_CHANGE_UPLOAD_TIMING;
        msg.arg1 = count;
        msg.arg2 = interval;
        mHandler.sendMessage(msg);
    }

    final void onAddActionLog(ActionLog log) {
        // The insert result is only logged, so a failed insert loses that log.
        boolean res = ActionLogTable.insertLog(mContext, log);
        StatisUtil.log("add action log : " + log.toString() + ",res = " + res);
    }

    private void onDelActionLog(int count) {
        ActionLogTable.deleteOldestLogs(mContext, count);
    }

    final void onChangedUploadBehavior(int uploadCount, int uploadInterval) {
        if (uploadCount > 0) {
            mUploadCount = uploadCount;
        }
        if (uploadInterval > 0) {
            mUploadInterval = uploadInterval;
        }
    }

    /**
     * 上传
     */
    final void onUploadActionLog() {
        // Loops while the server accepts batches: an accepted batch returns its size and
        // deleteOldestLogs removes that many rows. An empty table or a failed encryption returns
        // 0, and a network or server failure returns -1; both end the loop with nothing deleted,
        // leaving those rows for the next pass.
        while (true) {
            List<ActionLog> list = ActionLogTable.queryLogs(mContext, mUploadCount);
            int count = doUploadActionLog(list);
            StatisUtil.log("doUploadActionLog,count = " + count);
            if (count > 0) {
                onDelActionLog(count);
            }
            if (count <= 0) {
                break;
            }
        }
        // Rescheduled after every pass whatever the result, so uploads keep recurring.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_ACTIONLOG, mUploadInterval);
    }

    /**
     * Returns list.size() when the server replies with code 0, 0 for an empty list or failed
     * encryption, and -1 on any other caught failure.
     */
    private int doUploadActionLog(List<ActionLog> list) {
        int delSize = 0;
        if (list.size() == 0) {
            return delSize;
        } else {
            delSize = list.size();
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("header", mActionHeader);

            JSONArray actionArray = new JSONArray();
            for (ActionLog ac : list) {
                actionArray.put(ac.toJson());
            }

            obj.put("actions", actionArray);
        } catch (JSONException e) {
            // A JSONException is only printed, so the body may be sent without header or actions.
            e.printStackTrace();
        }

        String content = obj.toString();
        StatisUtil.log("do upload,content = " + content);

        //encrypt content
        String encryptContent = null;
        try {
            encryptContent = StatisUtil.encryptHex(content, mActionAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            StatisUtil.log("encrypted failed by : " + e.getMessage());
            return 0;
        }

        StringBuilder sb;
        if (mActionTestServer) {
            sb = new StringBuilder(ACTION_UPLOAD_TEST);
        } else {
            sb = new StringBuilder(ACTION_UPLOAD);
        }
        // The appId query parameter is appended to whichever base URL the test flag selects.
        sb.append("?appId=").append(mAppId);

        HttpURLConnection connection = null;
        try {
            connection = ConnectionFactory.create(sb.toString());
            connection.setDoOutput(true);
            byte[] outputData = encryptContent.getBytes("UTF-8");
            // Fixed-length streaming sends the body with a Content-Length equal to the encrypted
            // text's UTF-8 byte count.
            connection.setFixedLengthStreamingMode(outputData.length);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os, MAX_BUFFER_SIZE);

            // write in chunks, stopping once the data ends exactly on a chunk boundary
            int count = outputData.length / MAX_BUFFER_SIZE + 1;
            for (int i = 0; i < count; i++) {
                // For 20000 bytes, count is 3 and the chunks are 8192, 8192 and 3616; for 16384
                // bytes, count is also 3, but the break after the second 8192 chunk skips a
                // zero-length third write.
                int length = outputData.length >= (i + 1) * MAX_BUFFER_SIZE ? MAX_BUFFER_SIZE : (outputData.length - i * MAX_BUFFER_SIZE);
                bos.write(outputData, i * MAX_BUFFER_SIZE, length);
                if ((i + 1) * MAX_BUFFER_SIZE == outputData.length) {
                    break;
                }
            }
            bos.flush();
            bos.close();

            String repCode = connection.getHeaderField(null);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the body is parsed as JSON; a body without an integer code
            // field throws JSONException and counts as a failure.
            String response = reader.readLine();

            StatisUtil.log("upload result : ,repCode = " + repCode + ",response = " + response);
            JSONObject jsonObject = new JSONObject(response);

            int code = jsonObject.getInt("code");

            // A nonzero code keeps the rows for a later pass.
            return  code == 0 ? delSize : -1;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by IOException," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1;
    }

    /**
     * Static nested class that holds the manager explicitly and runs on the looper passed in,
     * which init takes from the worker thread.
     */
    static class ActionLogHandler extends Handler {

        final ActionLogManager manager;

        public ActionLogHandler(ActionLogManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other what value falls through and is ignored.
            switch (msg.what) {
                // add action log
                case MSG_ADD_ACTIONLOG : {
                    ActionLog log = (ActionLog) msg.obj;
                    manager.onAddActionLog(log);
                    break;
                }
                // upload action logs
                case MSG_UPLOAD_ACTIONLOG : {
                    manager.onUploadActionLog();
                    break;
                }
                // change upload count and interval
                case MSG_CHANGE_UPLOAD_TIMING : {
                    int count = msg.arg1;
                    int interval = msg.arg2;
                    manager.onChangedUploadBehavior(count, interval);
                    break;
                }
            }
        }
    }
}
