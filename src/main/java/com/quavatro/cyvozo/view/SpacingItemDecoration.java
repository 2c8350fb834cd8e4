/*
 * Item decoration that spreads edge and gap spacing across the cells of a grid so every cell gets
 * the same total inset. Each cell's column comes from its adapter position modulo spanCount, and
 * its row comes from the adapter's item count. Horizontal and vertical insets are worked out the
 * same way, from a per-cell share of the total spacing.
 */
package com.quavatro.cyvozo.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final float edgeSpacingVertical;
    private final float verticalSpacing;
    private final float edgeSpacing;
    private final float horizontalSpacing;

    public SpacingItemDecoration(int spanCount, float edgeSpacing, float edgeSpacingVertical, float horizontalSpacing, float verticalSpacing) {
        this.spanCount = spanCount;
        this.edgeSpacing = edgeSpacing;
        this.edgeSpacingVertical = edgeSpacingVertical;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Total horizontal spacing in one row: two edges plus spanCount-1 gaps. Example: 3 columns,
     * edge 10 and gap 8 give 36.
     */
    public float getSpacingWidth() {
        return edgeSpacing * 2 + (spanCount - 1) * horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero columns would divide by zero below, so no offsets are set.
        if (spanCount == 0) return;

        int position = parent.getChildAdapterPosition(view);

        int column = position % spanCount;

        // Each cell's share of the row spacing; with the numbers above it is 12, so the first cell
        // gets left 10 and right 2, and the last gets left 2 and right 10.
        float avgWidth = getSpacingWidth() / spanCount;
        if (column == 0 && column == spanCount - 1) {
            //单列
            outRect.left = outRect.right = (int) edgeSpacing;
        } else if (column == 0) {
            // Casting to int drops fractions, so a share of 12.5 becomes 12.
            outRect.left = (int) edgeSpacing;
            outRect.right = (int) (avgWidth - edgeSpacing);
        } else if (column == spanCount - 1) {
            outRect.left = (int) (avgWidth - edgeSpacing);
            outRect.right = (int) edgeSpacing;
        } else {
            // Middle cells shift their share so adjacent gaps add up, e.g. 6 and 6 with 3 columns,
            // 2 + 6 = 8.
            float left = edgeSpacing + column * (horizontalSpacing - avgWidth);
            outRect.left = (int) left;
            outRect.right = (int) (avgWidth - left);
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            // Rows are counted as ceil(items / spanCount), and column2 is the 1-based row of this
            // item. Example: 7 items in 3 columns give 3 rows, and position 6 is in row 3.
            int spanTotal = (int) Math.ceil(adapter.getItemCount() / (float) spanCount);
            int column2 = (int) Math.ceil((position + 1) / (float) spanCount);
            // The same sharing as for columns, applied to top and bottom: two vertical edges plus
            // spanTotal-1 gaps, divided by the row count.
            float avgHeight = (edgeSpacingVertical * 2 + (spanTotal - 1) * verticalSpacing) / spanTotal;
            if (column2 == 1 && column2 == spanTotal) {
                //横排
                outRect.top = outRect.bottom = (int) edgeSpacingVertical;
            } else if (column2 == 1) {
                outRect.top = (int) edgeSpacingVertical;
                outRect.bottom = (int) (avgHeight - edgeSpacingVertical);
            } else if (column2 == spanTotal) {
                outRect.top = (int) (avgHeight - edgeSpacingVertical);
                outRect.bottom = (int) edgeSpacingVertical;
            } else {
                float top = edgeSpacingVertical + (column2 - 1) * (verticalSpacing - avgHeight);
                outRect.top = (int) top;
                outRect.bottom = (int) (avgHeight - top);
            }
        }


    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
