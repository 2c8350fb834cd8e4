package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows no edge glow when it is pulled past its ends.
 */
public class GlowRecyclerView extends RecyclerView {

    public GlowRecyclerView(Context context) {
        this(context, null);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
