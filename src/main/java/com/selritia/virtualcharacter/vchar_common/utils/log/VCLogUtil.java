/*
 * Sends log lines to Android logcat and, when ConfigUtil.isOpenLogReport() is true, also to the
 * Logan file logger. The methods i, w and e write Logan levels 3, 2 and 1, while d writes only to
 * logcat. init must run first to set up Logan storage under the app's files directory. upload
 * flushes pending writes, then asks Logan to send today's log file through one shared
 * VCLogRunnable that carries the caller's callback. uploadTodayLog saves the returned URL so
 * getLastUploadUrl can read it later.
 */
package com.selritia.virtualcharacter.vchar_common.utils.log;

import android.app.Application;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VCLogUtil {
    /**
     * Stays empty until an uploadTodayLog succeeds, and it keeps only the most recent URL.
     */
    private static String lastUploadUrl = "";
    private static String TAG = "VCLogUtil";

    public static void logNetwork(String str){
        // Written at level 1, the same level as e, but with no tag prefix and no logcat output.
        logCommon(str, 1);
    }

    // 日志上传任务
    private static VCLogRunnable mSendLogRunnable;

    public static void init(Application application){
        // When reporting is off, Logan is never initialised, and logCommon and uploadTodayLog
        // return early because of the same check.
        if(!ConfigUtil.isOpenLogReport()) {
            return;
        }
        // The log files and the cache both live under the app's private files directory, with the
        // logs in a "logan_v1" subfolder.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(application.getFilesDir().getAbsolutePath())
                .setPath(application.getFilesDir().getAbsolutePath() + File.separator + "logan_v1")
                .setEncryptKey16("YOUR_KEY_16BYTES".getBytes())
                .setDay(30L)
                .setMaxFile(100L)
                .setEncryptIV16("YOUR_KEY_16BYTES".getBytes())
                .build();

        Logan.init(config);
    }


    /**
     * 输出info日志
     *
     * @param tag 用于定位日志所在层级
     * @param msg 具体输出内容
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        // The Logan entry joins tag and message with "|"; for example, tag "Net" and message "ok"
        // are stored as "Net|ok" at level 3.
        VCLogUtil.logCommon(tag + "|" + msg, 3);
    }

    /**
     * 输出error日志
     *
     * @param tag 用于定位日志所在层级
     * @param msg 具体输出内容
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        VCLogUtil.logCommon(tag + "|" + msg, 1);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        VCLogUtil.logCommon(tag + "|" + msg, 2);
    }

    public static void d(String tag, String msg) {
        // Debug output never reaches Logan, so it is never uploaded.
        Log.d(tag, msg);
    }

    /**
     * 统一写入日志
     *
     * @param msg     日志内容
     * @param logType 日志级别
     */
    public static void logCommon(String msg, int logType) {
        // Any exception is caught and printed to logcat, so a logging call never throws back to
        // its caller.
        try {
            if(!ConfigUtil.isOpenLogReport()) {
                return;
            }
            // 长度超过限制时截断消息
            String truncatedMsg = truncateMessage(msg);
            Logan.w(truncatedMsg, logType);
        } catch (Exception e) {
            Log.i(TAG, "log"+e.getMessage());
        }
    }

    public static void logFlush() {
        try {
            Logan.f();
        } catch (Exception e) {
            Log.i(TAG, "logFlush"+e.getMessage());
        }
    }

    /**
     * 日志上传回调
     */
    public interface UploadLogCallback {
        void onSuccess(String url);

        void onFailed(String error);
    }

    /**
     * 上传当天日志
     *
     * @param callback 上传结果回调
     */
    public static void upload(final UploadLogCallback callback) {
        // Flushing first puts entries written just before the upload into the file that is sent.
        logFlush();
        // The day key is the local date in yyyy-MM-dd form, so only today's file is requested.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Created lazily and then shared; if two uploads overlap, both results go to the callback
        // set most recently.
        if (VCLogUtil.mSendLogRunnable == null) {
            VCLogUtil.mSendLogRunnable = new VCLogRunnable();
        }
        mSendLogRunnable.setCallBack(callback);
        Logan.s(new String[]{date}, mSendLogRunnable);
    }

    public static String getLastUploadUrl() {
        return lastUploadUrl;
    }

    public static void uploadTodayLog() {
        if(!ConfigUtil.isOpenLogReport()) {
            return;
        }
        upload(new UploadLogCallback() {
            @Override
            public void onSuccess(String url) {
                lastUploadUrl = url;
                i(TAG, "uploadTodayLog success"+lastUploadUrl);
            }

            @Override
            public void onFailed(String error) {
                e(TAG, "uploadTodayLog failed"+error);
            }
        });
    }

    /**
     * 截断过长的日志消息
     * @param message 原始消息
     * @return 截断后的消息
     */
    private static String truncateMessage(String message) {
        if (message == null) return "null";
        // For example, a 2500-character message keeps its first 2000 characters and gets "...
        // [TRUNCATED]" appended; a null message is stored as "null".
        return message.length() <= 2000 ? message : message.substring(0, 2000) + "... [TRUNCATED]";
    }
}
