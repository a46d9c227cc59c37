/*
 * Captures screenshots of the root views of a set of live activities and keeps the latest one as
 * an RGB_565 bitmap, along with an MD5 hash of its PNG encoding. RootViewFinder is a Callable that
 * first receives the activity set through findInActivities. It then builds a RootViewInfo per
 * activity and screenshots each root view, first through a reflective call to View.createSnapshot
 * and otherwise through the view's drawing cache. Every screenshot is drawn into one CachedBitmap
 * shared by all RootViewInfo entries, so it holds whatever was drawn last. That cache can write
 * itself out as a quoted Base64 PNG JSON string or as the literal null.
 */
package com.cydanex.mobidroid.visualization;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.view.View;

import com.cydanex.mobidroid.utils.ClassNameCache;
import com.cydanex.mobidroid.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ViewSnapshot {

    private static final String LOGTAG = "SA.Snapshot";
    private static final int MAX_CLASS_NAME_CACHE_SIZE = 255;

    private final List<PropertyDescription> mProperties;
    private final Handler mMainThreadHandler;
    private final RootViewFinder mRootViewFinder;
    private final ClassNameCache mClassnameCache;

    public ViewSnapshot(List<PropertyDescription> properties) {
        mProperties = properties;
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        mRootViewFinder = new RootViewFinder();
        mClassnameCache = new ClassNameCache(MAX_CLASS_NAME_CACHE_SIZE);
    }

    /**
     * Per-activity result of RootViewFinder.call: the page name is set to the activity name, and
     * screenshot and scale start as null and 1.0 until takeScreenshot fills them.
     */
    private static class RootViewInfo {
        public final String activityName;
        public final String pageName;
        public final View rootView;
        public CachedBitmap screenshot;
        public float scale;

        public RootViewInfo(String activityName, String pageName, View rootView) {
            this.activityName = activityName;
            this.pageName = pageName;
            this.rootView = rootView;
            this.screenshot = null;
            this.scale = 1.0f;
        }
    }

    private static class RootViewFinder implements Callable<List<RootViewInfo>> {
        public RootViewFinder() {
            mRootViews = new ArrayList<RootViewInfo>();
            mCachedBitmap = new CachedBitmap();
        }

        /**
         * Must run before call(), which iterates this set and would fail on a null field.
         */
        public void findInActivities(UIThreadSet<Activity> liveActivities){
            mLiveActivities = liveActivities;
        }

        public List<RootViewInfo> call() throws Exception {
            // The same list object is cleared and refilled on every call, so a list returned
            // earlier changes when call runs again.
            mRootViews.clear();

            for (final Activity activity : mLiveActivities.getAll()) {
                // getCanonicalName returns null for local and anonymous classes, so activityName
                // can be null.
                final String activityName = activity.getClass().getCanonicalName();
                final View rootView = activity.getWindow().getDecorView().getRootView();

                activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

                final RootViewInfo info = new RootViewInfo(activityName, activityName, rootView);
                mRootViews.add(info);
            }

            final int viewCount = mRootViews.size();
            for (int i = 0; i < viewCount; i++) {
                takeScreenshot(mRootViews.get(i));
            }

            return mRootViews;
        }

        /**
         * Tries the reflective snapshot first; any of the caught failures leaves bitmap null,
         * which sends control to the drawing-cache fallback below.
         */
        private void takeScreenshot(final RootViewInfo info) {
            final View rootView = info.rootView;
            Boolean wasDrawingCacheEnabled = null;
            Bitmap bitmap = null;

            try {
                // Hidden View API; falls back to the drawing cache when it can't be called.
                final Method createSnapshotBitmap = View.class.getDeclaredMethod("createSnapshot", Bitmap.Config.class, int.class, boolean.class);
                createSnapshotBitmap.setAccessible(true);

                bitmap = (Bitmap) createSnapshotBitmap.invoke(rootView, Bitmap.Config.RGB_565, Color.WHITE, false);
            } catch (NoSuchMethodException e) {
                LogUtil.i(LOGTAG, "Can't call createSnapshot, will use drawCache", e);
            } catch (IllegalArgumentException e) {
                LogUtil.i(LOGTAG, "Can't call createSnapshot with arguments", e);
            } catch (InvocationTargetException e) {
                LogUtil.e(LOGTAG, "Exception when calling createSnapshot", e);
            } catch (IllegalAccessException e) {
                LogUtil.e(LOGTAG, "Can't access createSnapshot, using drawCache", e);
            } catch (ClassCastException e) {
                LogUtil.e(LOGTAG, "createSnapshot didn't return a bitmap?", e);
            }

            try {
                if (null == bitmap) {
                    // The previous state is recorded before the cache is enabled, so the code
                    // after the try can restore it even if buildDrawingCache throws.
                    wasDrawingCacheEnabled = rootView.isDrawingCacheEnabled();
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache(true);
                    bitmap = rootView.getDrawingCache();
                }
            } catch (RuntimeException e) {
                LogUtil.w(LOGTAG, "Can't take a bitmap snapshot of view " + rootView + ", skipping for now.", e);
            }


            float scale = 1.0f;
            if (null != bitmap) {
                final int bitmapDensity = bitmap.getDensity();
                // A density of 0 means the bitmap's density is unknown, so scale stays 1.0.
                if (bitmapDensity != 0) {
                    // Scale maps the bitmap to the default 160 dpi density: a 480 dpi bitmap gives
                    // 160 / 480 ≈ 0.333.
                    scale = mClientDensity / ((float) bitmapDensity);
                }

                final int rawWidth = bitmap.getWidth();
                final int rawHeight = bitmap.getHeight();
                // Rounded to nearest: a 1080-pixel width at scale 0.333 gives (int)(360.0 + 0.5) =
                // 360.
                final int destWidth = (int) ((bitmap.getWidth() * scale) + 0.5);
                final int destHeight = (int) ((bitmap.getHeight() * scale) + 0.5);
                // A zero size on either side skips redrawing, leaving the cache with its previous
                // image.
                if (rawWidth > 0 && rawHeight > 0 && destWidth > 0 && destHeight > 0) {
                    mCachedBitmap.recreate(destWidth, destHeight, mClientDensity, bitmap);
                }
            }

            // null means the fallback was not used; the cache is switched back off only if it was
            // off before.
            if (null != wasDrawingCacheEnabled && !wasDrawingCacheEnabled) {
                rootView.setDrawingCacheEnabled(false);
            }


            info.scale = scale;
            // The shared cache is assigned whether or not a new bitmap was drawn in this call.
            info.screenshot = mCachedBitmap;
        }

        private UIThreadSet<Activity> mLiveActivities;
        private final List<RootViewInfo> mRootViews;
        private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        private final int mClientDensity = DisplayMetrics.DENSITY_DEFAULT;
        private final CachedBitmap mCachedBitmap;
    }


    /**
     * Holds the single screenshot and its hash; recreate and writeBitmapJSON are synchronized on
     * the instance, so the bitmap is not written out while it is being redrawn.
     */
    private static class CachedBitmap {
        /**
         * Upper-case hex MD5 of the last successfully hashed PNG; empty until one is computed.
         */
        private String mImageHash = "";

        public CachedBitmap() {
            mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            mCached = null;
        }

        //仅用作创建并缓存当前activity的一个bitmap版本
        public synchronized void recreate(int w, int h, int density, Bitmap sourceBitmap) {
            // The bitmap is reallocated only when it is missing or a different size, so repeated
            // screenshots of the same size reuse it.
            if (null == mCached || mCached.getWidth() != w || mCached.getHeight() != h) {
                try {
                    mCached = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e) {
                    // On allocation failure the cache stays null, so both drawing and hashing are
                    // skipped and mImageHash keeps its old value.
                    mCached = null;
                }
                if (null != mCached) {
                    mCached.setDensity(density);
                }
            }

            if (null != mCached) {
                Canvas scaledCanvas = new Canvas(mCached);
                scaledCanvas.drawBitmap(sourceBitmap, 0, 0, mPaint);

                //计算imageHash
                try {
                    ByteArrayOutputStream msg = new ByteArrayOutputStream();
                    Bitmap copyBitmap = mCached;
                    // PNG is lossless, so the quality value 100 does not change these bytes.
                    copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, msg);
                    byte[] bytes = msg.toByteArray();

                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    byte[] digestValue = messageDigest.digest(bytes);
                    mImageHash = toHex(digestValue);
                } catch (Exception e) {
                    LogUtil.e(LOGTAG, "CachedBitmap.recreate;Create image_hash error=" + e);

                }
            }
        }

        //仅用作处理截图上传 imageBase64
        public synchronized void writeBitmapJSON(Bitmap.CompressFormat format, int quality, OutputStream dest) throws IOException {
            // An absent or empty bitmap is written as the bare JSON literal null instead of a
            // string.
            if (null == mCached || 0 == mCached.getWidth() || 0 == mCached.getHeight()) {
                dest.write("null".getBytes());
            } else {
                dest.write('"'); // no need for json escaping.

                final ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
                final OutputStream imageOut = new Base64OutputStream(imageBuffer, Base64.NO_WRAP);
                // The PNG bytes pass through the Base64 encoder into imageBuffer rather than
                // straight into dest.
                mCached.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                // The stream is closed so the encoder emits its final bytes and padding. It writes
                // into a buffer, so dest stays open for the final quote.
                imageOut.close();
                dest.write(imageBuffer.toByteArray());

                dest.write('"');
            }
        }

        public String getImageHash() {
            return mImageHash;
        }

        /**
         * Each byte becomes two hex digits, high nibble first; masking with 0xf undoes sign
         * extension, so byte -1 (0xFF) gives 'F','F', and a 16-byte MD5 yields 32 characters.
         */
        private String toHex(byte[] digestValue) {
            final String LETTER = "0123456789ABCDEF";
            String md5 = "";
            for (int i = 0; i < digestValue.length; ++i) {
                md5 += LETTER.charAt((digestValue[i] >> 4) & 0xf);
                md5 += LETTER.charAt(digestValue[i] & 0xf);

            }

            return md5;
        }

        private final Paint mPaint;
        private Bitmap mCached;
    }
}
