/*
 * Adapts a grid's column count to the width of its RecyclerView. The requested count is kept in
 * spanCount, while the count the grid actually uses is set straight on the superclass from
 * calculateSpanCount, so an adjustment never overwrites the request. If the view has no width when
 * attached, a one-shot SpanCountListener recomputes the count after the first layout pass.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Count last requested by callers; the count the superclass uses may be larger.
     */
    protected int spanCount;
    /**
     * Weak so the manager never keeps a detached view alive; it holds null while detached, and
     * calculateSpanCount then returns the request unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Bypasses the override so the computed count doesn't replace the requested one.
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    /*
        Picks the column count whose item width is closest to the screen width
        divided by the requested span count.
     */
    protected final int calculateSpanCount(final int spanCount) {
        RecyclerView view = recyclerViewRef.get();
        if (view != null) {
            if (view.getWidth() != 0) {
                Context context = view.getContext();
                if (ScreenUtils.shouldAdjustColumns(context)) {
                    int w = view.getWidth();
                    int idealSize = ScreenUtils.getScreenWidth(context) / spanCount;
                    int n = spanCount;
                    int minDiff = Integer.MAX_VALUE;
                    int prevDiff = Integer.MAX_VALUE;
                    // Tries spanCount through spanCount+8 columns and keeps the one whose item
                    // width is nearest idealSize, so the result is never below the request.
                    // Example: screen width 1080 and spanCount 3 give idealSize 360; with w 1440,
                    // 3 columns differ by 120, 4 by 0 and 5 by 72, which exceeds the previous
                    // diff, so the loop stops and returns 4.
                    for (int i=0; i<9; i++) {
                        int itemWidth = w / (i + spanCount);
                        int diff = Math.abs(itemWidth - idealSize);
                        if (diff < minDiff) {
                            n = i + spanCount;
                            minDiff = diff;
                        } else if (diff > prevDiff) {
                            //The diffs have already started increasing, so we're passed
                            // the minimum
                            break;
                        }
                        prevDiff = diff;
                    }
                    return n;
                } else {
                    view.getWidth();
                    return spanCount;
                }
            } else {
                // A width of 0 means no layout yet, so the request is used until the listener
                // recomputes.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(view));
                return spanCount;
            }
        }

        return spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView view) {
            recyclerView = view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            View view = recyclerView;
            // Removing the listener first stops it firing on every later layout; the older method
            // name is used below API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            //Only recalculate the span count
            // spanCount here is the outer manager's field, which keeps the requested count.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
