/*
 * Classifies a file path or URL as image, video or neither by checking how its lower-cased text
 * ends, and returns the matching MediaDisplayType. For example, "photo.PNG" becomes "photo.png",
 * which matches ".png" and gives IMAGE. A URL with a query string after its extension, such as
 * "clip.mp4?t=1", matches neither list and gives NONE.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.function.Predicate;

import com.netease.yunxin.kit.chatkit.ui.view.background.MediaDisplayType;

public class MediaUtil {
    /**
     * Null or empty input returns NONE before the checks, because calling toLowerCase on null
     * would throw. The image check runs before the video check.
     */
    public static MediaDisplayType getMediaType(String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return MediaDisplayType.NONE;
        }

        if (isImageUrl(filePath)){
            return MediaDisplayType.IMAGE;
        }

        if (isVideoUrl(filePath)){
            return MediaDisplayType.VIDEO;
        }
        return MediaDisplayType.NONE;
    }

    public static boolean isImageUrl(String imageFile){
        // Matching is on the end of the whole string. The "?vframe" entry therefore matches only
        // text that ends with exactly that suffix.
        String[] imageExtensions = {".jpg", ".jpeg", ".png", ".gif" , ".bmp", ".webp", "?vframe"};
        return Arrays.stream(imageExtensions).anyMatch(new Predicate<String>() {
            @Override
            public boolean test(String ext) {
                return imageFile.toLowerCase().endsWith(ext);
            }
        });
    }
    /**
     * Only ".mp4" counts as video here, so other video containers fall through to NONE.
     */
    public static boolean isVideoUrl(String videoFile){
        String[] videoExtensions = {".mp4"};
        return Arrays.stream(videoExtensions).anyMatch(new Predicate<String>() {
            @Override
            public boolean test(String ext) {
                return videoFile.toLowerCase().endsWith(ext);
            }
        });
    }
}
