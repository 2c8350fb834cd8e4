/*
 * Fills a quadrilateral in one color, running from the left edge to a slanted line near the
 * horizontal middle. The switch view uses it to mark one side. onDraw rebuilds the path on every
 * draw from the current width, height, slant and color. setColorAndSlantDirection changes the
 * color and tilt and requests a redraw.
 */
package com.quavatro.cyvozo.business.audio.hourlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 互动语音房-整点榜单背景view
 */

public class SocialHourListRankSwitchBackgroundView extends View {

    private Paint paint;

    private Path path;

    /**
     * Horizontal half-offset in pixels of the dividing line. A positive value puts the bottom end
     * to the right of the top end, and a negative value reverses the tilt.
     */
    private int slant = 15;

    private float centerX;

    private int color;

    public SocialHourListRankSwitchBackgroundView(Context context) {

        this(context, null);
    }

    public SocialHourListRankSwitchBackgroundView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SocialHourListRankSwitchBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {

        color = getResources().getColor(R.color.color_0091FF);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // With width 200 and slant 15, the top edge ends at x=85 and the bottom edge at x=115;
        // slant -15 gives 115 and 85.
        centerX = this.getWidth() / 2f;

        this.path.reset();
        this.path.moveTo(0, 0);
        this.path.lineTo(centerX - slant, 0);
        this.path.lineTo(centerX + slant, getHeight());
        this.path.lineTo(0, getHeight());
        this.path.close();

        paint.setColor(color);

        canvas.drawPath(this.path, paint);
    }

    public void setColorAndSlantDirection(int color, boolean slantLeft) {

        this.color = color;

        if (slantLeft) {
            this.slant = 15;
        } else {
            this.slant = -15;
        }

        // postInvalidate queues the redraw, so this method can also be called off the UI thread.
        postInvalidate();
    }
}
