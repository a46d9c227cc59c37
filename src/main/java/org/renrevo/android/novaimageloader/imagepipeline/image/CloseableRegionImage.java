/*
 * Holds an image decoded as separate bitmap strips, each keyed by the Rect it covers in the source
 * image, together with the view geometry and transform used to pick them. The static helpers form
 * the loading path: calcBitmapRegionSizeAndCount fixes the strip length and count, calcRegionRange
 * picks the strip indices visible through the view, and calcRegionsToLoad turns the missing ones
 * into Rects. mRegions maps each Rect back to its index, which getBitmapList uses to lay the
 * strips out in order. The image holds its bitmap references until close.
 */
package org.renrevo.android.novaimageloader.imagepipeline.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imageutils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloseableRegionImage extends CloseableImage implements RotationInfo {
    /**
     * Null once closed, and isClosed relies on this.
     */
    private HashMap<Rect, CloseableReference<Bitmap>> mBitmaps;
    private int mWidth;
    private int mHeight;
    private int mOriginWidth;
    private int mOriginHeight;
    private final QualityInfo mQualityInfo;
    private final int mRotationAngle;
    private final int mExifOrientation;
    private HashMap<Rect, Integer> mRegions;
    private RectF mViewRect;
    private Matrix mTransform;
    private int mBitmapRegionSize;
    private int mRegionCount;
    private ImageRequest mImageRequest;

    public CloseableRegionImage(HashMap<Rect, CloseableReference<Bitmap>> bitmaps, int width, int height, int originWidth, int originHeight,
                                int rotationAngle, int exifOrientation, HashMap<Rect, Integer> regions,
                                RectF viewRect, Matrix transform, int bitmapRegionSize, int regionCount, QualityInfo qualityInfo) {
        mBitmaps = bitmaps;
        mWidth = width;
        mHeight = height;
        mOriginWidth = originWidth;
        mOriginHeight = originHeight;
        mRotationAngle = rotationAngle;
        mExifOrientation = exifOrientation;
        mRegions = regions;
        mViewRect = viewRect;
        mTransform = transform;
        mBitmapRegionSize = bitmapRegionSize;
        mRegionCount = regionCount;
        mQualityInfo = qualityInfo;
    }

    /**
     * Returns a new map holding a cloned reference per strip, and the caller must close each one.
     * Call it only before close, since close nulls mBitmaps.
     */
    public HashMap<Rect, CloseableReference<Bitmap>> getBitmaps() {
        HashMap<Rect, CloseableReference<Bitmap>> bitmaps = new HashMap<>();
        for(Map.Entry<Rect, CloseableReference<Bitmap>> entry: mBitmaps.entrySet()) {
            bitmaps.put(entry.getKey(), entry.getValue().clone());
        }

        return bitmaps;
    }

    public int getRawWidth() {
        return mWidth;
    }

    public int getRawHeight() {
        return mHeight;
    }

    public int getOriginWidth() {
        return mOriginWidth;
    }

    public int getOriginHeight() {
        return mOriginHeight;
    }

    /**
     * Returns null when mRegions is null. Otherwise it returns exactly mRegionCount slots, and a
     * slot stays null when no strip has that index; strips whose Rect is not in mRegions, or whose
     * index is past the count, are left out. Each non-null slot is a clone the caller must close.
     */
    public ArrayList<CloseableReference<Bitmap>> getBitmapList() {
        ArrayList<CloseableReference<Bitmap>> bmpList = null;
        if(mRegions != null) {
            bmpList = new ArrayList<>(mRegionCount);
            for(int i = 0; i < mRegionCount; i++) {
                bmpList.add(null);
            }
            for(Map.Entry<Rect, CloseableReference<Bitmap>> entry: mBitmaps.entrySet()) {
                Integer index = mRegions.get(entry.getKey());
                if(index != null && index < mRegionCount) {
                    bmpList.set(index, entry.getValue().clone());
                }
            }
        }

        return bmpList;
    }

    public RectF getViewRect() {
        return mViewRect;
    }

    public Matrix getTransform() {
        return mTransform;
    }

    public int getBitmapRegionSize() {
        return mBitmapRegionSize;
    }

    @Override
    public int getWidth() {
        // Reports the displayed width: when the angle is an odd multiple of 90 or the EXIF
        // orientation is 5 or 7, stored width and height trade places, so a 400x1200 image at 90
        // degrees reports width 1200.
        return (mRotationAngle % 180 == 0 && mExifOrientation != 5 && mExifOrientation != 7) ? mWidth : mHeight;
    }

    @Override
    public int getHeight() {
        return (mRotationAngle % 180 == 0 && mExifOrientation != 5 && mExifOrientation != 7) ? mHeight : mWidth;
    }

    @Override
    public int getSizeInBytes() {
        // Sums the bytes of every held strip, giving 0 after close.
        int size = 0;
        if(mBitmaps != null && mBitmaps.size() > 0) {
            for(Map.Entry<Rect, CloseableReference<Bitmap>> entry: mBitmaps.entrySet()) {
                size += BitmapUtil.getSizeInBytes(entry.getValue().get());
            }
        }

        return size;
    }

    @Override
    public void close() {
        // Detaches the map before releasing, so isClosed turns true first and a second close finds
        // nothing to release.
        HashMap<Rect, CloseableReference<Bitmap>> bitmaps = mBitmaps;
        mBitmaps = null;
        if(bitmaps != null) {
            for(Map.Entry<Rect, CloseableReference<Bitmap>> entry: bitmaps.entrySet()) {
                CloseableReference.closeSafely(entry.getValue());
            }
            bitmaps.clear();
        }
    }

    @Override
    public boolean isClosed() {
        return mBitmaps == null;
    }

    @Override
    public int getRotationAngle() {
        return mRotationAngle;
    }

    @Override
    public int getExifOrientation() {
        return mExifOrientation;
    }

    @Override
    public QualityInfo getQualityInfo() {
        return mQualityInfo;
    }

    public void setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    /**
     * Both matrices and tempRectF are scratch objects overwritten here. The view extent along the
     * bitmap's longer side is divided by sampleSize and mapped back into image coordinates. Its
     * length along the scroll axis becomes the strip size.
     */
    public static Pair<Integer, Integer> calcBitmapRegionSizeAndCount(
            Matrix transform, Matrix invertTransform, RectF tempRectF, int horizontalBound,
            int verticalBound, int bitmapRealWidth, int bitmapRealHeight, RectF viewRect, int sampleSize, boolean scrollVertically) {
        transform.invert(invertTransform);
        if(bitmapRealWidth < bitmapRealHeight) {
            tempRectF.set(0, 0, viewRect.width(), viewRect.height() / sampleSize);
        }else {
            tempRectF.set(0, 0, viewRect.width() / sampleSize, viewRect.height());
        }
        invertTransform.mapRect(tempRectF);

        int bitmapRegionSize = (int) (scrollVertically ? tempRectF.height() : tempRectF.width());
        int boundValue = scrollVertically ? verticalBound : horizontalBound;
        // Ceiling division: a bound of 2500 with strips of 1000 gives 2 + 1 = 3 strips. The mapped
        // strip size must be at least 1, or this divides by zero.
        int regionCount = boundValue / bitmapRegionSize + (boundValue % bitmapRegionSize > 0 ? 1 : 0);

        return new Pair<>(bitmapRegionSize, regionCount);
    }

    public static void calcRegionRange(int[] regionRange, Matrix transform, Matrix invertTransform, RectF mappedViewRect, RectF targetRect, int bitmapRegionSize,
                                       boolean scrollVertically, boolean isScrollingOrAnimating, int bufferSize, int regionCount) {
        // mappedViewRect receives targetRect in image coordinates. regionRange is an output pair
        // of inclusive start and end indices.
        transform.invert(invertTransform);
        invertTransform.mapRect(mappedViewRect, targetRect);

        // Region indices covered by the view rect mapped into image coordinates.
        int sIdx;
        int eIdx;
        int augment;
        if(scrollVertically) {
            sIdx = (int) (mappedViewRect.top / bitmapRegionSize);
            eIdx = (int) (mappedViewRect.bottom / bitmapRegionSize);
            // While moving, an end edge lying exactly on a strip boundary does not reach into the
            // next strip: top 1500 and bottom 3000 with size 1000 give 1 to 3, trimmed to 1 to 2.
            augment = isScrollingOrAnimating && mappedViewRect.bottom % bitmapRegionSize == 0 ? 1 : 0;
        }else {
            sIdx = (int) (mappedViewRect.left / bitmapRegionSize);
            eIdx = (int) (mappedViewRect.right / bitmapRegionSize);
            augment = isScrollingOrAnimating && mappedViewRect.right % bitmapRegionSize == 0 ? 1 : 0;
        }
        eIdx -= augment;

        // Extra strips are added on each side only while scrolling or animating. The clamps below
        // keep the range inside 0 to regionCount - 1.
        if(isScrollingOrAnimating) {
            sIdx -= bufferSize;
            eIdx += bufferSize;
        }
        if(eIdx >= regionCount) {
            eIdx = regionCount - 1;
        }
        if(sIdx < 0) {
            sIdx = 0;
        }

        regionRange[0] = sIdx;
        regionRange[1] = eIdx;
    }

    /**
     * Adds a Rect for each index in regionRange whose bitmap is missing, spanning the full image
     * across the scroll axis. When bitmapList is given, it needs a slot for every index up to
     * regionRange[1].
     */
    public static void calcRegionsToLoad(HashMap<Rect, Integer> regions, int regionIdx, int bitmapRegionCount,
                                         int[] regionRange, ArrayList<CloseableReference<Bitmap>> bitmapList,
                                         int image_real_width, int image_real_height, boolean scrollVertically) {
        int offset = regionIdx * bitmapRegionCount;
        for(int i = regionRange[0]; i <= regionRange[1]; i++) {
            if(bitmapList == null || bitmapList.get(i) == null) { // bitmap is absent
                // Band i runs from i * offset for one offset further, clipped to the image edge:
                // with offset 1000, i = 2 and height 2500 it covers 2000 to 2500.
                int start = i * offset;
                int end = start + offset;
                if(scrollVertically) {
                    if(end > image_real_height) end = image_real_height;
                    regions.put(new Rect(0, start, image_real_width, end), i);
                }else {
                    if(end > image_real_width) end = image_real_width;
                    regions.put(new Rect(start, 0, end, image_real_height), i);
                }
            }
        }
    }
}
