/*
 * Tracks which list cards have been more than half on screen and reports newly seen positions to a
 * callback. Positions collect in a pending set as the list scrolls or items attach. When scrolling
 * stops while the page is shown, a debounced task reports the positions that were not in the
 * previous report and then rotates the sets. showPage and hidePage turn reporting on and off.
 */
package com.netease.yunxin.kit.conversationkit.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardExposureHelper {

    /**
     * Positions seen as visible since the last report; cleared after each report.
     */
    private final Set<Integer> exposedPositions;
    /**
     * Snapshot of the previous pending set, subtracted from the next report so that a card still
     * on screen is not reported twice in a row.
     */
    private Set<Integer> lastExposedPositions;
    private final Handler handler;
    private final Runnable exposureRunnable;
    private final long exposureDelay;
    private boolean rootViewIsShow;

    private final RecyclerView recyclerView;
    private final ExposureCallback callback;

    public CardExposureHelper(RecyclerView recyclerView, ExposureCallback callback) {
        exposedPositions = new HashSet<>();
        lastExposedPositions = new HashSet<>();
        handler = new Handler(Looper.getMainLooper());
        exposureRunnable = this::reportExposure;
        exposureDelay = 200;
        this.recyclerView = recyclerView;
        this.callback = callback;
        rootViewIsShow = false;

        // Scrolling only collects positions; the report waits for the idle state, so a fling
        // yields one report.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleExposure();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkShowView();
            }
        });
    }

    /**
     * Requires a LinearLayoutManager, because the cast fails for any other layout manager.
     */
    private void checkShowView() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        int firstPosition =
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
        int lastPosition =
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
        for (int position = firstPosition; position <= lastPosition; position++) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                if (!exposedPositions.contains(position)) {
                    if (isCardVisible(view)) {
                        exposedPositions.add(position);
                    }
                }
            }
        }
    }

    /**
     * Lets the adapter record cards as they attach, so cards that appear without a scroll are
     * still counted.
     */
    public void onViewAttachedToWindow(int position, View itemView) {
        if (!exposedPositions.contains(position)) {
            if (isCardVisible(itemView)) {
                exposedPositions.add(position);
            }
        }
    }

    /**
     * A card that detaches before the report fires is dropped and not reported.
     */
    public void onViewDetachedFromWindow(int position) {
        exposedPositions.remove(position);
    }

    public void clearExposedPositions() {
        lastExposedPositions = new HashSet<>(exposedPositions);
        exposedPositions.clear();
    }

    private void scheduleExposure() {
        if (rootViewIsShow) {
            // Removing the task first restarts the wait, so repeated idle events give one report.
            handler.removeCallbacks(exposureRunnable);
            handler.postDelayed(exposureRunnable, exposureDelay);
        }
    }

    private void reportExposure() {
        // Example: last {0,1} and pending {1,2,3} report [2,3] in no fixed order, and last becomes
        // {1,2,3}.
        Set<Integer> newExposedPositions = new HashSet<>(exposedPositions);
        newExposedPositions.removeAll(lastExposedPositions);
        List<Integer> newExposedPositionsList = List.copyOf(newExposedPositions);
        clearExposedPositions();
        callback.onExposure(newExposedPositionsList);
    }

    // A card counts as visible when more than half of its area is on screen.
    private boolean isCardVisible(View view) {
        // With integer division, a 100x200 view needs more than 10000 visible pixels, so exactly
        // half does not count.
        Rect visibleRect = new Rect();
        view.getLocalVisibleRect(visibleRect);
        int visibleArea = visibleRect.width() * visibleRect.height();
        int totalArea = view.getWidth() * view.getHeight();
        return visibleArea > (totalArea / 2);
    }

    /**
     * Records what is already on screen, because no scroll event may follow.
     */
    public void showPage() {
        rootViewIsShow = true;
        checkShowView();
        handler.postDelayed(exposureRunnable, exposureDelay);
    }

    /**
     * The rotation turns unreported positions into the previous set, so cards still visible are
     * not reported on the next showPage.
     */
    public void hidePage() {
        rootViewIsShow = false;
        handler.removeCallbacks(exposureRunnable);
        clearExposedPositions();
    }

    public interface ExposureCallback {
        void onExposure(List<Integer> positions);
    }
}
