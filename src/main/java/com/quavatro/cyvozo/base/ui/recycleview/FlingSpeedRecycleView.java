package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose vertical flings can be slowed down (or sped up) by a factor.
 */
public class FlingSpeedRecycleView extends RecyclerView {

    private double flingSpeedY = 1d;

    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param factor vertical fling velocity is multiplied by this (1 leaves it as it is)
     */
    public void setFlingSpeedY(double factor) {
        this.flingSpeedY = factor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, (int) (velocityY * flingSpeedY));
    }
}
