/*
 * Wraps the system Vibrator behind one process-wide instance and offers fixed-length buzzes,
 * alternating off/on waveform patterns, and a RichTapUtils heartbeat played from an asset. Each
 * effect method picks its API by SDK level: VibrationEffect from Android O, per-segment amplitudes
 * only from Q when the motor reports amplitude control, and otherwise the legacy long-based calls.
 * The fixed-length, pattern, SOS and tap methods return early with a warning when no vibrator is
 * available. cancel stops both the system vibrator and RichTapUtils, and it is the only way to end
 * the looping heartbeat.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.apprichtap.haptic.RichTapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 震动管理器
 * 用于管理和控制设备震动
 */
public class VibrationManager {
    private static final String TAG = "VibrationManager";
    
    /**
     * May be null when the system returns no vibrator service; hasVibrator and cancel check for
     * this before using it.
     */
    private Vibrator vibrator;
    private final Context context;
    private static VibrationManager instance;
    
    // 预定义的震动时长
    public static final long SHORT_VIBRATION = 50;    // 短震动 50ms
    public static final long MEDIUM_VIBRATION = 200;  // 中等震动 200ms
    public static final long LONG_VIBRATION = 500;    // 长震动 500ms
    
    /**
     * 获取单例实例
     */
    public static VibrationManager getInstance(Context context) {
        // The double null check keeps the common path lock-free and lets only one thread construct
        // the instance; only the first caller's context is kept, and later contexts are ignored.
        if (instance == null) {
            synchronized (VibrationManager.class) {
                if (instance == null) {
                    // The application context is stored so that the singleton never holds on to an
                    // Activity passed in by a caller.
                    instance = new VibrationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    private VibrationManager(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    /**
     * 检查设备是否支持震动
     */
    public boolean hasVibrator() {
        // Both the service and real hardware are required; on a device without a motor this
        // returns false, and the vibrate methods only log.
        return vibrator != null && vibrator.hasVibrator();
    }
    
    /**
     * 短震动
     */
    public void vibrateShort() {
        vibrate(SHORT_VIBRATION);
    }
    
    /**
     * 中等震动
     */
    public void vibrateMedium() {
        vibrate(MEDIUM_VIBRATION);
    }
    
    /**
     * 长震动
     */
    public void vibrateLong() {
        vibrate(LONG_VIBRATION);
    }
    
    /**
     * 指定时长震动
     * @param milliseconds 震动时长（毫秒）
     */
    public void vibrate(long milliseconds) {
        if (!hasVibrator()) {
            Log.w(TAG, "Device does not support vibration");
            return;
        }
        
        // createOneShot with DEFAULT_AMPLITUDE lets the device choose the strength; it rejects a
        // non-positive duration with IllegalArgumentException, so callers must pass at least 1 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 及以上使用新 API
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // 旧版本使用已废弃的 API
            vibrator.vibrate(milliseconds);
        }
    }
    
    /**
     * 自定义震动模式
     * @param pattern 震动模式数组，格式为 {延时, 震动, 延时, 震动, ...}
     * @param repeat 循环起始下标，-1 表示不重复
     */
    public void vibratePattern(long[] pattern, int repeat) {
        if (!hasVibrator()) {
            Log.w(TAG, "Device does not support vibration");
            return;
        }
        
        // The pattern alternates off and on durations, starting with an off segment; repeat 0
        // loops from the start until cancel, and -1 plays once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }
    
    /**
     * SOS 震动模式示例
     */
    public void vibrateSOS() {
        // 短-短-短-长-长-长-短-短-短
        long[] pattern = {0, 200, 200, 200, 200, 200, 200, 600, 200, 600, 200, 600, 200, 200, 200, 200, 200, 200};
        // Timeline: start at once, then three 200 ms pulses, three 600 ms pulses and three 200 ms
        // pulses, each followed by a 200 ms pause, for about 4.6 s in total with no repeat.
        vibratePattern(pattern, -1);
    }
    
    /**
     * 心跳震动模式示例
     */
    public void vibrateHeartbeat() {
        // 心跳：咚-鸣，咚-鸣
        long[] pattern = {0, 100, 200, 100, 500};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 利用离散波形振幅实现“咚（重）-鸣（轻）”
            // timings: 0 静默, 100 强, 200 静默, 100 弱, 500 较强
            // amplitudes: 与上面一一对应，0 为静默
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator.hasAmplitudeControl()) {
                // Amplitudes line up with the timings, so the segments run silent for 0 ms, at
                // level 100 for 100 ms, silent for 200 ms, at level 50 for 100 ms, then at level
                // 200 for 500 ms.
                VibrationEffect effect = VibrationEffect.createWaveform(
                        pattern,
                        new int[] {0, 100, 0, 50, 200},
                        -1
                );
                vibrator.vibrate(effect);
            } else {
                // 设备不支持分级振幅时，退化为普通波形（仍保留节奏）
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            }
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * 重复心跳震动，持续循环直到调用 cancel()
     * 使用 repeat = 0 从头开始循环
     */
    public void vibrateHeartbeatInfinite() {
        // Off/on timeline 0, 100, 200, 100, 200, 500 gives two 100 ms beats and then a 500 ms
        // pulse, about 1.1 s per cycle; repeat index 0 restarts it from the beginning
        // indefinitely.
        long[] pattern = {0, 100, 200, 100, 200, 500};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator.hasAmplitudeControl()) {
                VibrationEffect effect = VibrationEffect.createWaveform(
                        pattern,
                        0
                );
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            }
        } else {
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * 微信拍一拍引起的震动一般是两声不连着的闷响
     */
    public void vibrateWeChatPat() {
        if (!hasVibrator()) {
            Log.w(TAG, "Device does not support vibration");
            return;
        }
        // 两次很短的闷震，之间停顿 60ms
        long[] pattern = {0, 40, 60, 40};
        // The whole effect lasts 140 ms: 40 ms on, a 60 ms gap, then 40 ms on, with the amplitude
        // path making the second tap stronger (120 against 80).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 优先使用分级振幅，让震感更像“闷”响
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator.hasAmplitudeControl()) {
                // timings: 0 静默, 40 弱闷, 60 静默, 40 强闷
                // amplitudes: 与上面一一对应（1-255 强度），0 为静默
                VibrationEffect effect = VibrationEffect.createWaveform(
                        pattern,
                        new int[] {0, 80, 0, 120},
                        -1
                );
                vibrator.vibrate(effect);
            } else {
                // 设备不支持分级振幅时，退化为普通离散波形
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
                vibrator.vibrate(effect);
            }
        } else {
            // 旧版本不支持复杂波形，退化为不重复的普通波形震动
            vibrator.vibrate(pattern, -1);
        }
    }

    public void playRichTapHeartBeat(Context context) {
        // init(context) returns the shared RichTapUtils so the support check can chain on it; on
        // an unsupported device nothing plays, and there is no fallback to the system vibrator.
        if (RichTapUtils.getInstance().init(context).isSupportedRichTap()) {
            // The .he asset is read as text and handed to playHaptic as a single string.
            String hapticData = loadHeFromAssets(context, "heartbeat.he");
            RichTapUtils.getInstance().playHaptic(hapticData, -1);
        }
    }

    /**
     * Lines are joined without newlines; if the asset is missing or a read fails, the stack trace
     * is printed and the text read so far, possibly empty, is returned.
     */
    private String loadHeFromAssets(Context context, String filename) {
        StringBuilder hapticBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    hapticBuilder.append(line);
                }
            } finally {
                // Closing the reader also closes the wrapped asset stream.
                bufferedReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hapticBuilder.toString();
    }

    /**
     * Copies an asset into the app's private files directory under the asset's name and returns
     * that absolute path; an existing file is never overwritten, and the path is returned even
     * when the copy failed.
     */
    private String dumpAssetToDataStorage(Context context, String asset) {
        // package data dir: /data/data/<app>/files
        File dest = context.getFileStreamPath(asset);
        if (!dest.exists()) {
            try {
                InputStream in = context.getAssets().open(asset);
                try {
                    FileOutputStream out = context.openFileOutput(asset, Context.MODE_PRIVATE);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, which ends the loop; data is copied in
                        // chunks of up to 1024 bytes.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dest.toString();
    }
    
    /**
     * 取消震动
     */
    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        // Besides stopping the system vibrator, including a looping heartbeat, this calls quit on
        // RichTapUtils.
        RichTapUtils.getInstance().quit();
    }
}
