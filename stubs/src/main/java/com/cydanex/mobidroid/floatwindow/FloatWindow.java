// Stand-in for the analytics SDK's floating window (com.cydanex.mobidroid.floatwindow, not
// served): one view shown over the app through WindowManager, with the builder members DATracker
// calls.
package com.cydanex.mobidroid.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FloatWindow {
    private static final String TAG = "DA.FloatWindow";

    private static Context sContext;
    private static FloatWindow sDefault;
    private static int sStartedActivities;
    private static Activity sResumed;

    private final Builder mBuilder;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private boolean mWanted;
    private boolean mAdded;
    private boolean mGranted;

    /**
     * Follows the app's activities so the window can hide in the background and on filtered
     * pages.
     */
    public static void init(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
                refreshDefault();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sResumed = activity;
                refreshDefault();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedActivities--;
                refreshDefault();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sResumed == activity) {
                    sResumed = null;
                }
            }
        });
    }

    public static FloatWindow get() {
        return sDefault;
    }

    public static void destroy() {
        if (sDefault != null) {
            sDefault.mWanted = false;
            sDefault.refresh();
            sDefault = null;
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static void refreshDefault() {
        if (sDefault != null) {
            sDefault.refresh();
        }
    }

    private FloatWindow(Builder builder) {
        mBuilder = builder;
        mWindowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = builder.context.getResources().getDisplayMetrics();
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = builder.width;
        mParams.height = builder.height;
        mParams.x = (int) ((builder.xType == 0 ? dm.widthPixels : dm.heightPixels) * builder.xRatio);
        mParams.y = (int) ((builder.yType == 0 ? dm.widthPixels : dm.heightPixels) * builder.yRatio);
        if (builder.moveType != 0) {
            builder.view.setOnTouchListener(new DragListener(dm.widthPixels));
        }
    }

    public void show() {
        mWanted = true;
        refresh();
    }

    private void refresh() {
        boolean visible = mWanted && (mBuilder.desktopShow || sStartedActivities > 0) && !filtered(sResumed);
        if (visible && !mAdded) {
            if (!Settings.canDrawOverlays(mBuilder.context)) {
                mWanted = false;
                if (mBuilder.permissionListener != null) {
                    mBuilder.permissionListener.onFail();
                }
                return;
            }
            mWindowManager.addView(mBuilder.view, mParams);
            mAdded = true;
            if (!mGranted) {
                mGranted = true;
                if (mBuilder.permissionListener != null) {
                    mBuilder.permissionListener.onSuccess();
                }
            }
        } else if (!visible && mAdded) {
            mWindowManager.removeView(mBuilder.view);
            mAdded = false;
        }
    }

    /**
     * With show false the listed pages hide the window; with show true only they show it.
     */
    private boolean filtered(Activity activity) {
        if (mBuilder.filterClasses.isEmpty()) {
            return false;
        }
        boolean listed = activity != null && mBuilder.filterClasses.contains(activity.getClass());
        return mBuilder.filterShow != listed;
    }

    /**
     * Drags the window; move type 3 then slides it to the nearer side, keeping the margins.
     */
    private class DragListener implements View.OnTouchListener {
        private final int mScreenWidth;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mMoved;

        DragListener(int screenWidth) {
            mScreenWidth = screenWidth;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mMoved = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    mMoved |= Math.abs(dx) > 10 || Math.abs(dy) > 10;
                    mParams.x = (int) (mStartX + dx);
                    mParams.y = (int) (mStartY + dy);
                    mWindowManager.updateViewLayout(v, mParams);
                    return mMoved;
                case MotionEvent.ACTION_UP:
                    if (mBuilder.showDebugLog) {
                        Log.d(TAG, "moved to " + mParams.x + "," + mParams.y);
                    }
                    if (mMoved && mBuilder.moveType == 3) {
                        slide(v);
                    }
                    return mMoved;
                default:
                    return false;
            }
        }

        private void slide(final View v) {
            int left = mBuilder.slideLeftMargin;
            int right = mScreenWidth - mParams.width - mBuilder.slideRightMargin;
            int target = mParams.x + mParams.width / 2 < mScreenWidth / 2 ? left : right;
            ValueAnimator animator = ValueAnimator.ofInt(mParams.x, target);
            animator.setDuration(mBuilder.moveDuration);
            if (mBuilder.moveInterpolator != null) {
                animator.setInterpolator(mBuilder.moveInterpolator);
            }
            animator.addUpdateListener(animation -> {
                mParams.x = (int) animation.getAnimatedValue();
                if (mAdded) {
                    mWindowManager.updateViewLayout(v, mParams);
                }
            });
            animator.start();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int xType;
        private float xRatio;
        private int yType;
        private float yRatio;
        private int moveType;
        private int slideLeftMargin;
        private int slideRightMargin;
        private long moveDuration;
        private TimeInterpolator moveInterpolator;
        private boolean filterShow = true;
        private final Set<Class<?>> filterClasses = new HashSet<>();
        private boolean showDebugLog;
        private boolean desktopShow;
        private PermissionListener permissionListener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * x is ratio times the screen width (type 0) or height (type 1).
         */
        public Builder setX(int type, float ratio) {
            this.xType = type;
            this.xRatio = ratio;
            return this;
        }

        public Builder setY(int type, float ratio) {
            this.yType = type;
            this.yRatio = ratio;
            return this;
        }

        /**
         * Type 0 keeps the window still; any other type lets it be dragged, and 3 also slides it
         * to the nearer side.
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.moveDuration = duration;
            this.moveInterpolator = interpolator;
            return this;
        }

        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterClasses.addAll(Arrays.asList(activities));
            return this;
        }

        public Builder showDebugLog(boolean show) {
            this.showDebugLog = show;
            return this;
        }

        /**
         * With false the window shows only while an activity of the app is started.
         */
        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * Makes this the window get() returns.
         */
        public void build() {
            init(context);
            sDefault = new FloatWindow(this);
        }
    }
}
