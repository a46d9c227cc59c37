/*
 * Buffers log JSON strings in a local SQLite table and uploads them in batches from one dedicated
 * handler thread. Callers queue work through enqueueLog and scheduleUpload, and handleMessage
 * routes each message to writeLog, uploadLogs or clearLogs, so all table work runs in message
 * order on that thread. open must run first to get the database and start the ten-minute upload
 * timer, and close queues the database close and stops the thread. An upload sets the uploading
 * flag and posts an encrypted batch; on success it queues a clear message that deletes the sent
 * rows and clears the flag.
 */
package com.netease.urs.modules.sdklog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.android.extension.modular.base.AbstractSDKInstance;
import com.netease.android.extension.servicekeeper.master.IServiceKeeperMaster;
import com.netease.urs.ByteUtils;
import com.netease.urs.CipherEngine;
import com.netease.urs.DeviceInfo;
import com.netease.urs.EncryptedPayload;
import com.netease.urs.HttpExecutor;
import com.netease.urs.NetworkChecker;
import com.netease.urs.ResponseCallback;
import com.netease.urs.ServiceLocator2;
import com.netease.urs.ext.http.HttpRequestBuilder;
import com.netease.urs.err.URSException;
import com.netease.urs.utils.LogcatUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class SdkLogSqlHandler implements Handler.Callback {

    /**
     * Used to look up the cipher engine and the device info provider when an upload body is built.
     */
    private final IServiceKeeperMaster serviceKeeper;
    private final HttpExecutor httpExecutor;
    /**
     * Used for the database helper, the thread name, and the pdt and index_1 values in each
     * upload.
     */
    private final String productName;

    private final Context context;

    /**
     * True from the moment a batch request is built until its clear message runs or the request
     * fails. While it is set, uploadLogs returns at once and writeLog skips its row count check.
     * Volatile so a change made on another thread is seen by the handler thread.
     */
    private volatile boolean uploading = false;

    /**
     * Each instance keeps its own database connection. The lock is static, so dbLock also
     * serialises table work across instances, which the per-instance synchronized methods alone
     * would not.
     */
    private SQLiteDatabase database;
    private static final Object dbLock = new Object();

    private final HandlerThread handlerThread;
    private final Handler handler;

    public SdkLogSqlHandler(Context context, IServiceKeeperMaster serviceKeeper, String productName, HttpExecutor httpExecutor) {
        this.serviceKeeper = serviceKeeper;
        this.httpExecutor = httpExecutor;
        this.productName = productName;
        this.context = context;

        // The thread is started before the Handler is built because HandlerThread.getLooper
        // returns null for a thread that has not started.
        handlerThread = createHandlerThread();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Sends a periodic upload message at once, then the runnable reposts itself every 600000 ms
     * (1000 * 60 * 10) while the looper runs. quitSafely in close drops the pending repost because
     * it is not yet due.
     */
    private void startPeriodicUpload() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(ACTION_PERIODIC_UPLOAD);
                    //10分钟检查一次本地日志
                    handler.postDelayed(this, 1000L * 60 * 10);
                }
            });
        }
    }

    /**
     * Message codes routed by handleMessage; the try-upload and periodic-upload codes share one
     * path.
     */
    private static final int WHAT_ENQUEUE_LOG = 0x00000001;
    private static final int ACTION_TRY_UPLOAD = 0x00000002;
    private static final int ACTION_CLEAR_LOGS = 0x00000003;
    private static final int ACTION_PERIODIC_UPLOAD = 0x00000004;

    /**
     * Only queues a message, so the upload runs later on the handler thread, after anything
     * already queued.
     */
    void scheduleUpload() {
        if (handler != null) {
            handler.sendEmptyMessage(ACTION_TRY_UPLOAD);
        }
    }

    /**
     * If the helper throws, database stays null, and every later write, upload or clear logs a
     * warning and returns without touching the table.
     */
    public synchronized void open() {
        try {
            database = new SdkLogDbHelper(context, productName).getWritableDatabase();
        } catch (Throwable error) {
            LogcatUtils.e("SDKLogSqlHandler : 数据库建连失败", error);
        }

        // Gives any rows left in the table from an earlier run a chance to upload right away.
        scheduleUpload();

        startPeriodicUpload();
    }

    /**
     * Messages sent after the quit are not delivered, so enqueueLog and scheduleUpload have no
     * effect once this has run.
     */
    public synchronized void close() {
        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish, so queued writes and deletes
            // can still run. The database is closed by a message queued behind them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (dbLock) {
                        if (database != null) database.close();
                    }
                }
            });
            handlerThread.quitSafely();
        } else if (database != null) database.close();
    }

    /**
     * Every message is treated as handled, so true is returned even for unknown codes.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ENQUEUE_LOG:
                writeLog(msg);
                break;
            case ACTION_TRY_UPLOAD:
                //fallthrough
            case ACTION_PERIODIC_UPLOAD:
                uploadLogs();
                break;
            case ACTION_CLEAR_LOGS:
                clearLogs(msg);
                break;
            default:
                LogcatUtils.e("SDKLogSqlHandler : 未知消息，msg.what = " + msg.what);
                break;
        }
        return true;
    }

    /**
     * Runs only on the handler thread through WHAT_ENQUEUE_LOG. The text is stored as UTF-8 Base64
     * together with the current time. The insert, both prunes and the count check share one
     * transaction, so a failure rolls all of them back.
     */
    private synchronized void writeLog(Message msg) {
        synchronized (dbLock) {
            try {
                if (database == null || !database.isOpen()) {
                    LogcatUtils.w("SDKLogSqlHandler", "数据库未打开，无法上传日志");
                    return;
                }

                if (msg.obj != null) {
                    database.beginTransaction();
                    Cursor c = null;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("log_json", Base64.encodeToString(msg.obj.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                        values.put("log_time", System.currentTimeMillis());
                        database.insert("log", null, values);
                        // Rows whose upload_count has reached 10 are dropped before the size limit
                        // is applied.
                        database.delete("log", "upload_count >= 10", null);
                        //删除过多的老数据
                        database.execSQL("delete from log where (select count(log_id) from log) > 1000 and log_id in (select log_id from log order by log_time desc limit (select count(log_id) from log) offset 1000)");

                        //当数据库中日志超过一定量时触发上传
                        if (!uploading) {
                            c = database.rawQuery("select count(log_id) from log", null);
                            if (c != null) {
                                c.moveToFirst();
                                int columnInt = c.getInt(0);
                                // At ten or more rows an upload is requested. The message queues
                                // behind this one, so the upload sees the committed insert.
                                if (columnInt >= 10) {
                                    scheduleUpload();
                                }
                            }
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        LogcatUtils.e("writeLog:" + msg.obj + " " + e.getMessage(), e);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                        // endTransaction commits only if setTransactionSuccessful was reached;
                        // otherwise the insert and prunes are rolled back.
                        try {
                            database.endTransaction();
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    LogcatUtils.e("msg obj is null");
                }
            } catch (Exception ignore) {
            }
        }
    }

    private HandlerThread createHandlerThread() {
        // Each instance gets its own thread, named with the product name and run at MAX_PRIORITY.
        final HandlerThread handlerThread = new HandlerThread("UrsLogHandlerThread-" + productName, Thread.MAX_PRIORITY);
        handlerThread.start();
        return handlerThread;
    }

    /**
     * Null and empty strings are rejected here, so writeLog only ever receives non-empty text.
     */
    void enqueueLog(String json) {
        if (TextUtils.isEmpty(json)) {
            LogcatUtils.e("json is empty!");
            return;
        }

        if (handler != null) {
            Message message = Message.obtain();
            message.what = WHAT_ENQUEUE_LOG;
            message.obj = json;
            handler.sendMessage(message);
        }
    }

    /**
     * The delete is queued rather than run in the response callback, so it passes through the
     * handler thread and dbLock like every other table change.
     */
    private void sendClearRequest(Set<Long> logIds) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = ACTION_CLEAR_LOGS;
            message.obj = logIds;
            handler.sendMessage(message);
        }
    }

    private synchronized void clearLogs(Message msg) {
        // Runs on the handler thread, so no upload message can read the rows before they are deleted.
        uploading = false;
        synchronized (dbLock) {
            try {
                if (msg != null && msg.obj instanceof Set) {
                    Set set = (Set) msg.obj;
                    LogcatUtils.i("Clear logIds:" + set);
                    if (set.size() == 0) {
                        LogcatUtils.e("Clear logIds:" + "the set of log ids is empty");
                        return;
                    }

                    if (database == null || !database.isOpen()) {
                        LogcatUtils.w("SDKLogSqlHandler", "数据库未打开，无法上传日志");
                        return;
                    }

                    database.beginTransaction();

                    try {
                        StringBuilder sb = new StringBuilder();
                        for (Object e : set) {
                            sb.append((Long) e).append(",");
                        }
                        // Drops the trailing comma: ids {3, 7} give "3,7" and the clause log_id in
                        // (3,7). The set is known to be non-empty here, so the substring end is
                        // never negative.
                        String temp = sb.substring(0, sb.length() - 1);
                        database.delete("log", "log_id in (" + temp + ")", null);
                        LogcatUtils.i("Clear log: 完成");
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        LogcatUtils.e("clear:异常" + e.getMessage(), e);
                    } finally {
                        try {
                            database.endTransaction();
                        } catch (Exception ignore) {
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sends the newest 50 rows by log_time. Nothing is sent when the table is empty or
     * NetworkChecker reports no network, and in that case upload_count is left unchanged.
     */
    private synchronized void uploadLogs() {
        if (uploading) {
            return;
        }

        synchronized (dbLock) {
            try {
                if (database == null || !database.isOpen()) {
                    LogcatUtils.w("SDKLogSqlHandler", "数据库未打开，无法上传日志");
                    return;
                }

                database.beginTransaction();
                Cursor c = null;
                try {
                    //删除传输次数大于等于10的数据
                    database.delete("log", "upload_count >= 10", null);

                    // Each row's log_json and log_id are read by column name, newest first.
                    c = database.rawQuery("select * from log order by log_time desc limit 50", null);
                    List<String> jsons = new ArrayList<>();
                    Set<Long> ids = new HashSet<>();
                    if (c != null) {
                        while (c.moveToNext()) {
                            String json = c.getString(c.getColumnIndex("log_json"));
                            Long id = c.getLong(c.getColumnIndex("log_id"));
                            jsons.add(json);
                            ids.add(id);
                        }
                    }

                    if (jsons.size() > 0 && NetworkChecker.isNetworkAvailable()) {
                        //上传数据前，表内所有数据的upload_count+1
                        database.execSQL("update log set upload_count = upload_count + 1");

                        // The request is built and handed to the executor inside this transaction.
                        // The rows are deleted later, and only by the clear message.
                        uploadBatch(jsons, ids);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    LogcatUtils.e("上传数据失败:" + e.getMessage(), e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    try {
                        database.endTransaction();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private synchronized void uploadBatch(final List<String> jsons, final Set<Long> ids) {
        if (jsons == null || jsons.isEmpty()) {
            return;
        }

        JSONArray data = new JSONArray();
        for (String json : jsons) {
            try {
                String decoded = new String(Base64.decode(json, Base64.NO_WRAP), StandardCharsets.UTF_8);
                data.put(new JSONObject(decoded.replace("\n", "")));
            } catch (Exception ignore) {
            }
        }

        try {
            // The flag is set before the request and cleared when the clear message runs after
            // success, on error, or if building or sending throws. Otherwise uploads would stop for good.
            uploading = true;
            // Only status 201 counts as success; the body parameters come from buildUploadParams.
            HttpRequestBuilder r = new HttpRequestBuilder()
                    .url(Uri.parse("https://log.sdk.example/customers/access"))
                    .successCodes(new int[]{201})
                    .params(buildUploadParams(data, productName))
                    .header("Content-Type", (Object) "application/json; charset=UTF-8")
                    .header("Content-Encoding", (Object) "gzip")
                    .post();
            httpExecutor.execute(r, new ResponseCallback<Object>(Object.class) {
                @Override
                public void onSuccess(int code, Object data) {
                    LogcatUtils.i("日志上传成功----------");
                    sendClearRequest(ids);
                }

                @Override
                public void onError(URSException error) {
                    // On error the rows are kept, and their raised upload_count lets later
                    // attempts retry them until the count reaches 10.
                    uploading = false;
                    LogcatUtils.e("日志上传失败----------", error);
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            uploading = false;
            e.printStackTrace();
        }
    }

    /**
     * Sets index_1 to the product name, index_3 to the encrypted payload text, and index_2 to the
     * two data keys, each encrypted by the cipher engine and then encoded. If any encryption step
     * throws, index_2 is absent and index_3 is an empty string.
     */
    private Map<String, Object> buildUploadParams(JSONArray data, String productName) throws URSException {
        Map<String, Object> indexMap = new HashMap<>();
        indexMap.put("index_1", productName);

        String infoItem = "";
        try {
            CipherEngine cipherEngine = ServiceLocator2.getCipherEngine(serviceKeeper);
            EncryptedPayload encryptedData = cipherEngine.encrypt(buildLogPayload(data));
            infoItem = encryptedData.getData();

            byte[] k1 = encryptedData.getFirstKey();
            byte[] k2 = encryptedData.getSecondKey();
            String indexKey = "k1=" + ByteUtils.encodeBytes(cipherEngine.encryptKey(k1)) + "&k2=" + ByteUtils.encodeBytes(cipherEngine.encryptKey(k2));
            indexMap.put("index_2", indexKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        indexMap.put("index_3", infoItem);

        Map<String, Object> map = new HashMap<>();
        try {
            map.put("serviceName", "sdk-log-service");
            map.put("methodName", "errorTraceLogV3");

            JSONArray array = new JSONArray();
            ArrayList<String> keys = new ArrayList<>(indexMap.keySet());
            // Sorting fixes the array order as index_1, index_2, index_3, whatever order the
            // HashMap returns.
            Collections.sort(keys);

            int index = 0;
            for (String key : keys) {
                JSONObject object = new JSONObject();
                object.put(key, indexMap.get(key));
                array.put(index, object);
                index++;
            }

            // Every double quote in the serialized array becomes a single quote, including any
            // inside values, giving for example [{'index_1':'name'},...].
            map.put("parameters", array.toString().replace("\"", "'"));

            return map;
        } catch (Exception e) {
            LogcatUtils.e(getClass().getCanonicalName(), e);
            // A JSON error reaches uploadBatch as a URSException with code 660003, and the catch
            // there clears the uploading flag.
            throw URSException.create(660003, "PLogInfo：日志json处理错误", e);
        }
    }

    /**
     * Wraps the batch as {"field": {...}, "info": [...]}. If reading device info throws, field
     * keeps the entries already put, which always include pdt and ptf.
     */
    private String buildLogPayload(JSONArray data) {
        JSONObject jsonObject = new JSONObject();
        JSONObject mField = new JSONObject();
        try {
            mField.put("pdt", productName);
            mField.put("ptf", "Android");
            try {
                DeviceInfo info = ServiceLocator2.getDeviceInfoProvider(serviceKeeper).getDeviceInfo();

                mField.put("rsl", info.getResolution());
                mField.put("elr", info.isElr() ? "1" : "0");
                mField.put("mdl", info.getModel());
                mField.put("ydid", info.getYdid());
                mField.put("aid", info.getAid());
                mField.put("bdid", AbstractSDKInstance.APPLICATION_CONTEXT.getPackageName());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("field", mField);
            jsonObject.put("info", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
