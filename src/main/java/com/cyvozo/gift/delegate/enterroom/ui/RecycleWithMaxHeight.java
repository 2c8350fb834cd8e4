/*
 * Gives the enter-room list a RecyclerView that sets its own height after each layout pass to 26.9
 * dp per item, capped at maxHeight, and scales fling velocities by per-axis factors.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class RecycleWithMaxHeight extends RecyclerView {

    private double flingScaleX = 1.0;

    private double flingScaleY = 1.0;

    public RecycleWithMaxHeight(Context context) {
        super(context);
    }

    public RecycleWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The field initializers run after the RecyclerView constructor, so the default cap comes from
     * the application context's resources and not from the context passed in.
     */
    private final int defaultMaxHeight = (int) AppContext.getContext().getResources().getDimension(R.dimen.dimens_dip_150);

    private int maxHeight = defaultMaxHeight;

    public void setMaxHeight(int height) {
        maxHeight = height;
        // requestLayout triggers a new layout pass, and onLayout then applies the new cap.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Height is enforced after layout instead of in onMeasure, by rewriting the layout params
        // from the item count.
        setViewHeightBasedOnChildren();
    }

    public void setViewHeightBasedOnChildren() {
        // The cast requires the attached adapter to be an EnterRoomListAdapter.
        EnterRoomListAdapter adapter = (EnterRoomListAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        //计算Items的高度和
        int height = 1;
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            // Each row counts as 26.9 dp; if dpToPx returns 54 for that, 3 items give 162 px. An
            // empty list gets 1 px rather than 0.
            height = DensityUtils.dpToPx(getContext(), 26.9f) * itemCount;
        }
        // With the list view's five-row cap, a long list stops growing at that height and scrolls
        // instead.
        height = height > maxHeight ? maxHeight : height;
        ViewGroup.LayoutParams params =  getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void setFlingSpeedX(double scale) {
        this.flingScaleX = scale;
    }

    public void setFlingSpeedY(double scale) {
        this.flingScaleY = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        double dx = velocityX * flingScaleX;
        double dy = velocityY * flingScaleY;
        // Each velocity is multiplied by its scale and truncated to an int. For example, 2000 px/s
        // at 0.7 becomes 1400.
        return super.fling((int)dx, (int)dy);
    }
}
