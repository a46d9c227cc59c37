/*
 * Box-blurs an image into a newly allocated bitmap of the source's size, using the fallback bitmap
 * configuration. The pixel work is delegated to the inherited two-argument process.
 */
package org.renrevo.android.novaimageloader.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

public class NovaBlurPostProcessor extends IterativeBoxBlurPostProcessor {
    public NovaBlurPostProcessor(int iterations) {
        super(iterations);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> destBitmapRef = bitmapFactory.createBitmapInternal(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                FALLBACK_BITMAP_CONFIGURATION);
        // The returned clone is the caller's only handle to the bitmap. The finally block closes
        // the local reference whether processing succeeds or throws, so the bitmap is released on
        // failure.
        try {
            process(destBitmapRef.get(), sourceBitmap);

            return CloseableReference.cloneOrNull(destBitmapRef);
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }
}
