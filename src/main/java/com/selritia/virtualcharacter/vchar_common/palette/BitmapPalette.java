package com.selritia.virtualcharacter.vchar_common.palette;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out the colour palette of a loaded picture and hands it to the callbacks. Palettes are kept
 * per url, so a picture shown again is not measured twice.
 */
public class BitmapPalette {

    public interface CallBack {
        void onPaletteLoaded(Palette palette);
    }

    private static final LruCache<String, Palette> CACHE = new LruCache<>(20);

    protected final String url;
    protected int maximumColorCount = 16;
    protected final List<CallBack> callBacks = new ArrayList<>();

    protected BitmapPalette(String url) {
        this.url = url;
    }

    protected void start(Bitmap bitmap) {
        Palette cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            deliver(cached);
            return;
        }
        Palette.from(bitmap).maximumColorCount(maximumColorCount).generate(palette -> {
            if (palette == null) {
                return;
            }
            if (url != null) {
                CACHE.put(url, palette);
            }
            deliver(palette);
        });
    }

    private void deliver(Palette palette) {
        for (CallBack callBack : callBacks) {
            callBack.onPaletteLoaded(palette);
        }
    }
}
