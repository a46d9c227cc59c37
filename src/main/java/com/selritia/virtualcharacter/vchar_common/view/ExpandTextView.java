/*
 * A collapsible text view: given the full text, it measures how many lines it needs and, past a
 * line limit, switches between a shortened form ending in an ellipsis plus an "expand" suffix and
 * the full form ending in a "collapse" suffix. Both forms are built once in setOriginalText with a
 * StaticLayout that copies this view's paint, padding and line spacing. The shared isClosed flag
 * picks the form that displayText shows. Taps on either suffix toggle that flag through
 * switchOpenClose. Taps on the body text reach the listener kept by setOnClickListener. The suffix
 * spans are built in initialize, so they exist before any text is set.
 */
package com.selritia.virtualcharacter.vchar_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.selritia.virtualcharacter.vchar_common.R;

public class ExpandTextView extends AppCompatTextView {
    /**
     * A single horizontal-ellipsis character (U+2026), appended after the shortened text.
     */
    public static final String ELLIPSIS_STRING = new String(new char[]{'\u2026'});
    private static final int DEFAULT_MAX_LINE = 2;
    /**
     * Both suffixes begin with a space; the collapse suffix's click span starts at index 1, so
     * that space is not clickable.
     */
    private static final String DEFAULT_OPEN_SUFFIX = " 展开";
    private static final String DEFAULT_CLOSE_SUFFIX = " 收起";
    volatile boolean animating = false;
    boolean isClosed = false;
    /**
     * The line limit for the collapsed form, read by setOriginalText; -1 skips measuring, so the
     * text is never collapsible.
     */
    private int mMaxLines = DEFAULT_MAX_LINE;
    /**
     * Width in pixels used for measuring, before padding is removed; it must be set through
     * initWidth before setOriginalText, because measuring does not use the view's own measured
     * width.
     */
    private int initWidth = 0;
    private boolean mInitiallyExpanded = false;
    private boolean mExpandable;
    private int mCLoseHeight;
    private int mOpenHeight;
    private View.OnClickListener mOnClickListener;
    private CharSequence originalText;
    private int mOpenSuffixColor;
    private int mCloseSuffixColor;
    private int mNormalTextColor;
    private String mOpenSuffixStr = DEFAULT_OPEN_SUFFIX;
    private String mCloseSuffixStr = DEFAULT_CLOSE_SUFFIX;
    private boolean mCloseInNewLine;
    /**
     * The collapsed form (shortened text + ellipsis + expand suffix) and the full form (text +
     * optional newline + collapse suffix); both are rebuilt on each setOriginalText.
     */
    private SpannableStringBuilder mCloseSpannableStr;
    private SpannableStringBuilder mOpenSpannableStr;
    private SpannableString mOpenSuffixSpan;
    private SpannableString mCloseSuffixSpan;
    private OpenAndCloseCallback mOpenCloseCallback;

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        mOpenSuffixColor = array.getColor(R.styleable.ExpandTextView_openTextColor, Color.BLACK);
        mCloseSuffixColor = array.getColor(R.styleable.ExpandTextView_closeTextColor, Color.BLACK);
        mNormalTextColor = array.getColor(R.styleable.ExpandTextView_normalTextColor, Color.WHITE);
        array.recycle();

        // Without a LinkMovementMethod-based handler, the ClickableSpans on the body text and the
        // suffixes would not receive taps.
        setMovementMethod(OverLinkMovementMethod.getInstance());
        setIncludeFontPadding(false);
        // The suffix spans must exist before any text is built, because buildCloseSpannableString
        // and completeOpenSpannableString append them.
        updateOpenSuffixSpan();
        updateCloseSuffixSpan();
        displayText();
    }

    /**
     * Resets the expandable flag, builds the full form and measures it. Only when it needs more
     * lines than the limit are the collapsed form and the collapse suffix added. The starting
     * state then comes from mInitiallyExpanded.
     */
    public void setOriginalText(CharSequence text) {
        originalText = text;

        mExpandable = false;

        int maxLines = mMaxLines;
        mOpenSpannableStr = createStyledSpannable(text, mNormalTextColor);

        if (maxLines != -1) {
            Layout layout = createStaticLayout(mOpenSpannableStr);
            // For example, with a limit of 2 and text that lays out to 5 lines, the text is
            // collapsible; at exactly 2 lines it is not, and no suffix is added.
            mExpandable = layout.getLineCount() > maxLines;

            if (mExpandable) {
                buildCloseSpannableString(text, maxLines);
                completeOpenSpannableString();
            }
        }

        if (mExpandable) {
            // Text that fits is always shown open, whatever the initial-expanded setting.
            isClosed = !mInitiallyExpanded;
        } else {
            isClosed = false;
        }

        displayText();
    }

    /**
     * Applies immediately only when text is already set and collapsible; otherwise the value waits
     * for the next setOriginalText.
     */
    public void setInitiallyExpanded(boolean expanded) {
        mInitiallyExpanded = expanded;
        if (mExpandable && originalText != null) {
            isClosed = !mInitiallyExpanded;
            displayText();
        }
    }

    /**
     * Colors the whole text and wraps it in a ClickableSpan, so taps on the body go to the stored
     * listener; the listener is looked up at tap time, so setting it later still works.
     */
    private SpannableStringBuilder createStyledSpannable(CharSequence text, final int textColor) {
        SpannableStringBuilder builder = charSequenceToSpannable(text);

        // The exclusive flags keep these spans from growing over text appended later, such as the
        // ellipsis and the suffixes.
        builder.setSpan(new ForegroundColorSpan(textColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textColor);
                ds.setUnderlineText(false);
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Finds the longest prefix that, followed by the ellipsis and expand suffix, still fits in
     * maxLines, and stores the result in mCloseSpannableStr.
     */
    private void buildCloseSpannableString(CharSequence text, int maxLines) {
        Layout layout = createStaticLayout(createStyledSpannable(text, mNormalTextColor));
        // The end offset of the last allowed line, so the search starts from the text that would
        // fill exactly maxLines lines.
        int endPos = layout.getLineEnd(maxLines - 1);
        CharSequence visibleText = text;

        if (text.length() > endPos) {
            visibleText = text.subSequence(0, endPos);
        }

        // Drops one trailing character per pass and measures again. For example, if the first 2
        // lines end at offset 40 and appending "… 展开" makes a third line, offsets 39, 38 and so on
        // are tried until the result fits. The loop also stops at a single character, so it always
        // ends.
        while (true) {
            mCloseSpannableStr = createStyledSpannable(visibleText, mNormalTextColor);
            SpannableStringBuilder testBuilder = new SpannableStringBuilder(mCloseSpannableStr);

            testBuilder.append(ELLIPSIS_STRING);
            if (mOpenSuffixSpan != null) {
                testBuilder.append(mOpenSuffixSpan);
            }

            layout = createStaticLayout(testBuilder);
            if (layout.getLineCount() <= maxLines || visibleText.length() <= 1) {
                break;
            }

            visibleText = visibleText.subSequence(0, visibleText.length() - 1);
        }

        adjustForEnglishCharacters(text, visibleText);

        // 重新创建最终的 mCloseSpannableStr
        mCloseSpannableStr = createStyledSpannable(visibleText, mNormalTextColor);
        int len = mCloseSpannableStr.length();
        mCloseSpannableStr.append(ELLIPSIS_STRING);
        // The body color span was made before this append and does not extend, so the ellipsis
        // gets its own span in the normal text color.
        mCloseSpannableStr.setSpan(new ForegroundColorSpan(mNormalTextColor), len, mCloseSpannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (mOpenSuffixSpan != null) {
            mCloseSpannableStr.append(mOpenSuffixSpan);
        }
    }

    /**
     * Turns the full form into the expanded display; when mCloseInNewLine is set, the newline
     * moves the collapse suffix onto its own paragraph.
     */
    private void completeOpenSpannableString() {
        if (mCloseInNewLine) {
            mOpenSpannableStr.append("\n");
        }
        if (mCloseSuffixSpan != null) {
            mOpenSpannableStr.append(mCloseSuffixSpan);
        }
    }

    private void adjustForEnglishCharacters(CharSequence originalText, CharSequence newText) {
        if (mOpenSuffixSpan == null) return;

        int offset = newText.length() - mOpenSuffixSpan.length();
        if (offset < 0 || originalText.length() <= offset) return;

        CharSequence subSeq = originalText.subSequence(offset, Math.min(offset + mOpenSuffixSpan.length(), originalText.length()));
        int delta = hasEnCharCount(subSeq) - hasEnCharCount(mOpenSuffixSpan) + 1;

        if (delta > 0) {
            originalText.subSequence(0, Math.max(0, offset - delta));
        }
    }

    /**
     * Counts printable ASCII characters (0x20 through 0x7E, space included); empty or null input
     * gives 0.
     */
    private int hasEnCharCount(CharSequence charSequence) {
        int count = 0;
        if (!TextUtils.isEmpty(charSequence)) {
            for (int i = 0; i < charSequence.length(); i++) {
                char ch = charSequence.charAt(i);
                if (ch >= 0x20 && ch <= 0x7E) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The line limit is changed only for collapsible text: the limit applies when closed, and the
     * maximum int value when open. Text that fits keeps whatever max-lines setting the view
     * already has.
     */
    private void displayText() {
        if (mExpandable) {
            if (isClosed) {
                setText(mCloseSpannableStr);
                super.setMaxLines(mMaxLines);
            } else {
                setText(mOpenSpannableStr);
                super.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            setText(mOpenSpannableStr);
        }
    }

    /**
     * Does nothing for text that fits. Otherwise it flips the state, redraws, and then reports the
     * new state, so onClose means the view is now collapsed.
     */
    private void switchOpenClose() {
        if (!mExpandable) return;

        isClosed = !isClosed;
        displayText();

        if (mOpenCloseCallback != null) {
            if (isClosed) {
                mOpenCloseCallback.onClose();
            } else {
                mOpenCloseCallback.onOpen();
            }
        }
    }

    private void updateOpenSuffixSpan() {
        if (TextUtils.isEmpty(mOpenSuffixStr)) {
            mOpenSuffixSpan = null;
            return;
        }

        mOpenSuffixSpan = new SpannableString(mOpenSuffixStr);
        mOpenSuffixSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, mOpenSuffixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color is read from the field at draw time rather than captured here.
        mOpenSuffixSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchOpenClose();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mOpenSuffixColor);
                ds.setUnderlineText(false);
            }
        }, 0, mOpenSuffixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void updateCloseSuffixSpan() {
        if (TextUtils.isEmpty(mCloseSuffixStr)) {
            mCloseSuffixSpan = null;
            return;
        }

        mCloseSuffixSpan = new SpannableString(mCloseSuffixStr);
        mCloseSuffixSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, mCloseSuffixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An alignment span is paragraph-level; on the first character it right-aligns (in
        // left-to-right text) the line that holds the suffix, after the newline added in
        // completeOpenSpannableString.
        if (mCloseInNewLine) {
            AlignmentSpan.Standard alignSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
            mCloseSuffixSpan.setSpan(alignSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Starts at 1 so the leading character, a space in the default suffix, is not clickable or
        // recolored.
        mCloseSuffixSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchOpenClose();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mCloseSuffixColor);
                ds.setUnderlineText(false);
            }
        }, 1, mCloseSuffixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void myOpenSuffixSpan(CharSequence suffix) {
        mOpenSpannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mOpenSuffixColor);
                ds.setUnderlineText(false);
            }
        }, 0, suffix.length(), 0);
    }

    private void myCloseSuffixSpan(CharSequence closeSuffix) {
        mCloseSpannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mOnClickListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.black));
                ds.setUnderlineText(false);
            }
        }, 0, closeSuffix.length(), 0);
    }

    /**
     * Stores the listener instead of registering it on the view, so it fires only through the
     * body-text ClickableSpans; setSuperOnClickListener registers a listener on the view itself.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void setSuperOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Builds the layout with the view's own paint, font-padding setting and line spacing, so
     * measured line counts match what the TextView draws at the same width.
     */
    private Layout createStaticLayout(SpannableStringBuilder builder) {
        int availableWidth = initWidth - getPaddingLeft() - getPaddingRight();

        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(
                builder,
                0,
                builder.length(),
                getPaint(),
                availableWidth
        );

        layoutBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        layoutBuilder.setIncludePad(getIncludeFontPadding());
        layoutBuilder.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());

        return layoutBuilder.build();
    }

    private SpannableStringBuilder charSequenceToSpannable(CharSequence text) {
        return new SpannableStringBuilder(text);
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback callback) {
        mOpenCloseCallback = callback;
    }

    /**
     * Must be called before setOriginalText, because measuring reads this value.
     */
    public void initWidth(int width) {
        initWidth = width;
    }

    /**
     * Returning false lets the framework draw with alpha without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Takes effect on the next setOriginalText; -1 turns collapsing off.
     */
    public void initDefaultLines(int lines) {
        mMaxLines = lines;
    }

    public interface OpenAndCloseCallback {
        void onOpen();

        void onClose();
    }
}
