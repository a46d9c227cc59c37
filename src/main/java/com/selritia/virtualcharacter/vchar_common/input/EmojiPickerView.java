/*
 * Emoji picker panel with a grid of every emoji, a row of recently used ones, a delete button and
 * a send button, all reporting to a CommonInputView.IEmojiSelectedListener. Both grids share one
 * touch listener that tells a tap from a long press. A down sets a flag and posts longPressRun
 * after the system long-press timeout. A release inside the cell before then selects the emoji,
 * while reaching the timeout opens an enlarged preview in EmojiPopMenu that the release then
 * closes. The flag, the pending runnable, the pressed tag and view, and the popup are shared by
 * the listener, the runnable and the detach handler.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.selritia.virtualcharacter.vchar_common.databinding.EmojiLayoutBinding;
import com.selritia.virtualcharacter.vchar_common.utils.VibrationManager;

public class EmojiPickerView extends LinearLayout {
    private EmojiAdapter currentAdapter;
    private CommonInputView.IEmojiSelectedListener listener;
    private EmojiPopMenu popMenu;
    private EmojiLayoutBinding viewBinding;

    public EmojiPickerView(Context context) {
        super(context);
        init(context);
    }

    public EmojiPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * init runs from the constructors after field initializers, so emojiCustomListener is already
     * assigned when both adapters are built, and both buttons start disabled until setButtonState
     * enables them.
     */
    private void init(Context context) {
        viewBinding = EmojiLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        viewBinding.emojiGrid.setAdapter(new EmojiAdapter(context, true, emojiCustomListener,
                EmojiManager.getAllEmojisStrings()));
        viewBinding.ivDelete.setEnabled(false);
        viewBinding.emojiSendTv.setEnabled(false);
        currentAdapter = new EmojiAdapter(context, false, emojiCustomListener,
                EmojiManager.getRecentEmojisStrings());
        viewBinding.emojiCurrent.setAdapter(currentAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The send and delete click handlers are attached here, after inflation from XML, not in
        // init.
        setupEmojiView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the pending preview and closing the popup on detach keeps the delayed
        // runnable from opening a popup for a view that is no longer attached.
        removeCallbacks(longPressRun);
        mLongPressTriggered = false;
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.hide();
        }
        super.onDetachedFromWindow();
    }

    public void show(CommonInputView.IEmojiSelectedListener listener) {
        setListener(listener);
        // Reloads the recent row from EmojiManager on every show.
        currentAdapter.setData(EmojiManager.getRecentEmojisStrings());
    }

    public void setButtonState(boolean enabled) {
        viewBinding.ivDelete.setEnabled(enabled);
        viewBinding.emojiSendTv.setEnabled(enabled);
        // Disabled send text uses alpha 0xA0, about 63% opaque white.
        viewBinding.emojiSendTv.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#A0FFFFFF"));
    }

    public void setButtonBgColor(Drawable drawable) {
        viewBinding.rlBottom.setBackground(drawable);
    }

    public void setListener(CommonInputView.IEmojiSelectedListener listener) {
        // A null listener is logged and ignored, leaving any earlier listener in place.
        if (listener != null) {
            this.listener = listener;
        } else {
            Log.d("sticker", "listener is null");
        }
    }

    protected void setupEmojiView() {
        viewBinding.emojiSendTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmojiSendClick();
                VibrationManager.getInstance(getContext()).vibrateShort();
            }
        });
        viewBinding.ivDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete();
                VibrationManager.getInstance(getContext()).vibrateShort();
            }
        });
    }


    private void scheduleLongPress(String itemTag, View itemView) {
        this.currentClickTag = itemTag;
        this.currentClickView = itemView;
        // The tag and view are stored for longPressRun, which reads them when the timeout expires.
        postDelayed(longPressRun, ViewConfiguration.getLongPressTimeout());
    }

    boolean mLongPressTriggered = false;

    // 自定义点击并触发震动的监听器
    public EmojiAdapter.OnEmojiClickListener emojiCustomListener =
            new EmojiAdapter.OnEmojiClickListener() {
        @Override
        public void onItemDown(String emoji, View itemView) {
            // The flag stays true while the press still counts as a tap, and either longPressRun
            // or onItemCancel clears it.
            mLongPressTriggered = true;
            scheduleLongPress(emoji, itemView);
        }

        /**
         * 处理触摸取消事件的方法。
         *
         * @param emoji                    表情符号的字符串表示。
         * @param itemView                 表情符号的视图。
         * @param isMotionEventInsideView  触摸事件是否在表情符号视图内。
         */
        @Override
        public void onItemCancel(String emoji, View itemView,
                                 boolean isMotionEventInsideView) {
            // 如果长按事件被触发
            if (mLongPressTriggered) {
                // 如果监听器不为空，字符串不为空，且触摸事件在表情符号视图内
                if (listener != null && !TextUtils.isEmpty(emoji)
                        && isMotionEventInsideView) {
                    // 触发表情符号选择事件
                    listener.onEmojiSelected(emoji);
                    // 更新最近使用的表情符号列表
                    EmojiManager.addEmoji(emoji);
                    // 触发震动效果
                    VibrationManager.getInstance(getContext()).vibrateShort();
                }
            } else {
                // 如果弹出菜单不为空且正在显示，则隐藏弹出菜单
                if (popMenu != null && popMenu.isShowing()) {
                    // After a long press the flag is already false, so this release only closes
                    // the preview and selects nothing.
                    popMenu.hide();
                }
            }
            // 重置长按事件被触发的标志
            mLongPressTriggered = false;
            // 移除长按事件的回调
            removeCallbacks(longPressRun);
        }
    };

    private String currentClickTag;
    private View currentClickView;

    Runnable longPressRun = new Runnable() {
        public void run() {
            // The popup opens only if no release came first, and clearing the flag makes the later
            // release close it instead of selecting an emoji.
            if (mLongPressTriggered) {
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.hide();
                }
                // A new EmojiPopMenu is built for each long press, after any earlier one is
                // hidden.
                popMenu = new EmojiPopMenu(getContext());
                popMenu.show(currentClickView, currentClickTag);
                mLongPressTriggered = false;
            }
        }
    };
}
