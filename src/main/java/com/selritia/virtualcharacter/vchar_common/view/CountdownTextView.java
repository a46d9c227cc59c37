/*
 * Custom view that draws a remaining time as HH:MM:SS, centred in its bounds. A CountDownTimer
 * updates the time every second and redraws the view. When the timer runs out, it posts a
 * FetterBlitzChangedEvent carrying the given id on the default EventBus. Only one timer runs at a
 * time, and clear cancels it.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.selritia.virtualcharacter.vchar_common.R;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.FetterBlitzChangedEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CountdownTextView extends View {
    private Paint countdownPaint;
    private long timeRemaining; // 剩余时间，单位为毫秒
    private float textSize;
    private int textColor;
    private CountDownTimer countDownTimer;

    public CountdownTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        // Falls back to 24 pixels when the attribute is not set.
        textSize = typedArray.getDimension(R.styleable.CountdownView_textSize, 24);
        // Falls back to opaque black.
        textColor = typedArray.getColor(R.styleable.CountdownView_textColor, 0xFF000000);
        typedArray.recycle();

        countdownPaint = new Paint();
        countdownPaint.setTextSize(textSize);
        countdownPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String timeText = formatTime(timeRemaining);
        float textWidth = countdownPaint.measureText(timeText);
        float x = (getWidth() - textWidth) / 2;
        // An approximate vertical centring of the baseline; for example, a height of 100 and a
        // text size of 24 give a baseline at 62.
        float y = (getHeight() + countdownPaint.getTextSize()) / 2;

        canvas.drawText(timeText, x, y, countdownPaint);
    }

    private String formatTime(long millis) {
        // For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05"; hours do not
        // wrap at 24, so 90,000,000 ms shows as "25:00:00".
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void startCountDown(String id, long timeRemaining) {
        // Stored even while a timer is already running, but the running timer keeps its own
        // duration, and its next tick overwrites this value.
        this.timeRemaining = timeRemaining;
        if (countDownTimer != null) {
            //已经开始了
            return;
        }

        // Ticks every 1000 ms, counting down from the time passed in.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            @Override
            public void onTick(long millisUntiFinished) {
                // Shows the time the timer reports as remaining.
                CountdownTextView.this.timeRemaining = millisUntiFinished;
                invalidate(); // 触发重绘
            }

            @Override
            public void onFinish() {
                //倒计时结束后触发通知
                EventBus.getDefault().post(new FetterBlitzChangedEvent(id));
                // Releasing the timer lets a later startCountDown call begin a new countdown.
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    // 取消并释放计时器
    public void clear() {
        if (countDownTimer != null) {
            // A cancelled CountDownTimer does not call onFinish, so clearing it posts no event.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
