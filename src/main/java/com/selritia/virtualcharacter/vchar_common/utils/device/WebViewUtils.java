/*
 * Works around WebView start-up failures caused by a lock file in the WebView data directory. On
 * API 28 and above, handleWebViewDir gives each non-main process its own data directory suffix and
 * gathers the candidate webview_data.lock paths for the current process. It then probes the first
 * existing one with tryLockOrRecreateFile, which takes and releases an exclusive lock or, if the
 * lock is held, deletes and recreates the file through createFile. Exceptions are caught and
 * printed rather than thrown. It must run before the process creates its first WebView, since
 * setDataDirectorySuffix is rejected after that.
 */
package com.selritia.virtualcharacter.vchar_common.utils.device;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.vchar_widget.vcpopup.util.FuckRomUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * 部分手机厂商会按进程名给 WebView 数据目录加后缀，多个进程同时占用同一个数据目录的锁时会导致 WebView 初始化崩溃。
     * 这里收集可能的 webview_data.lock 路径，对第一个存在的文件尝试加锁，加锁失败则删除并重建该文件。
     */
    public static void handleWebViewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // setDataDirectorySuffix 需要 API 28
            return;
        }
        try {
            // A HashSet drops duplicate paths but iterates in no fixed order, so when several
            // candidates exist, the one probed is not necessarily the first one added.
            Set<String> set = new HashSet<>();
            String dataDir = context.getDataDir().getAbsolutePath(); //data/data/packageName
            if (!ProcessUtils.INSTANCE.isMainProcess(context)) {
                String processName = ProcessUtils.INSTANCE.getCurrentProcessName(context);
                WebView.setDataDirectorySuffix(processName);
                String suffix = "_" + processName; //非主进程时取得进程名后缀
                VCLogUtil.d(TAG, "other process, suffix = " + suffix);
                set.add(dataDir + "/app_webview" + suffix + "/webview_data.lock");
                if (FuckRomUtils.isHuawei()) {
                    set.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");
                }
            } else {
                // The main process keeps the default directory but also checks the suffixed one:
                // for process name p, both app_webview and app_webview_p are added, plus their
                // app_hws_webview forms when FuckRomUtils.isHuawei() is true.
                String suffix = "_" + ProcessUtils.INSTANCE.getCurrentProcessName(context);
                VCLogUtil.d(TAG, "main process, suffix = " + suffix);
                set.add(dataDir + "/app_webview/webview_data.lock"); //主进程处理不带后缀的情况
                set.add(dataDir + "/app_webview" + suffix + "/webview_data.lock"); //主进程处理带后缀的特殊情况
                if (FuckRomUtils.isHuawei()) {
                    set.add(dataDir + "/app_hws_webview/webview_data.lock"); //主进程处理不带后缀的情况
                    set.add(dataDir + "/app_hws_webview" + suffix + "/webview_data.lock");//主进程处理带后缀的特殊情况
                }
            }
            for (String path : set) {
                VCLogUtil.d(TAG, "path = " + path);
                File file = new File(path);
                if (file.exists()) {
                    tryLockOrRecreateFile(file);
                    // Only one existing lock file is handled per call.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryLockOrRecreateFile(File file) {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
             FileChannel channel = randomAccessFile.getChannel()) {
            // tryLock returns null when another process holds the lock, and it throws
            // OverlappingFileLockException if this JVM already holds it, which is handled in the
            // catch below; a lock that is taken is released at once, so this is only a probe.
            FileLock fileLock = channel.tryLock(); //直接加锁
            if (fileLock != null) {
                fileLock.close();
            } else {
                createFile(file, file.delete());//加锁失败，删除并重建锁文件
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletion is attempted only when the file still exists, and its result tells
            // createFile whether recreating the file is allowed.
            createFile(file, file.exists() ? file.delete() : false);
        }
    }

    /**
     * 创建文件
     * 仅在旧文件已删除且文件不存在时创建
     *
     * @param targetFile    创建文件
     * @param rebuildFolder 旧文件是否已删除
     */
    private static void createFile(File targetFile, boolean rebuildFolder) {
        try {
            // If the delete failed, rebuildFolder is false and the old file is left as it is; a
            // new empty file is created only after a successful delete.
            if (rebuildFolder && !targetFile.exists()) {
                targetFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
