package com.selritia.virtualcharacter.vchar_common.utils;

import android.text.TextUtils;

/**
 * Asks the image store (NOS) for a thumbnail of the size shown instead of the full picture.
 */
public class ImageSizeUtil {

    /**
     * For example "https://host/a.png" at 150 x 150 gives "https://host/a.png?imageView&thumbnail=150x150".
     * An empty url, or one that already names a processing step, is returned as it is.
     */
    public static String nosImgFormat(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || url.contains("imageView") || url.contains("vframe")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView&thumbnail=" + width + "x" + height;
    }
}
