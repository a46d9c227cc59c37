/*
 * Two-tab panel that switches a CustomViewPager between an emoji page and an interaction page. Tab
 * clicks set the page, and the page-change callback marks the matching tab selected and, through
 * setTabSelected, finds the picker and the heart and touch buttons once their pages exist.
 * Listeners are stored in fields first and attached when those views are found, so the setters may
 * run before any page is shown.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.selritia.virtualcharacter.vchar_common.R;

public class TabEmojiViewPager extends LinearLayout {
    View llEmoji, llInteraction;
    View llHeart, llTouch;
    CustomViewPager cViewPage;
    EmojiPickerView emojiView;
    CommonInputView.IEmojiSelectedListener emojiSelectedListener;
    IInteractionListener interactionListener;

    public TabEmojiViewPager(Context context) {
        super(context);
        init(context);
    }

    public TabEmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabEmojiViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's views sit under this LinearLayout, so later
        // findViewById calls from here also search the pager's pages.
        View view = inflater.inflate(R.layout.emoji_interaction_panel, this, true);

        llEmoji = view.findViewById(R.id.ll_emoji);
        llInteraction = view.findViewById(R.id.ll_interaction);
        cViewPage = view.findViewById(R.id.cViewPage);
        emojiView = view.findViewById(R.id.emojiView);

        setupListeners();
    }

    private void setupListeners() {
        // Tab 0 is the emoji page and tab 1 the interaction page; these indexes have to match the
        // page order inside CustomViewPager.
        llEmoji.setOnClickListener(v ->
                cViewPage.setCurrentItem(0));

        llInteraction.setOnClickListener(v ->
                cViewPage.setCurrentItem(1));

        cViewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });
    }

    /**
     * Each page selection retries finding any view still null and wires its listener once.
     * CustomViewPager moves its XML children into pages, so emojiView is still null after init and
     * is found here once page 0 is bound.
     */
    private void setTabSelected(int position) {
        llEmoji.setSelected(position == 0);
        llInteraction.setSelected(position == 1);
        if(emojiView == null){
            emojiView = findViewById(R.id.emojiView);
            if(emojiView != null){
                emojiView.show(emojiSelectedListener);
            }
        }

        if(llHeart == null){
            llHeart = findViewById(R.id.ll_heart);
            if(llHeart != null){
                // The listener field is read at click time, so setInteractionListener has to be
                // called before the heart or touch button is tapped.
                llHeart.setOnClickListener(view -> interactionListener.onBeatClick());
            }
        }

        if(llTouch == null){
            llTouch = findViewById(R.id.ll_touch);
            if(llTouch != null){
                llTouch.setOnClickListener(view -> interactionListener.onTouchClick());
            }
        }
    }

    public interface IInteractionListener {
        // 互动面板点击回调
        void onBeatClick();
        void onTouchClick();
    }

    /**
     * Returns null until the emoji page has been bound and a page selection has found the picker.
     */
    public EmojiPickerView getEmojiPicker() {
        return emojiView;
    }

    /**
     * A picker already found gets the listener at once; otherwise setTabSelected hands it over
     * when it finds the picker.
     */
    public void setEmojiSelectedListener(CommonInputView.IEmojiSelectedListener emojiSelectedListener) {
        this.emojiSelectedListener = emojiSelectedListener;
        if (emojiView != null) {
            emojiView.setListener(emojiSelectedListener);
        }
    }
    public void setInteractionListener(IInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }
}
