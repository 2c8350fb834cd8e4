/*
 * Draws a square ring: the full circle is a track in the first color, and an arc from the top,
 * going clockwise, shows currentValue out of maxValue. The arc is drawn in the second color, or in
 * a gradient when that is enabled. The stroke width, colors and gradient flag come from XML
 * attributes in the constructor or from the setters. setCurrentValue only stores the value, so
 * callers call invalidate() to see it drawn.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class CountDownProgressBar extends View {
    private Paint progressPaint;       //画进度条的画笔
    private Paint backPaint;           //画背景的画笔
    private int firstColor;            //画进度条的时候的背景的颜色
    private int secondColor;           //进度条进度的颜色
    private int circleWidth;           //画背景圆和进度条的线宽
    /**
     * A currentValue equal to this fills the whole circle.
     */
    private int maxValue = 100;        //最大值
    private float currentValue;       //当前进度的值
    private float sweepAngle;         //进度条扫过的角度
    private boolean showGradient = false;   //true表示有渐变色的进度条，否则是纯色的进度条，只有在CountDownProgressBar标签中进行属性的设定的时候才有用
    private int[] gradientColors = {Color.parseColor("#2FEAD3"), Color.parseColor("#2FEAD3")};


    public CountDownProgressBar(Context context) {
        this(context, null);
    }


    public CountDownProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does not redraw; the caller must invalidate afterwards.
     */
    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public CountDownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CountDownProgressBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        // Only attributes actually set in XML are visited, so the defaults for the second color and
        // the circle width are assigned before the loop.
        secondColor = getResources().getColor(R.color.color_2FEAD3);
        circleWidth = DensityUtils.dpToPx(getContext(), 6);
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CountDownProgressBar_countDown_firstColor) {
                // Without this attribute, firstColor stays 0, which draws a fully transparent
                // track.
                firstColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.CountDownProgressBar_countDown_secondColor) {
                secondColor = a.getColor(attr, getResources().getColor(R.color.color_2FEAD3));
            } else if (attr == R.styleable.CountDownProgressBar_countDown_circleWidth) {
                // The XML value is already in pixels, unlike setCircleWidth, which takes dp.
                circleWidth = a.getDimensionPixelSize(attr,
                        DensityUtils.dpToPx(getContext(), 6));
            } else if (attr == R.styleable.CountDownProgressBar_countDown_isShowGradient) {
                showGradient = a.getBoolean(attr, false);
            }
        }
        a.recycle();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//防止边缘的锯齿
        progressPaint.setDither(true);//防抖动
        // Uses the final circleWidth after the attribute loop; setCircleWidth later updates it.
        progressPaint.setStrokeWidth(circleWidth);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);//防止边缘的锯齿
        backPaint.setDither(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取我们定义的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int phoneWidth = dm.widthPixels;
        int phoneHeight = dm.heightPixels;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the smallest of the screen and spec sizes, ignoring the spec modes. For example,
        // specs of 300 by 200 on a 1080 by 1920 screen give a 200 by 200 view.
        int squareSize = Math.min(phoneWidth, measureWidth);
        squareSize = Math.min(squareSize, Math.min(phoneHeight, measureHeight));
        measureWidth = measureHeight = squareSize;

        setMeasuredDimension(Math.min(measureWidth, measureHeight), Math.min(measureWidth, measureHeight));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is inset by half the stroke so the ring stays inside the view. For example,
        // width 200 and circleWidth 18 give center 100 and radius 91, so the stroke spans 82 to
        // 100.
        int center = getWidth() / 2;

        //画圆环的半径
        int radius = center - circleWidth / 2;

        //画进度条
        drawProgress(canvas, center, radius);

    }


    /**
     * 画进度条
     *
     * @param canvas 画布
     * @param center 中心点
     * @param radius 半径
     */
    private void drawProgress(Canvas canvas, int center, int radius) {
        // Clears any gradient from the previous draw, so the track is always a plain firstColor.
        progressPaint.setShader(null);
        progressPaint.setColor(firstColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        //画进度条的背景
        canvas.drawCircle(center, center, radius, progressPaint);

        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        // The sweep is proportional to the value. For example, 25 of 100 gives 90 degrees and 50
        // gives 180.
        float v = currentValue * (float) 360 / (float) maxValue;

        if (showGradient) {
            // The gradient runs diagonally between points inset by the stroke width and mirrors
            // beyond them.
            Shader mShader = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth, getMeasuredHeight() - circleWidth, gradientColors, null, Shader.TileMode.MIRROR);
            progressPaint.setShader(mShader);
        }

        //设置阴影
        progressPaint.setShadowLayer(10, 10, 10, Color.BLUE);

        // When a shader is set, it supplies the color, so secondColor only shows on solid bars.
        progressPaint.setColor(secondColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.sweepAngle = v * (float) 1;
        // Starts at -90 degrees (the top) and sweeps clockwise. useCenter is false, so only the
        // arc is stroked.
        canvas.drawArc(oval, -90, this.sweepAngle, false, progressPaint);

    }

    public void setCircleWidth(int circleWidth) {
        // Converts dp to pixels; for example, 6 at a density of 3 gives 18 px.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                circleWidth, getResources().getDisplayMetrics());

        progressPaint.setStrokeWidth(this.circleWidth);

        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        progressPaint.setColor(firstColor);
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        progressPaint.setColor(secondColor);
        invalidate();
    }

    /**
     * Used only when showGradient is true. With null positions, the colors are spread evenly, and
     * LinearGradient needs at least two of them.
     */
    public void setColorArray(int[] colors) {
        this.gradientColors = colors;
        invalidate();
    }


}
