/*
 * RelativeLayout that clips itself and its children to a rounded rectangle. The rectangle comes
 * from the measured size in onLayout, and the path is rebuilt from either one uniform radius or
 * eight per-corner values. draw clips the canvas to that path before the normal drawing, but only
 * when the radius is above zero.
 */
package com.quavatro.cyvozo.h5container.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CornerRelativeLayout extends RelativeLayout {

    private float roundLayoutRadius;//圆角半径
    private Path roundPath;// 圆角Path
    private RectF rectF;
    /**
     * An empty array by default, so the uniform radius is used until eight values are set.
     */
    private float[] radii=new float[]{};

    public CornerRelativeLayout(Context context) {
        super(context);
        init();
    }
    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A ViewGroup skips its own draw by default; clearing that flag makes the parent call
        // draw, so the clip in the override runs.
        setWillNotDraw(false);
        roundPath = new Path();
        rectF = new RectF();
    }


    /**
     * Rebuilds the path from rectF. Eight values give x and y radii for the top-left, top-right,
     * bottom-right and bottom-left corners, so {10,10,10,10,0,0,0,0} rounds only the top. Any
     * other length uses roundLayoutRadius for all four corners.
     */
    private void setRoundPath(){
        roundPath.reset();
        if (radii.length==8){
            roundPath.addRoundRect(rectF, radii, Path.Direction.CW);
        } else{
            roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
        }
    }
    //设置圆角Radii 职能8个 否则为默认radii

    public void setRoundLayoutRadius( float roundLayoutRadius) {
        this.roundLayoutRadius = roundLayoutRadius;
        setRoundPath();
        postInvalidate();
    }

    //设置圆角半径及Radii
    public void setRoundRadiusAndRectF( float roundLayoutRadius, float[] radii) {
        this.roundLayoutRadius = roundLayoutRadius;
        this.radii = radii;
        setRoundPath();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The path uses the view's own coordinates, from 0,0 to the measured width and height, so
        // a size change rebuilds it here.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setRoundPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // Setting the radius to 0 or below turns clipping off completely, even if per-corner radii
        // are set.
        if (roundLayoutRadius > 0) {
            try {
                // The draw filter turns on anti-alias and bitmap filtering for the clipped
                // drawing.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // Clipping before super.draw covers the background, the layout's own content and
                // all children. If it fails, the error is logged and drawing goes on unclipped.
                canvas.clipPath(roundPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }
}
