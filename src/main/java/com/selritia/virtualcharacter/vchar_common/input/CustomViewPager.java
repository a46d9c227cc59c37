/*
 * A FrameLayout that moves its XML-declared children into an internal ViewPager2, one page per
 * child in declaration order. init adds the pager as a child, and onFinishInflate then detaches
 * every other child into childViews and builds the adapter from them. Page selection and
 * page-change callbacks are passed straight to the inner pager.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 ViewPager，将子布局使用 SimpleViewPagerAdapter 来实现 ViewPager。
 */
public class CustomViewPager extends FrameLayout {
    private ViewPager2 viewPager;
    private final List<View> childViews = new ArrayList<>();

    public CustomViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        viewPager = new ViewPager2(getContext());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        // Pages up to two positions away from the current one stay created and attached.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every child except the inner pager becomes a page, in its inflation order.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != viewPager) {
                childViews.add(child);
                removeView(child);
                // removeView shifts later children down by one, so the index steps back. With
                // children [pager, A, B], removing A at index 1 moves B to index 1, and the loop
                // checks index 1 again.
                i--;
            }
        }
        // With no XML children no adapter is set, so the pager shows no pages.
        if (!childViews.isEmpty()) {
            viewPager.setAdapter(new SimpleViewPagerAdapter(childViews));
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void registerOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(@NonNull ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    /**
     * Serves already-existing View instances as pages instead of inflating layouts. Each holder is
     * an empty full-size FrameLayout that a page view is placed into on bind.
     */
    private static class SimpleViewPagerAdapter extends RecyclerView.Adapter<SimpleViewPagerAdapter.ViewHolder> {
        private final List<View> views;

        public SimpleViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new ViewHolder(container);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The list is fixed when the adapter is built, so the position maps directly to the
            // XML child order.
            View view = views.get(position);
            // 如果视图已有父容器，先将其从父容器中移除
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // 清空之前的子视图
            holder.container.removeAllViews();
            // 添加新的子视图
            holder.container.addView(view);
        }

        @Override
        public int getItemCount() {
            // The count equals the number of XML children taken in onFinishInflate.
            return views.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout container;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The cast holds because onCreateViewHolder always passes a FrameLayout.
                container = (FrameLayout) itemView;
            }
        }
    }
}
