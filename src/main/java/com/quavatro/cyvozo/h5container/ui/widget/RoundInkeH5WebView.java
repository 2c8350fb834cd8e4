/*
 * Bridge web view that clips its content to a rounded rectangle, with the same radius rules as
 * CornerRelativeLayout. init switches to a software layer, onLayout builds the path from the
 * measured size, and onDraw clips before the web content draws when the radius is above zero.
 */
package com.quavatro.cyvozo.h5container.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;

public class RoundInkeH5WebView extends InkeBridgeWebView {

    private float roundLayoutRadius;//圆角半径
    private Path roundPath;// 圆角Path
    private RectF rectF;
    private float[] radii=new float[]{};


    public RoundInkeH5WebView(Context context) {
        this(context,null);
    }

    public RoundInkeH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(){
        super.init();
        // Draws the view through a software layer so that the canvas path clip in onDraw takes
        // effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        roundPath = new Path();
        rectF = new RectF();
    }

    /**
     * Eight values set each corner's x and y radii, starting at the top-left and going clockwise;
     * any other length uses the single radius for every corner.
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
        // The path rectangle follows the measured size, so each layout rebuilds it.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setRoundPath();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

        // This clips in onDraw, not in draw, so the background painted before onDraw is not
        // clipped, only the web content drawn by super.onDraw.
        if (roundLayoutRadius > 0) {
            try {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.clipPath(roundPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDraw(canvas);
    }

}
