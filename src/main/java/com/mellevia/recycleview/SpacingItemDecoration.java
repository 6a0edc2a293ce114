/*
 * Adds gaps between grid cells by setting offsets for each item from its adapter position and the
 * column count. The first row gets no top gap, and no item gets a bottom gap.
 */
package com.mellevia.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private boolean leftPending = false;


    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // This is the column content width after taking out spanCount - 1 gaps, and spanSize is
        // each column's share of those gaps. With a width of 1000, spacing 20 and 3 columns: (1000
        // - 40) / 3 = 320, and 333 - 320 = 13.
        int actualTotalSpacing = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        int spanSize = parent.getWidth() / spanCount - actualTotalSpacing;
        // The adapter position is used, so any rows before the grid items shift which column each
        // item is treated as.
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (index < spanCount) outRect.top = 0;
        else outRect.top = spacing;
        // Continuing the example, column 0 gets right 13, column 2 gets left 13, and column 1 gets
        // left and right of 20 - 13 = 7, so each gap between columns adds up to 20.
        if (index % spanCount == 0) {
            outRect.left = 0;
            outRect.right = spanSize;
            leftPending = true;
        } else if ((index + 1) % spanCount == 0) {
            leftPending = false;
            outRect.right = 0;
            outRect.left = spanSize;
        } else if (index % spanCount == 1) {
            leftPending = false;
            int rightRestSize = outRect.left = spacing - spanSize;
            if ((index + 2) % spanCount == 0) outRect.right = rightRestSize;
            else outRect.right = spacing / 2;
        } else {
            if ((index + 2) % spanCount == 0) {
                leftPending = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - spanSize;
            } else {
                leftPending = false;
                outRect.right = outRect.left = spacing / 2;
            }

        }
        outRect.bottom = 0;
    }


}
