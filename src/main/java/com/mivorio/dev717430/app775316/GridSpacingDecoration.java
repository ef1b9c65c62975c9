/*
 * Converts the dp spacing to pixels once and gives every item half of it on each side, so two
 * neighbours add up to the full gap.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given spacing, in dp, around every grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // E.g. 8 dp at xhdpi is 16 px, halved to 8 px per side; the grid's outer edges get only
        // that half.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
