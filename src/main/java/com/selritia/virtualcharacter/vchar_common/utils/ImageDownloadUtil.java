package com.selritia.virtualcharacter.vchar_common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves an image (http(s) URL or local file) into the gallery's Pictures folder on a worker
 * thread. The listener hears on the main thread: success with the saved image's location (a
 * content URI, or the file path where the gallery gives none), failure with a message to show.
 */
public class ImageDownloadUtil {
    private static final String TAG = "ImageDownloadUtil";
    /**
     * One client is shared by every call, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface DownloadListener {
        void onDownloadSuccess(String filePath);

        void onDownloadFailed(String errorMessage);
    }

    /**
     * @param fileName the name in the gallery; null names it by the time and the image type
     */
    public static void downloadImageToGallery(Context context, String url, String fileName, DownloadListener listener) {
        // The thread captures only the application context, so the caller's activity is not held
        // while the image loads.
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] bytes = read(url);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the header without building a bitmap; it fills
                // outMimeType, such as image/png, only when the format is decodable.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                if (options.outMimeType == null) throw new IOException("not an image: " + url);
                String mime = options.outMimeType;
                // For example, image/jpeg gives vc_<millis>.jpg and image/webp gives
                // vc_<millis>.webp; a given fileName is used as it is, extension included.
                String name = fileName != null ? fileName
                        : "vc_" + System.currentTimeMillis() + "." + mime.substring(mime.indexOf('/') + 1).replace("jpeg", "jpg");
                save(appContext, bytes, name, mime, location -> main.post(() -> listener.onDownloadSuccess(location)));
            } catch (Exception e) {
                Log.e(TAG, "save " + url + " failed: " + e);
                // The listener gets one fixed message, and the cause goes only to the log.
                main.post(() -> listener.onDownloadFailed("图片保存失败"));
            }
        }).start();
    }

    private static byte[] read(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx answer throws, and the try-with-resources still closes the response.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().bytes();
            }
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        return Files.readAllBytes(new File(path).toPath());
    }

    private interface Saved {
        void at(String location);
    }

    private static void save(Context context, byte[] bytes, String name, String mime, Saved saved) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) throw new IOException("gallery refused " + name);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) throw new IOException("gallery gave no stream for " + name);
                out.write(bytes);
            }
            saved.at(uri.toString());
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("no folder " + dir);
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // The scanner reports on its own thread, and when it gives no URI the plain file path
            // is passed on instead.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mime},
                    (path, uri) -> saved.at(uri != null ? uri.toString() : path));
        }
    }
}
