/*
 * Clips its own drawing and its children to a rounded rectangle the size of the measured view.
 * initCorners fixes the radius at 4dp, each layout pass resizes the bounds and rebuilds the path,
 * and draw clips the canvas to that path before the normal draw.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

/**
 * 圆角裁边用的布局.
 */
public class CornerPkLayout extends RelativeLayout {

    /**
     * The initial 10 is replaced by the 4dp conversion in every constructor.
     */
    private float cornerRadius = 10.0F;
    private RectF bounds;
    private Path clipPath;

    public CornerPkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCorners();
    }

    public CornerPkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners();
    }

    public CornerPkLayout(Context context) {
        super(context);
        initCorners();
    }

    private void initCorners() {
        cornerRadius = DensityUtils.dpToPx(getContext(), 4.0F);
        this.setWillNotDraw(false);//让 draw 被调用
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds start at 0,0 because draw works in the view's own coordinates.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or less applies no clip.
        if (cornerRadius > 0) {
            try {
                // A clip failure is printed, and drawing goes on unclipped.
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.draw(canvas);
    }

    private void updateClipPath() {
        clipPath.reset();
        // Example: a 200x100 px view at density 2 gives an 8 px radius on all four corners of a
        // 200x100 rectangle.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }


}
