/*
 * Adds a fixed gap of space pixels above every RecyclerView item, the first included, by setting
 * only outRect.top in getItemOffsets.
 */
package com.quavatro.cyvozo.mechanism.chatter.guide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerView 设置item 上间隔 decoration
 */

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public TopSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
