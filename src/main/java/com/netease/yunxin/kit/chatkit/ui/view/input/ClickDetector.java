/*
 * Tells a single tap apart from a double tap on one view. The constructor gives the view a touch
 * listener that passes every event to a GestureDetector. The single-tap callback schedules a
 * delayed single-click on a main-thread handler. The double-tap callback cancels that pending run
 * and reports a double-click instead, and the shared pendingRunnable field is what links the two
 * callbacks.
 */
package com.netease.yunxin.kit.chatkit.ui.view.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ClickDetector {
  /**
   * How long a single click waits before it is reported, in milliseconds; a double tap recognised
   * before then removes it.
   */
  private static final long SINGLE_TAP_DELAY = 250; // 单击延迟时间
  private final Handler handler;
  private final GestureDetector gestureDetector;
  private Runnable pendingRunnable;

  public ClickDetector(Context context, View view, OnClickListener listener) {
    handler = new Handler(Looper.getMainLooper());
    // 初始化手势检测器
    gestureDetector =
        new GestureDetector(
            context,
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the touch listener claim the gesture, so the
                // view keeps getting the later events the tap callbacks need.
                return true;
              }

              @Override
              public boolean onSingleTapUp(MotionEvent e) {
                // Each tap-up replaces any earlier pending single click, so only the latest one
                // can fire.
                if (pendingRunnable != null) {
                  handler.removeCallbacks(pendingRunnable);
                }
                pendingRunnable =
                    new Runnable() {
                      @Override
                      public void run() {
                        if (listener != null) {
                          listener.onSingleClick(view);
                        }
                        pendingRunnable = null;
                      }
                    };
                // For example, a tap at t=0 schedules onSingleClick for t=250ms; if onDoubleTap
                // runs before then, it removes this runnable and no single click is reported.
                handler.postDelayed(pendingRunnable, SINGLE_TAP_DELAY);
                return true;
              }

              @Override
              public boolean onDoubleTap(MotionEvent e) {
                // The first tap of a double tap has already scheduled a single click, so it is
                // dropped here and only onDoubleClick is reported.
                if (pendingRunnable != null) {
                  handler.removeCallbacks(pendingRunnable);
                  pendingRunnable = null;
                }
                if (listener != null) {
                  listener.onDoubleClick(view);
                }
                return true;
              }
            });

    // 设置触摸监听器
    view.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
              // performClick sends the accessibility click event and also runs any OnClickListener
              // set on the view.
              v.performClick(); // 触发无障碍事件
            }
            // The detector's return value decides whether this listener consumes the event.
            return gestureDetector.onTouchEvent(event);
          }
        });
  }

  public interface OnClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);
  }

  // 方便外部调用的静态方法
  public static void setOnClickListener(View view, OnClickListener listener) {
    // The new instance is not stored anywhere; it stays reachable only through the touch listener
    // it sets on the view.
    new ClickDetector(view.getContext(), view, listener);
  }
}
