/*
 * Gives every item the same four offsets; when isDp is set, they are converted from dp to pixels
 * once, in the constructor.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 负责设置RecyclerView间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * @param isDp if use dp = true else use px
     */
    public SpacingItemDecoration(int left, int top, int right, int bottom, boolean isDp) {
        this.left = isDp ? SpacingItemDecoration.dpToPx(left) : left;
        this.top = isDp ? SpacingItemDecoration.dpToPx(top) : top;
        this.right = isDp ? SpacingItemDecoration.dpToPx(right) : right;
        this.bottom = isDp ? SpacingItemDecoration.dpToPx(bottom) : bottom;
    }

    private static int dpToPx(float dp) {
        // Uses the system display density rather than a Context's, and adds 0.5 before truncating
        // so the value rounds: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set, so every item gets these exact offsets.
        outRect.set(left, top, right, bottom);
    }
}
