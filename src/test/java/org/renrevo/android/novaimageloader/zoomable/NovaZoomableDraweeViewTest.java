package org.renrevo.android.novaimageloader.zoomable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.NovaScaleTypes;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovaZoomableDraweeViewTest {
    @Test
    public void viewBuiltWithAHierarchyIsSetUpAndTakesTouches() {
        Application app = RuntimeEnvironment.getApplication();
        NovaZoomableDraweeView view = new NovaZoomableDraweeView(app, new GenericDraweeHierarchyBuilder(app.getResources()).build());

        assertEquals(NovaScaleTypes.FIT_CENTER_OR_X, view.getHierarchy().getActualImageScaleType());
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
