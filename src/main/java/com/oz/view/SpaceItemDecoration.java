/*
 * Sets the gaps around each RecyclerView item. In a GridLayoutManager items are taken in groups of
 * span count: the first group gets leftEdge on its left, the last group columnSpacing and
 * rightEdge, the rest columnSpacing, and any item not first in its group gets rowSpacing above.
 * With any other layout manager each item gets only rowSpacing below.
 */
package com.oz.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftEdge;
    private int rightEdge;
    private int rowSpacing;
    private int columnSpacing;

    /**
     * @param leftEdge      左边缘间距
     * @param rightEdge     右边缘间距
     * @param rowSpacing    行间距
     * @param columnSpacing 列间距
     */
    public SpaceItemDecoration(int leftEdge, int rightEdge, int rowSpacing, int columnSpacing) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // outRect is reused across calls, so it is cleared before any side is set.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int totalCount = layoutManager.getItemCount();
        if (layoutManager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) layoutManager).getSpanCount();
            // Index within the item's group; 0 means no top gap.
            int row = position % span;

            Log.d("SpaceItemDecoration", "getItemOffsets: span: " + span + ", row: " + row + ", position: " + position + ", count: " + totalCount);

            // Checked before the last-group test, so when every item fits in one group none gets
            // rightEdge.
            if (position < span) {
                // first column
                outRect.left = leftEdge;
            } else {
                // last column
                int maxRow = totalCount / span;
                // maxRow is the last group's index: for 10 items and span 3 it is 10 / 3 = 3, so
                // position 9 takes rightEdge; for 9 items the remainder is 0, it drops to 2, and
                // positions 6 to 8 do.
                if (totalCount % span == 0) {
                    maxRow = maxRow - 1;
                }
                Log.d("SpaceItemDecoration", "getItemOffsets: maxColumn: " + maxRow);
                if (position >= maxRow * span) {
                    outRect.left = columnSpacing;
                    outRect.right = rightEdge;
                } else {
                    // middle columns
                    outRect.left = columnSpacing;
                }
            }
            if (row > 0) {
                outRect.top = rowSpacing;
            }
        } else {
            outRect.bottom = rowSpacing;
        }

        Log.d("SpaceItemDecoration", "getItemOffsets: outRect: " + outRect);

    }
}
