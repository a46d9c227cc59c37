/*
 * Turns taps on link spans in a TextView into in-app web page navigation, and supplies a span that
 * draws links in a fixed color with an underline. onTouchEvent maps the point where a finger lifts
 * to a text offset and looks up URLSpans there. It hands the first URL to jumpToH5, which stores
 * it in EnvUtil and routes to the web view screen with the rebuilt URL. Every other event goes on
 * to LinkMovementMethod.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the release is intercepted; down and move events still reach LinkMovementMethod
        // below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Shift the view-relative touch point into layout space: remove padding, then add
            // scroll so a scrolled TextView still maps to the right character. For example, a tap
            // at x=50 with 16 left padding and scrollX 0 gives x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            // The vertical position gives a line and the horizontal position gives the nearest
            // character offset on it; the zero-length range makes getSpans return spans covering
            // that offset.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            // Returning true consumes the event, so the span's own onClick does not run for this
            // tap.
            if (link.length > 0) {
                jumpToH5(link[0].getURL());
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }


    // 链接文本样式：设置颜色并加下划线
    public static class CustomURLSpan extends URLSpan {
        public CustomURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link drawing first, and the lines after it override the
            // color and force the underline.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#7264D8"));
            ds.setUnderlineText(true);
        }
    }

    private void jumpToH5(String aidolUrl) {
        // The URL must be stored before it is read back, because the next line builds the target
        // from EnvUtil.getH5Url() plus EnvUtil.getH5Params().
        EnvUtil.setH5Url(aidolUrl);
        String url = EnvUtil.getH5Url(EnvUtil.getH5Url(), EnvUtil.getH5Params());
        XKitRouter.withKey("VCharWebViewActivity")
                .withParam("url", url)
                .withParam("navigationBarTitle", "")
                .withParam("isOnBackAlert", false)
                .withParam("statusBarColor", "#ff1E1D39")
                .withParam("pageBgColor", "#ff1E1D39")
                .withContext(ContextManager.getInstance().getContext())
                .navigate();
    }
}
