// Stand-in for the maker's Fresco fork member ImageDecodeOptionsBuilder.setRegionsToDecode (not
// published): decodes only the given source rects of the image, at the pipeline's sample size,
// into one CloseableRegionImage keyed by those rects.
package com.facebook.imagepipeline.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import org.renrevo.android.novaimageloader.imagepipeline.image.CloseableRegionImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class NovaImageDecodeOptionsBuilder extends ImageDecodeOptionsBuilder<NovaImageDecodeOptionsBuilder> {

    @Override
    public NovaImageDecodeOptionsBuilder setFrom(ImageDecodeOptions options) {
        super.setFrom(options);
        return this;
    }

    public NovaImageDecodeOptionsBuilder setRegionsToDecode(Rect[] regions) {
        return setCustomImageDecoder(new RegionDecoder(regions.clone()));
    }

    private static final class RegionDecoder implements ImageDecoder {
        private final Rect[] regions;

        RegionDecoder(Rect[] regions) {
            this.regions = regions;
        }

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            HashMap<Rect, CloseableReference<Bitmap>> bitmaps = new HashMap<>();
            BitmapRegionDecoder decoder = null;
            try (InputStream in = encodedImage.getInputStreamOrThrow()) {
                decoder = BitmapRegionDecoder.newInstance(in, false);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = Math.max(1, encodedImage.getSampleSize());
                for (Rect region : regions) {
                    Bitmap bitmap = decoder.decodeRegion(region, decodeOptions);
                    if (bitmap != null) {
                        bitmaps.put(region, CloseableReference.of(bitmap, SimpleBitmapReleaser.getInstance()));
                    }
                }
                int width = decoder.getWidth();
                int height = decoder.getHeight();
                return new CloseableRegionImage(bitmaps, width, height, width, height, encodedImage.getRotationAngle(),
                        encodedImage.getExifOrientation(), null, null, null, 0, 0, qualityInfo);
            } catch (IOException e) {
                for (CloseableReference<Bitmap> bitmap : bitmaps.values()) {
                    CloseableReference.closeSafely(bitmap);
                }
                throw new IllegalStateException("region decode failed", e);
            } finally {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
        }
    }
}
