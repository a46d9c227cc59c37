/*
 * Classifies a link as image, video or neither by its lowercase file extension.
 */
package com.netease.yunxin.kit.chatkit.ui.view.background;

import android.text.TextUtils;

import java.util.Arrays;

public class MediaUtil {

    public static MediaDisplayType getMediaType(String url) {
        // Null and empty links are handled here because the extension checks would fail on null.
        if (TextUtils.isEmpty(url)) return MediaDisplayType.NONE;
        if (isImageUrl(url)) return MediaDisplayType.IMAGE;
        if (isVideoUrl(url)) return MediaDisplayType.VIDEO;
        return MediaDisplayType.NONE;
    }

    public static boolean isImageUrl(String url) {
        String[] extensions = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
        // Only the end of the link is tested, so a trailing query string gives no match.
        return Arrays.stream(extensions).anyMatch(ext -> url.toLowerCase().endsWith(ext));
    }

    public static boolean isVideoUrl(String url) {
        String[] extensions = {".mp4"};
        return Arrays.stream(extensions).anyMatch(ext -> url.toLowerCase().endsWith(ext));
    }
}
