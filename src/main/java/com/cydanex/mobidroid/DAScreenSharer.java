/*
 * Shows a short-lived activity that asks the user for screen capture, or skips the prompt when a
 * projection is already held, and finishes either way. Once granted, startCapture mirrors the
 * display into an ImageReader on a dedicated handler thread and posts a self-repeating task that
 * saves the newest frame. The static projection, virtual display and reader are shared across
 * launches of the activity and are cleared only by the projection's onStop callback. Both the
 * granted and the already-granted paths call onGranted, which notifies DAConfig's grant listener
 * and the VTrack session.
 */
package com.cydanex.mobidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.visualization.VTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Asks for screen capture, then shares the screen with the visual editor: about once a second
 * the screen is written to a JPEG file whose path goes to the VTrack session. Capture ends when
 * sMediaProjection is stopped.
 */
public class DAScreenSharer extends Activity {
    private static final String TAG = "DA.DAScreenSharer";
    /**
     * Only compared against in onActivityResult, so results of any other request are treated as a
     * refusal.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private static final long CAPTURE_INTERVAL_MILLIS = 1000L;

    /**
     * Non-null means capture is already running. The next start then skips the permission prompt,
     * and onStop resets it to null so a later start asks again.
     */
    public static MediaProjection sMediaProjection;
    private static VirtualDisplay sVirtualDisplay;
    private static ImageReader sImageReader;

    public static void start(Context context) {
        Intent intent = new Intent(context, DAScreenSharer.class);
        // Needed because start may be called with a non-activity context, which cannot launch an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sMediaProjection != null) {
            onGranted();
            finish();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            sMediaProjection = manager.getMediaProjection(resultCode, data);
            // The application context is used because this activity finishes right after, while
            // capture keeps running.
            startCapture(getApplicationContext());
            onGranted();
        } else {
            LogUtil.e(TAG, "Screen capture was not granted.");
        }
        finish();
    }

    private void onGranted() {
        DATracker.OnScreenShotGrantListener listener = DAConfig.getInstance().getShotGrantListener();
        if (listener != null) {
            listener.onGrant();
        }
        VTrack vTrack = DATracker.getInstance().getVTrack();
        if (vTrack != null) {
            vTrack.onGrantSuccess();
        }
    }

    private static void startCapture(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The projection callback, the virtual display and every capture run on this one thread,
        // so onStop and capture never run at the same time.
        final HandlerThread thread = DATracker.makeHandlerThread("DAScreenSharer");
        final Handler handler = new Handler(thread.getLooper());
        final File file = new File(context.getCacheDir(), "da_screenshot.jpg");
        // The reader matches the full display size in pixels. Holding at most two images lets
        // acquireLatestImage drop older frames.
        sImageReader = ImageReader.newInstance(dm.widthPixels, dm.heightPixels, PixelFormat.RGBA_8888, 2);
        sMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Pending capture tasks are removed before the reader is closed, so no capture
                // runs afterwards.
                handler.removeCallbacksAndMessages(null);
                if (sVirtualDisplay != null) {
                    sVirtualDisplay.release();
                    sVirtualDisplay = null;
                }
                if (sImageReader != null) {
                    sImageReader.close();
                    sImageReader = null;
                }
                sMediaProjection = null;
                thread.quitSafely();
            }
        }, handler);
        sVirtualDisplay = sMediaProjection.createVirtualDisplay("DAScreenSharer", dm.widthPixels, dm.heightPixels,
                dm.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, sImageReader.getSurface(), null, handler);
        // The first capture comes one interval after setup. The task reposts itself each time
        // until onStop clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                capture(file);
                handler.postDelayed(this, CAPTURE_INTERVAL_MILLIS);
            }
        }, CAPTURE_INTERVAL_MILLIS);
    }

    private static void capture(File file) {
        ImageReader reader = sImageReader;
        // Null means no new frame arrived since the last capture, and that tick is skipped.
        Image image = reader == null ? null : reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            // Rows may be wider than the image. For example, a width of 1080, a pixel stride of 4
            // and a row stride of 4352 give 32 bytes of padding, or 8 extra pixels. The padded
            // bitmap is then 1088 wide to match the buffer, and it is cropped back to 1080.
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            Bitmap screen = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
            // The JPEG is written to a side file and renamed over the shared path, so the path
            // handed to VTrack only ever names a fully written image.
            File temp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                screen.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            padded.recycle();
            screen.recycle();
            // If the rename fails, VTrack is not told, and the previous screenshot file stays in
            // place.
            if (!temp.renameTo(file)) {
                return;
            }
            DATracker tracker = DATracker.getInstance();
            VTrack vTrack = tracker == null ? null : tracker.getVTrack();
            if (vTrack != null) {
                vTrack.updateScreen(file.getPath());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "capture failed", e);
        } finally {
            // Closing the image hands its buffer back to the reader. Without this, the reader's
            // two slots would fill up and no further frames could be acquired.
            image.close();
        }
    }
}
