/*
 * Checks that TabEmojiViewPager passes an emoji pick to a listener that was set only after the
 * panel was shown. The panel is set as the content of a bare AppCompatActivity at 1080 by 1500,
 * and the looper is idled so its grid gets children. The listener is set next, then the first grid
 * cell is touched, and the single recorded key must be the first emoji's.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.selritia.virtualcharacter.vchar_common.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The emoji/interaction panel of the chat input hands a listener set after it shows to its picker. */
@RunWith(RobolectricTestRunner.class)
public class TabEmojiViewPagerTest {

    @Test
    public void listenerSetAfterThePanelShowsGetsThePickedEmoji() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MMKV.initialize(activity);
        EmojiManager.init(activity);
        TabEmojiViewPager panel = new TabEmojiViewPager(activity);
        // The explicit size gives the grid room to lay out children. Idling the looper runs that
        // layout, so getChildAt(0) below finds a cell.
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1500));
        ShadowLooper.idleMainLooper();

        List<String> picked = new ArrayList<>();
        // This is the case under test: the picker already exists when the listener arrives, so the
        // panel must hand it on to the picker.
        panel.setEmojiSelectedListener(new CommonInputView.IEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(String key) {
                picked.add(key);
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onEmojiSendClick() {
            }
        });
        GridView grid = panel.getEmojiPicker().findViewById(R.id.emojiGrid);
        View first = grid.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A raw down/up pair at (10, 10) inside the cell. The assertion follows with no looper
        // idle, so the key must be recorded while these two events are dispatched.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(List.of("[微笑]"), picked);
    }
}
