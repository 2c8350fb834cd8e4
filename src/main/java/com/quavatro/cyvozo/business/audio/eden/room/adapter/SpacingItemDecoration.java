/*
 * Adds the same left and right offsets, in pixels, to every item of the RecyclerView it decorates,
 * with values fixed at construction.
 */
package com.quavatro.cyvozo.business.audio.eden.room.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpace;
    private int rightSpace;


    public SpacingItemDecoration(int leftSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items end up separated by rightSpace plus leftSpace.
        outRect.left = leftSpace;
        outRect.right = rightSpace;
    }

}
