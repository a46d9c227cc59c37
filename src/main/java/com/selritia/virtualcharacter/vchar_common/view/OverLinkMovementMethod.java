/*
 * A link movement method that lets ClickableSpans handle taps but, by default, swallows drag
 * events so the text does not scroll. One shared instance serves every TextView.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class OverLinkMovementMethod extends LinkMovementMethod {
    private static OverLinkMovementMethod sInstance;
    /**
     * Static, so changing it affects every TextView that uses this method.
     */
    public static boolean canScroll = false;
    private static Object FROM_BELOW = new NoCopySpan.Concrete();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Returning true marks the move as handled without scrolling; down and up events still
        // reach LinkMovementMethod, which sends span clicks.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !canScroll) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Created on the first call and returned again on every later call.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new OverLinkMovementMethod();

        return sInstance;
    }
}
