package com.selritia.virtualcharacter.vchar_common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked image before upload so that its longer side is at most maxSide pixels.
 */
public class ImageResizer {

    /**
     * Writes the image to outPath, or to a new file in the cache directory when outPath is null,
     * and returns that path.
     */
    public static String resizeImage(String srcPath, int maxSide, String outPath,
                                     Bitmap.CompressFormat format, int quality, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + srcPath);
        }
        // Decode at the largest power-of-two step that still covers maxSide, then scale exactly.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + srcPath);
        }
        int sampledLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (sampledLonger > maxSide) {
            float scale = (float) maxSide / sampledLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = outPath != null ? new File(outPath)
                : new File(context.getCacheDir(), "resized_" + System.currentTimeMillis() + "." + extension(format));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(format, quality, stream);
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }

    private static String extension(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
    }
}
