package com.selritia.virtualcharacter.vchar_common.palette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener that measures the palette of the picture once it is loaded:
 * Glide.with(view).load(url).listener(GlidePalette.with(url).use(6).intoCallBack(cb)).
 */
public class GlidePalette extends BitmapPalette implements RequestListener<Drawable> {

    private GlidePalette(String url) {
        super(url);
    }

    public static GlidePalette with(String url) {
        return new GlidePalette(url);
    }

    /** The most colours the palette is built from. */
    public GlidePalette use(int maximumColorCount) {
        this.maximumColorCount = maximumColorCount;
        return this;
    }

    public GlidePalette intoCallBack(CallBack callBack) {
        if (callBack != null) {
            callBacks.add(callBack);
        }
        return this;
    }

    /** The picture's own fade is set on the Glide request (its transition); the palette has none. */
    public GlidePalette crossfade(boolean crossfade) {
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                @NonNull Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target,
                                   @NonNull DataSource dataSource, boolean isFirstResource) {
        if (resource instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            if (bitmap != null) {
                start(bitmap);
            }
        }
        // false: Glide still puts the picture into its view
        return false;
    }
}
