/*
 * A RecyclerView whose top fading edge is always switched off while the bottom edge keeps the
 * default strength, so only the bottom fades when fading edges are enabled for the view.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FadingEdgeRecyclerView extends RecyclerView {
    public FadingEdgeRecyclerView(Context context) {
        super(context);
    }

    public FadingEdgeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingEdgeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Zero strength means the framework draws no top fade whatever the scroll position.
        return 0f;
    }
}
