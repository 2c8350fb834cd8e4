/*
 * Draws a horizontal-gradient header whose bottom edge is a downward arc: a rectangle covering all
 * but the bottom 40 pixels, plus a quadratic curve spanning the full width below it. Colours come
 * from styleable attributes with resource defaults, or from setColor. onSizeChanged lays out the
 * geometry and builds the gradient; onDraw appends the curve to the path and fills it.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.HomeHallComponent.R;

public class ArcHeaderView extends View {
    private LinearGradient gradient;
    private Paint paint;
    private Path path;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    private int startColor;
    private int endColor;

    public ArcHeaderView(Context context) {
        this(context, null);
    }

    public ArcHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.path = new Path();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcHeaderView);
        // Each attribute is read as a colour resource id and resolved through getResources; when
        // the attribute is absent, the named default resource is used.
        this.startColor = getResources().getColor(array.getResourceId(R.styleable.ArcHeaderView_start_color, R.color.color_06D1F5));
        this.endColor = getResources().getColor(array.getResourceId(R.styleable.ArcHeaderView_end_color, R.color.color_1CEACB));
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(10.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.startPoint = new PointF(0.0f, 0.0f);
        this.endPoint = new PointF(0.0f, 0.0f);
        this.controlPoint = new PointF(0.0f, 0.0f);
    }

    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // Only the stored colours change here; the gradient is built from them in onSizeChanged.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.path.reset();
        this.path.moveTo(0.0f, 0.0f);
        // Rectangle above the arc; the arc's control point lies below the view's bottom
        this.path.addRect(0.0f, 0.0f, (float) w, (float) (h - 40), Path.Direction.CCW);
        this.startPoint.x = 0.0f;
        this.startPoint.y = (float) (h - 40);
        this.endPoint.x = (float) w;
        this.endPoint.y = (float) (h - 40);
        // With start and end at y = h - 40 and the control at h + 40, the curve's lowest point is
        // y = h, the bottom edge. For w = 1080 the control x is 490, and that lowest point sits at
        // x = 515, slightly left of centre.
        this.controlPoint.x = (float) ((w / 2) - 50);
        this.controlPoint.y = (float) (h + 40);
        // The gradient runs from startColor at the left edge to endColor at the right.
        this.gradient = new LinearGradient(0.0f, 0.0f, (float) w, 0.0f, this.startColor, this.endColor, Shader.TileMode.MIRROR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setShader(this.gradient);
        this.path.moveTo(this.startPoint.x, this.startPoint.y);
        this.path.quadTo(this.controlPoint.x, this.controlPoint.y, this.endPoint.x, this.endPoint.y);
        canvas.drawPath(this.path, this.paint);
    }
}
