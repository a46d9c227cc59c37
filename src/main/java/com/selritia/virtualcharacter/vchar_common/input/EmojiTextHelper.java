/*
 * Turns message text into styled spans: emoji keys found by EmojiManager's pattern become centered
 * image spans, and mention tokens of the form @[character:id:name] are drawn as a colored "@name"
 * while the raw token stays in the text. The String-based replaceEmoticons serves display views,
 * while the SpannableString overloads style only a freshly edited range of an input buffer, in
 * place. replaceAtText and checkAtCount work on the raw token form, and
 * checkAndRemoveBrokenMentions deletes a whole token or emoji once an edit has cut into it.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.view.CenterAlignImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextHelper {

    private static final float DEF_SCALE = 0.28f;
    private static final float BIG_SCALE = 1.2f;
    private static final float SMALL_SCALE = 0.28f;
    /**
     * Group 1 captures the numeric id and group 2 the display name, which runs up to the first
     * closing bracket; for "@[character:7:Bot]" they are "7" and "Bot".
     */
    private static String atPatternStr = "@\\[character:(\\d+):([^\\]]+)\\]";
    // 共用的表情替换方法
    public static void identifyFaceExpression(Context mContext, View view, String text, int textSize, float scale){
        SpannableString spannableString = replaceEmoticons(mContext, text, scale, textSize);
        // Only TextView targets receive the result; any other view is left untouched.
        viewSetText(view, spannableString);
    }

    public static SpannableString replaceEmoticons(Context context, String text, float scale, int textSize) {
        // Null or empty input becomes "", so the result is an empty SpannableString rather than an
        // exception.
        if(TextUtils.isEmpty(text)){
            text = "";
        }

        SpannableString spannableString = new SpannableString(text);

        // A message that is one emoji alone is shown large: the scale becomes BIG_SCALE, which
        // fails the DEF_SCALE check below and yields 90dp bounds.
        if (EmojiManager.isSingleEmoji(text)) {
            scale = BIG_SCALE; // 大图像素
        }

        Matcher matcher = EmojiManager.getPattern().matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String emojiKey = text.substring(start, end);

            Drawable drawable = EmojiManager.getEmoteDrawable(context, emojiKey, scale);
            if (drawable != null) {
                // Exact float comparison: a scale of 0.28f gives 24dp images, while any other
                // scale, including BIG_SCALE, gives 90dp.
                if(scale == DEF_SCALE){
                    drawable.setBounds(0, 0, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f));
                }else{
                    // 大表情尺寸
                    drawable.setBounds(0, 0, SizeUtils.dp2px(90f), SizeUtils.dp2px(90f));
                }

                // 用居中对齐的图片Span替换表情文本
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                // EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the image
                // span.
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Here before is the start offset of the range to scan and start is its length, so before=5,
     * start=4 scans text[5,9) and shifts each match by 5 to get buffer positions. Returns true if
     * any image span was set.
     */
    public static boolean replaceEmoticons(Context context, SpannableString text, int before, int start) {
        // A zero-length range, or one reaching past the end of the text, changes nothing and
        // returns false.
        if(start <= 0 || text.length() < before + start){
            return false;
        }

        CharSequence targetText = text.subSequence(before, before + start);
        Matcher matcher = EmojiManager.getPattern().matcher(targetText);
        boolean hasEmotion = false;

        while (matcher.find()) {
            int emojiStart = matcher.start() + before;
            int emojiEnd = matcher.end() + before;

            CharSequence embedText = text.subSequence(emojiStart, emojiEnd);
            String clickText = embedText.toString();

            // Edited input always uses the small scale and 24dp bounds, whatever size display text
            // would get.
            Drawable drawable = EmojiManager.getEmoteDrawable(context, clickText,SMALL_SCALE);
            if (drawable != null) {
                drawable.setBounds(0, 0, SizeUtils.dp2px(24f),SizeUtils.dp2px(24f));
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                text.setSpan(span,emojiStart,emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasEmotion = true;
            }
        }

        return hasEmotion;
    }

    /**
     * Counts mention tokens in the raw text; "a @[character:1:A] b @[character:2:B]" gives 2.
     */
    public static int checkAtCount(CharSequence input) {
        String pattern = EmojiTextHelper.atPatternStr;
        int count = 0;
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Same emoji pass as the overload above over text[before, before+start), then a mention pass;
     * the result is true if either pass set a span.
     */
    public static boolean replaceEmoticonsAndAt(Context context, SpannableString text, int before, int start) {
        if(start <= 0 || text.length() < before + start){
            return false;
        }

        CharSequence targetText = text.subSequence(before, before + start);
        Matcher matcher = EmojiManager.getPattern().matcher(targetText);
        boolean hasEmotion = false;

        while (matcher.find()) {
            int emojiStart = matcher.start() + before;
            int emojiEnd = matcher.end() + before;

            CharSequence embedText = text.subSequence(emojiStart, emojiEnd);
            String clickText = embedText.toString();

            Drawable drawable = EmojiManager.getEmoteDrawable(context, clickText,SMALL_SCALE);
            if (drawable != null) {
                drawable.setBounds(0, 0, SizeUtils.dp2px(24f),SizeUtils.dp2px(24f));
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                text.setSpan(span,emojiStart,emojiEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasEmotion = true;
            }
        }

        // The mention scan covers the whole buffer, not only the edited range, so its positions
        // need no offset and every token gets a span on each call.
        Matcher matcher1 = Pattern.compile(atPatternStr).matcher((CharSequence) text);
        while (matcher1.find()) {
            int startIndex = matcher1.start() + 0;
            int endIndex = matcher1.end() + 0;
            String eUid = matcher1.group(1);
            String name = matcher1.group(2);
            // The span takes up only the width of "@name", so "@[character:7:Bot]" occupies the
            // space of "@Bot" while the buffer still holds the full token.
            text.setSpan(new ReplacementSpan() {
                @Override
                public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                    String textContent = "@" + name;
                    return (int) paint.measureText(textContent);
                }

                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                    // The shared Paint's color is restored after drawing so text drawn after the
                    // span keeps its own color.
                    int originalColor = paint.getColor();
                    paint.setColor(Color.parseColor("#A89CFF"));
                    canvas.drawText("@"+name, x, y, paint);
                    paint.setColor(originalColor);
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasEmotion = true;
        }



        return hasEmotion;
    }

    public static String replaceAtText(String text) {
        String pattern = atPatternStr;
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        StringBuffer result = new StringBuffer();
        int from = 0;
        while (matcher.find()) {
            String name = matcher.group(2);
            result.append(text.subSequence(from, matcher.start()));
            result.append("@"+name);
            from = matcher.end();
        }
        if(from<text.length()) {
            result.append(text.subSequence(from, text.length()));
        }
        return result.toString();

    }


    /**
     * s supplies the spans and must be Spannable, or the cast throws; nowText is what the patterns
     * are matched against. A span touching the edit position whose covered text no longer matches
     * the full pattern is removed as a whole when a match in nowText spans its start, and the
     * cursor is put where it began. Mentions are checked before emoji, and at most one deletion
     * happens per call.
     */
    public static void checkAndRemoveBrokenMentions(CharSequence s, int start, int count, String nowText, EditText editText) {
        Spannable spannable = (Spannable) s;
        // The window [start-1, start+1], clamped to the text, picks up spans touching the edit
        // point from either side.
        ReplacementSpan[] spans = spannable.getSpans(Math.max(0, start-1), Math.min(s.length(), start+1), ReplacementSpan.class);

        for (ReplacementSpan span : spans) {
            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);

            // 如果编辑位置落在Span范围内，且当前span并非完整的@提及
            if (spanStart <= start && spanEnd >= start &&
                    !(s.subSequence(spanStart, spanEnd).toString()).matches(EmojiTextHelper.atPatternStr)) {
                // 检查新文本中是否有@提及覆盖该Span的起始位置
                Matcher matcher = Pattern.compile(EmojiTextHelper.atPatternStr).matcher(nowText);
                while (matcher.find()) {
                    int startIndex =  matcher.start();
                    int endIndex =  matcher.end();
                    if (startIndex <= spanStart && endIndex >= spanStart) {
                        // 删除这个破损的@提及
                        editText.getText().delete(spanStart, spanEnd);
                        editText.setSelection(spanStart);
                        return;
                    }
                }
            }
        }

        // Same check for emoji image spans, judged against EmojiManager.patternOfDefault() instead
        // of the mention pattern.
        CenterAlignImageSpan[] spans2 = spannable.getSpans(Math.max(0, start-1), Math.min(s.length(), start+1), CenterAlignImageSpan.class);
        for (CenterAlignImageSpan span : spans2) {
            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);

            // 如果编辑位置落在Span范围内，且当前span并非完整的表情
            if (spanStart <= start && spanEnd >= start &&
                    !(s.subSequence(spanStart, spanEnd).toString()).matches(EmojiManager.patternOfDefault())) {
                // 检查新文本中是否有表情覆盖该Span的起始位置
                Matcher matcher = Pattern.compile(EmojiManager.patternOfDefault()).matcher(nowText);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();
                    if (startIndex <= spanStart && endIndex >= spanStart) {
                        // 删除这个破损的表情
                        editText.getText().delete(spanStart, spanEnd);
                        editText.setSelection(spanStart);
                        return;
                    }
                }
            }
        }
    }

    private static void viewSetText(View view, SpannableString spannableString){
        if (view instanceof TextView){
            ((TextView) view).setText(spannableString);
        }
    }
}
