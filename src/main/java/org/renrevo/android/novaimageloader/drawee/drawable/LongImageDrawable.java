/*
 * Draws a long image as strips laid along its longer side, each strip a separately decoded bitmap
 * held by index in mBitmaps, null until loaded. setViewRect sizes the strips and slots, and
 * updateViewTransform and draw work out which indices are visible. Missing strips are sent as
 * region rectangles to the Fresco pipeline, one request at a time, keeping only the newest waiting
 * batch. Results are mapped back to slots through mImageRegionIndex, and strips far from the
 * visible range are closed in draw.
 */
package org.renrevo.android.novaimageloader.drawee.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawable.base.DrawableWithCaches;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.TransformAwareDrawable;
import com.facebook.drawee.drawable.TransformCallback;
import com.facebook.imagepipeline.common.NovaImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.renrevo.android.novaimageloader.imagepipeline.image.CloseableRegionImage;

public class LongImageDrawable extends Drawable implements TransformAwareDrawable, DrawableWithCaches {

    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    /**
     * Strips kept on each side of the visible range: requested ahead and spared by the release at
     * the end of draw.
     */
    private static final int PRELOAD_REGION_COUNT = 1;
    public static final int VIEW_REGION_COUNT = 2;

    private RectF mViewRect = new RectF();
    private RectF mTempRect = new RectF();
    private Matrix mTransform = new Matrix();
    private Matrix mParentTransform = new Matrix();
    private Matrix mInverseTransform = new Matrix();
    private Matrix mPrevTransform = new Matrix();

    private ImageRequest mImageRequest;
    private int mWidth;
    private int mHeight;
    private int mRotatedWidth;
    private int mRotatedHeight;
    private int mImageWidth;
    private int mImageHeight;
    private int mImageOrientation;
    private int mSampleSize;

    /**
     * Reused output of calcRegionRange: first and last visible strip index, both inclusive.
     */
    private int[] mRegionRange = new int[2];
    /**
     * Scratch map from image rectangle to strip index, refilled by each load pass and by draw.
     */
    private HashMap<Rect, Integer> mPendingLoadRegions = new HashMap<>();
    private LinkedList<HashMap<Rect, Integer>> mRegionsPool = new LinkedList<>();
    /**
     * Holds at most one batch, because pendingLoadRegions clears it before every offer.
     */
    private ArrayDeque<HashMap<Rect, Integer>> mLoadQueue = new ArrayDeque<>();
    /**
     * Slot of every rectangle requested since the last setViewRect. Rect compares by coordinates,
     * so returned rectangles find their slot.
     */
    private HashMap<Rect, Integer> mImageRegionIndex = new HashMap<>();
    private ArrayList<CloseableReference<Bitmap>> mBitmaps;
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    private BaseDataSubscriber<CloseableReference<CloseableImage>> mDataSubscriber;
    private int mBitmapRegionSize;
    private TransformCallback mTransformCallback;
    /**
     * Batch being fetched; null means idle, which lets pendingLoadRegions start a load at once.
     */
    private HashMap<Rect, Integer> mLoadingRegions;
    private Rect mBitmapDrawRect = new Rect();
    private Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public LongImageDrawable(ImageRequest request, int width, int height, int rotatedWidth,int rotatedHeight, int imageWidth, int imageHeight, ArrayList<CloseableReference<Bitmap>> bitmaps, RectF viewRect, Matrix transform, int bitmapRegionSize) {
        mImageRequest = request;
        mWidth = width;
        mHeight = height;
        mRotatedWidth = rotatedWidth;
        mRotatedHeight = rotatedHeight;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mImageOrientation = imageWidth < imageHeight ? VERTICAL : HORIZONTAL;
        // Integer ratio of source width to drawable width, e.g. 1080 / 540 = 2; strip bounds in
        // image pixels are mBitmapRegionSize times this.
        mSampleSize = imageWidth / width;
        // With no bitmaps, mBitmaps stays null and draw and updateViewTransform do nothing until
        // setViewRect builds slots. Passed references become owned here and are later closed by
        // clearBitmaps.
        if (null != bitmaps) {
            mViewRect.set(viewRect);
            mBitmaps = bitmaps;
            mTransform.set(transform);
            mBitmapRegionSize = bitmapRegionSize;
        }
    }

    public void setViewRect(RectF viewRect) {
        // Empty and repeated rects are ignored. Otherwise the layout is rebuilt, since strip size
        // and count depend on the view rect.
        if (!viewRect.isEmpty() && !mViewRect.equals(viewRect)) {
            mViewRect.set(viewRect);

            // The queued batch, running request and loaded strips belong to the old layout, whose
            // indices would point at the wrong strips, so all are dropped first.
            mLoadQueue.clear();
            if (mDataSource != null) {
                mDataSource.close();
            }
            mLoadingRegions = null;

            clearBitmaps(mBitmaps);
            mImageRegionIndex.clear();

            getParentTransform(mParentTransform);
            mTransform.reset();
            mTransform.set(mParentTransform);

            // first is the strip size in drawable pixels and second the strip count; the list gets
            // one null slot per strip.
            Pair<Integer, Integer> pair = CloseableRegionImage.calcBitmapRegionSizeAndCount(mTransform, mInverseTransform, mTempRect, mWidth, mHeight, mRotatedWidth, mRotatedHeight, mViewRect, VIEW_REGION_COUNT, mImageOrientation == VERTICAL);
            mBitmapRegionSize = pair.first;
            int regionCount = pair.second;
            mBitmaps = new ArrayList<>(regionCount);
            for (int i = 0; i < regionCount; i++){
                mBitmaps.add(null);
            }

            loadRegions(false);
        }
    }

    public void updateViewTransform(Matrix transform) {
        // Nothing to do before slots exist or after dropCaches.
        if (mBitmaps != null && !mBitmaps.isEmpty()) {
            mPrevTransform.set(mTransform);
            getParentTransform(mParentTransform);
            mTransform.reset();
            mTransform.set(transform);
            // preConcat makes points pass through the parent transform first, then the given one.
            mTransform.preConcat(mParentTransform);
            if (!mTransform.equals(mPrevTransform)) {
                loadRegions(true);
            }
        }
    }

    private void clearBitmaps(ArrayList<CloseableReference<Bitmap>> bitmaps) {
        if (bitmaps != null) {
            int count = bitmaps.size();
            for (int i = 0; i < count; i++){
                // closeSafely accepts the null slots of strips never loaded.
                CloseableReference.closeSafely(bitmaps.get(i));
            }
            bitmaps.clear();
        }
    }

    private void getParentTransform(Matrix transform) {
        // Without a callback the parent transform is identity.
        if (null != mTransformCallback) {
            mTransformCallback.getTransform(transform);
        } else {
            transform.reset();
        }
    }

    private void loadRegions(boolean lazy) {
        int[] regionRange = getRegionRange(lazy);

        mPendingLoadRegions.clear();
        CloseableRegionImage.calcRegionsToLoad(mPendingLoadRegions, mBitmapRegionSize, mSampleSize, regionRange, mBitmaps, mImageWidth, mImageHeight, mImageOrientation == VERTICAL);
        pendingLoadRegions(mPendingLoadRegions);
    }

    private int[] getRegionRange(boolean lazy) {
        CloseableRegionImage.calcRegionRange(mRegionRange, mTransform, mInverseTransform, mTempRect, mViewRect, mBitmapRegionSize, mImageOrientation == VERTICAL, lazy, PRELOAD_REGION_COUNT, mBitmaps.size());
        return mRegionRange;
    }

    private void pendingLoadRegions(HashMap<Rect, Integer> regions) {
        if (regions.size() > 0) {
            // Copied into a pooled map because mPendingLoadRegions is cleared and refilled on the
            // next pass.
            HashMap<Rect, Integer> regionCopy = getRegions(regions);
            mLoadQueue.clear(); //放弃滞留的任务，驳回更新请求
            mLoadQueue.offer(regionCopy);
            // While a request is in flight the batch waits; the subscriber's loadNext picks it up
            // when that request ends.
            if (null == mLoadingRegions) {
                loadNext();
            }
        }
    }

    private HashMap<Rect, Integer> getRegions(HashMap<Rect, Integer> regions) {
        HashMap<Rect, Integer> ret = mRegionsPool.pollFirst();
        if (null == ret) {
            ret = new HashMap<>();
        } else {
            ret.clear();
        }
        ret.putAll(regions);
        return ret;
    }

    private void releaseRegions(HashMap<Rect, Integer> regions) {
        mRegionsPool.offerFirst(regions);
    }

    /**
     * Records every rectangle's slot, then requests only those whose slot is still empty. If
     * strips 3 and 4 are asked for and 3 has loaded meanwhile, only 4 is decoded.
     */
    private void loadRegions(HashMap<Rect, Integer> regions) {
        mImageRegionIndex.putAll(regions);
        List<Rect> rectList = new ArrayList<>();
        for (Map.Entry<Rect, Integer> entry : regions.entrySet()) {
            if (null == mBitmaps.get(entry.getValue())) {
                rectList.add(entry.getKey());
            }
        }

        // The map returns to the pool once copied out; only rectList is used after this.
        releaseRegions(regions);

        int count = rectList.size();
        if (count > 0) {
            ImageRequestBuilder builder = ImageRequestBuilder.fromRequest(mImageRequest);
            builder.setImageDecodeOptions(new NovaImageDecodeOptionsBuilder()
                    .setFrom(mImageRequest.getImageDecodeOptions())
                    .setRegionsToDecode(rectList.toArray(new Rect[count]))
                    .build());

            // Closing the previous source cancels its request, so only one data source is live.
            if (mDataSource != null) {
                mDataSource.close();
            }
            mDataSource = (DataSource) Fresco.getImagePipeline().getDataSourceSupplier(builder.build(), "LongImageDrawable", ImageRequest.RequestLevel.FULL_FETCH).get();

            // One subscriber is created on first use and reused for every data source.
            if (null == mDataSubscriber) {
                mDataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        CloseableReference<CloseableImage> reference = dataSource.getResult();
                        if (null != reference) {
                            CloseableImage result = reference.get();
                            if (result instanceof CloseableRegionImage) {
                                Map<Rect, CloseableReference<Bitmap>> bitmaps = ((CloseableRegionImage) result).getBitmaps();
                                for (Map.Entry<Rect, CloseableReference<Bitmap>> entry : bitmaps.entrySet()) {
                                    Integer index = mImageRegionIndex.get(entry.getKey());
                                    // A missing or out-of-range index, as when the list was
                                    // rebuilt smaller, would leave the bitmap unheld, so it is
                                    // closed. A replaced slot's old reference is closed too.
                                    if (null != index && index < mBitmaps.size()) {
                                        CloseableReference.closeSafely(mBitmaps.set(index, entry.getValue()));
                                    } else {
                                        CloseableReference.closeSafely(entry.getValue());
                                    }
                                }
                                invalidateSelf();
                            }
                            reference.close();
                        }
                        // Runs after success and failure alike, so a failed batch never stalls the
                        // queue.
                        loadNext();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        loadNext();
                    }
                };
            }
            mDataSource.subscribe(mDataSubscriber, UiThreadImmediateExecutorService.getInstance());
        } else {
            loadNext();
        }
    }

    private void loadNext() {
        // An empty queue leaves mLoadingRegions null, marking the loader idle.
        mLoadingRegions = mLoadQueue.poll();
        if (null != mLoadingRegions) {
            loadRegions(mLoadingRegions);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmaps == null || mBitmaps.isEmpty()) {
            return;
        }

        // Computed without laziness each frame, so any visible strip still missing is requested
        // while drawing.
        int[] regionRange = getRegionRange(false);
        mPendingLoadRegions.clear();

        // Strip length in image pixels. Strip size 500 and sample size 2 give 1000, so strip 3
        // covers image rows 3000 to 4000 and is drawn from y = 1500.
        int regionSize = mBitmapRegionSize * mSampleSize;
        int regionStartPosition;
        int regionEndPosition;
        int drawStartPosition;
        int imageSize;
        for (int i = regionRange[0]; i <= regionRange[1]; i++) {
            drawStartPosition = i * mBitmapRegionSize;
            regionStartPosition = i * regionSize;
            regionEndPosition = regionStartPosition + regionSize;
            CloseableReference<Bitmap> bitmapReference = mBitmaps.get(i);
            Bitmap bitmap;
            if (mImageOrientation == VERTICAL) {
                imageSize = mImageHeight;
                // The last strip is clipped to the image end, e.g. height 3500 cuts strip 3 to
                // rows 3000 to 3500.
                if (regionEndPosition > imageSize) {
                    regionEndPosition = imageSize;
                }
                if (null == bitmapReference) {
                    mPendingLoadRegions.put(new Rect(0, regionStartPosition, mImageWidth, regionEndPosition), i);
                } else {
                    bitmap = bitmapReference.get();
                    // The destination uses the bitmap's own size, placed at the strip's offset.
                    mBitmapDrawRect.set(0, drawStartPosition, bitmap.getWidth(), drawStartPosition + bitmap.getHeight());
                    canvas.drawBitmap(bitmap, null, mBitmapDrawRect, mBitmapPaint);
                }
            } else {
                imageSize = mImageWidth;
                if (regionEndPosition > imageSize) {
                    regionEndPosition = imageSize;
                }
                if (null == bitmapReference) {
                    mPendingLoadRegions.put(new Rect(regionStartPosition, 0, regionEndPosition, mImageHeight), i);
                } else {
                    bitmap = bitmapReference.get();
                    mBitmapDrawRect.set(drawStartPosition, 0,  drawStartPosition + bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawBitmap(bitmap, null, mBitmapDrawRect, mBitmapPaint);
                }
            }


        }
        pendingLoadRegions(mPendingLoadRegions);

        // Release bitmaps outside the visible range plus the preload margin
        int index = regionRange[0] - PRELOAD_REGION_COUNT;
        if (index < 0) {
            index = 0;
        }
        // With visible range 4 to 6 and one preload strip, this closes slots 0 to 2 and the next
        // loop closes slots from 8 onward, keeping 3 to 7.
        for (int i = 0; i < index; i++){
            CloseableReference.closeSafely(mBitmaps.set(i, null));
        }
        for (int i = regionRange[1] + 1 + PRELOAD_REGION_COUNT, size = mBitmaps.size(); i < size; i++){
            CloseableReference.closeSafely(mBitmaps.set(i, null));
        }
    }

    @Override
    public void setTransformCallback(TransformCallback transformCallback) {
        mTransformCallback = transformCallback;
    }

    @Override
    public void dropCaches() {
        // Stops queued and running loads before releasing strips.
        mLoadQueue.clear();
        if (mDataSource != null) {
            mDataSource.close();
        }
        ArrayList<CloseableReference<Bitmap>> bitmaps = mBitmaps;
        // Nulled first so draw and updateViewTransform see no slots; only setViewRect with a new
        // rect builds a list again.
        mBitmaps = null;
        clearBitmaps(bitmaps);
    }
}
