/*
 * Draws a horizontal pill-shaped progress bar: a background fill, an outlined border, and a
 * gradient fill whose width is currentCount / maxCount of the view width. The colors come from XML
 * attributes in the constructors. onMeasure sets the size and a corner radius of half the height,
 * and rebuilds the shaders only when the size changes. onDraw picks one of four fill shapes by how
 * far the fill reaches into the rounded ends. The wish setters install a flagged border paint that
 * the next measure pass gives the progress gradient.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 渐变进度条
 */

public class GradientRampProgressBar extends View {

    /**
     * This is both the divisor for the fill fraction in onDraw and the clamp in setCurrentCount,
     * so set it before the current value, which is clamped against whatever max is stored at that
     * moment.
     */
    private float maxCount;
    //实际传入的当前进度
    private float currentCount = 0;

    private Paint bgPaint;
    private Paint squarePaint;
    private Paint progressPaint;

    private RectF bgRect = new RectF();
    private RectF squareRect = new RectF();

    private RectF progressRect = new RectF();
    private RectF startCapRect = new RectF();
    private RectF endCapRect = new RectF();
    private Path arcPath = new Path();

    private static final int[] EMPTY_COLORS = new int[0];
    private int[] gradientColors;

    private int viewWidth;
    private int viewHeight;
    private int lastWidth;
    /**
     * Starts at -1 so the first measure pass never matches and always builds the shaders.
     */
    private int lastHeight = -1;

    private float radius;

    private LinearGradient emptyShader, progressShader;

    private boolean squareDirty = false; // lastSquaredPaint != squaredPaint

    public GradientRampProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GradientRampProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GradientRampProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GradientRampProgressBar);

        // grpColorSize chooses how many color attributes are read. A size of 1 repeats the first
        // color because a gradient needs at least two stops.
        int colorSize = a.getInt(R.styleable.GradientRampProgressBar_grpColorSize, 2);
        switch (colorSize) {
            case 1:
                gradientColors = new int[2];
                gradientColors[0] = a.getColor(R.styleable.GradientRampProgressBar_grpFirstColor, getResources().getColor(R.color.white));
                gradientColors[1] = gradientColors[0];
                break;
            case 2:
                gradientColors = new int[2];
                gradientColors[0] = a.getColor(R.styleable.GradientRampProgressBar_grpFirstColor, getResources().getColor(R.color.white));
                gradientColors[1] = a.getColor(R.styleable.GradientRampProgressBar_grpSecondColor, getResources().getColor(R.color.white));
                break;
            case 3:
                gradientColors = new int[3];
                gradientColors[0] = a.getColor(R.styleable.GradientRampProgressBar_grpFirstColor, getResources().getColor(R.color.white));
                gradientColors[1] = a.getColor(R.styleable.GradientRampProgressBar_grpSecondColor, getResources().getColor(R.color.white));
                gradientColors[2] = a.getColor(R.styleable.GradientRampProgressBar_grpThirdColor, getResources().getColor(R.color.white));
                break;
            case 4:
                gradientColors = new int[4];
                gradientColors[0] = a.getColor(R.styleable.GradientRampProgressBar_grpFirstColor, getResources().getColor(R.color.white));
                gradientColors[1] = a.getColor(R.styleable.GradientRampProgressBar_grpSecondColor, getResources().getColor(R.color.white));
                gradientColors[2] = a.getColor(R.styleable.GradientRampProgressBar_grpThirdColor, getResources().getColor(R.color.white));
                gradientColors[3] = a.getColor(R.styleable.GradientRampProgressBar_grpFourthColor, getResources().getColor(R.color.white));
                break;
            default:
                break;
        }

        //--------边框画笔设置-----------
        squarePaint = new Paint();
        squarePaint.setAntiAlias(true);
        int defaultSquaredColor = 0;
        // The border defaults to color 0, which is fully transparent, so it is invisible unless
        // grpSquareColor is set.
        squarePaint.setColor(a.getColor(R.styleable.GradientRampProgressBar_grpSquareColor, defaultSquaredColor));
        squarePaint.setStyle(Paint.Style.STROKE);
        squarePaint.setStrokeWidth(4);

        //---------背景画笔设置------------
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(a.getColor(R.styleable.GradientRampProgressBar_grpBgColor, getResources().getColor(R.color.white)));

        //---------进度条画笔设置----------
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0, height = 0;

        // Width takes the offered size for EXACTLY and AT_MOST and is 0 otherwise. Height is kept
        // only for EXACTLY, so a wrap_content height measures as 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = 0;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = 0;
        } else {
            height = heightSize;
        }

        viewWidth = width;
        viewHeight = height;

        setMeasuredDimension(viewWidth, viewHeight);

        bgRect.set(0, 0, viewWidth, viewHeight);
        squareRect.set(1.5f, 1.5f, viewWidth - 1.5f, viewHeight - 1.5f);

        radius = viewHeight * 1.0f / 2;

        // isSizeUnchanged also records the current size, so it is called exactly once per pass.
        // Both shaders run along the view's diagonal and mirror beyond it.
        if (!isSizeUnchanged()) {
            emptyShader = new LinearGradient(0, 0, viewWidth, viewHeight,
                    new int[]{0, 0}, null, Shader.TileMode.MIRROR);

            progressShader = new LinearGradient(0, 0, viewWidth, viewHeight,
                    gradientColors, null, Shader.TileMode.MIRROR);
        }

        // After a wish setter, the border takes the progress gradient. The flag clears on a later
        // pass, once the paint already holds this shader.
        if (squareDirty && progressShader != null && squarePaint != null) {
            if (progressShader.equals(squarePaint.getShader())) {
                squareDirty = false;
            } else {
                squarePaint.setShader(progressShader);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制背景
        if (bgPaint != null) {
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }

        if (squarePaint != null) {
            canvas.drawRoundRect(squareRect, radius, radius, squarePaint);
        }

        //绘制进度
        float percent = currentCount / maxCount;

        // progressRect is used only in the empty case; the other branches build paths from the
        // filled width w = viewWidth * percent.
        progressRect.set(0, 0, viewWidth * percent, viewHeight);

        // Zero or negative progress draws with the shader whose colors are both 0, which is
        // transparent, so nothing visible appears.
        if (percent <= 0) {

            progressPaint.setShader(emptyShader);
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);

        } else if (percent > 0 && (viewWidth * percent <= radius)) {

            // When w is at most the radius, only a slice of the left cap is filled, cut by a chord
            // at depth w. Example: radius 10 and w 5 give an angle of 60, so the arc runs from 240
            // degrees back to 120, and the fill closes along the chord.
            progressPaint.setShader(progressShader);

            startCapRect.set(0, 0, radius * 2, radius * 2);
            arcPath.reset();

            float angle = arcAngle(viewWidth * percent, radius);
            arcPath.addArc(startCapRect, 180 + angle, -2 * angle);

            canvas.drawPath(arcPath, progressPaint);

        } else if (viewWidth * percent < viewWidth - radius) {
            // Between the caps, the fill is a full left semicircle from 90 to 270 degrees plus a
            // rectangle from the radius to w.
            progressPaint.setShader(progressShader);

            startCapRect.set(0, 0, radius * 2, radius * 2);
            arcPath.reset();
            arcPath.addArc(startCapRect, 90, 180);
            arcPath.addRect(radius, 0, viewWidth * percent, radius * 2, Path.Direction.CW);

            canvas.drawPath(arcPath, progressPaint);

        } else {
            // Inside the right cap, the fill is the full left cap, a body up to viewWidth -
            // radius, and a right-cap circle whose right edge sits at w. Example: width 100,
            // radius 10 and w 95 give an overflow of 5 and an angle of 60. The arc then runs from
            // -60 to 60 degrees around x 85, filling x 90 to 95 next to the body.
            progressPaint.setShader(progressShader);

            startCapRect.set(0, 0, radius * 2, radius * 2);
            endCapRect.set(viewWidth * percent - radius * 2, 0, viewWidth * percent, radius * 2);

            float angle = arcAngle(viewWidth * percent - viewWidth + radius, radius);

            arcPath.reset();

            arcPath.addArc(startCapRect, 90, 180);
            arcPath.addRect(radius, 0, viewWidth - radius, radius * 2, Path.Direction.CW);
            arcPath.addArc(endCapRect, 0 - angle, angle * 2);

            canvas.drawPath(arcPath, progressPaint);
        }
    }

    private float arcAngle(double length, double radius) {
        // Returns acos((radius - length) / radius) in degrees, the half-angle of a chord at depth
        // length. Length 0 gives 0, the radius gives 90, and twice the radius gives 180.
        return (float) (Math.acos((radius - length) / radius) / Math.PI * 360) / 2;
    }

    private boolean isSizeUnchanged() {
        boolean ret = (viewWidth == lastWidth && viewHeight == lastHeight);
        lastWidth = viewWidth;
        lastHeight = viewHeight;
        return ret;
    }

    /**
     * 设置最大进度
     */
    public void setMaxCount(float maxCount) {
        // This does not redraw; the new max shows on the next invalidate, such as a
        // setCurrentCount call.
        this.maxCount = maxCount;
    }

    /**
     * 设置当前进度
     */
    public void setCurrentCount(float currentCount) {
        // Values above maxCount are clamped to it; negative values pass through and draw as empty.
        this.currentCount = currentCount > this.maxCount ? this.maxCount : currentCount;
        invalidate();
    }

    /**
     * 获取最大进度
     */
    public float getMaxCount() {
        return maxCount;
    }

    /**
     * 获得当前进度
     */
    public float getCurrentCount() {
        return currentCount;
    }

    public void setSquarePaint(Paint squarePaint) {
        this.squarePaint = squarePaint;
    }

    //愿望任务的渐变进度条paint
    public void setWishTaskSquarePaint() {
        // Flags equal to 1001 mark a paint installed by either wish setter, so both setters return
        // early once either one has run.
        if (this.squarePaint != null && this.squarePaint.getFlags() == 1001) {
            return;
        }
        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        p.setFlags(1001);
        squarePaint = p;

        // The new paint has no shader yet; the next onMeasure assigns progressShader to it.
        squareDirty = true;

        // Clearing the background paint makes onDraw skip the background fill.
        setBgPaint(null);
    }

    //愿望收益的渐变进度条paint
    public void setWishIncomeSquarePaint() {
        if (this.squarePaint != null && this.squarePaint.getFlags() == 1001) {
            return;
        }
        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        p.setFlags(1001);
        squarePaint = p;

        squareDirty = true;

        setBgPaint(null);
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }
}
