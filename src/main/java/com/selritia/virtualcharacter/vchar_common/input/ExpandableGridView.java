/*
 * GridView that measures tall enough to lay out every item, leaving scrolling to whatever contains
 * it.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的 AT_MOST 高度测量，使所有条目完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
        // leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
