/*
 * Draws a single ring arc whose sweep shows progress against a maximum, starting from one of four
 * compass points. Colour, radius, stroke width, initial progress, maximum and start direction come
 * from styled attributes, with defaults of the primary colour, 60 dp, 4 dp, 50, 100 and top.
 * Measurement can replace the radius with one fitted to an exact width, and the first draw fixes
 * the arc rectangle from it. setProgress takes a fraction, stores it scaled to the maximum and
 * redraws.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 圆环进度 View
 */
public class TaskCenterCircleProgressView extends View {

    /**
     * 矩形
     */
    @SuppressLint("DrawAllocation")
    private RectF arcBounds;

    /**
     * 画笔
     */
    private Paint paint;


    public TaskCenterCircleProgressView(Context context) {
        this(context, null);
    }

    public TaskCenterCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TaskCenterCircleProgressView, defStyleAttr, 0);
        outsideColor = ta.getColor(R.styleable.TaskCenterCircleProgressView_outside_color,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));

        outsideRadius = ta.getDimension(R.styleable.TaskCenterCircleProgressView_outside_radius,
                AndroidUnit.DP.toPx(60));

        progressWidth = ta.getDimension(R.styleable.TaskCenterCircleProgressView_outside_progress_width,
                AndroidUnit.DP.toPx(4));

        progress = ta.getFloat(R.styleable.TaskCenterCircleProgressView_progress, 50);

        maxProgress = ta.getInt(R.styleable.TaskCenterCircleProgressView_max_progress, 100);

        // Direction codes are 0 left, 1 top, 2 right and 3 bottom; any other code starts at the
        // right.
        direction = ta.getInt(R.styleable.TaskCenterCircleProgressView_direction, 1);

        // Recycled once every value is read, since the TypedArray must not be used afterwards.
        ta.recycle();

        //画笔初始化
        paint = new Paint();
        paint.setColor(outsideColor);
        paint.setStyle(Paint.Style.STROKE);//设置空心
        // The stroke is centred on the arc path, so half its width lies outside outsideRadius;
        // onMeasure adds the full width to leave room.
        paint.setStrokeWidth(progressWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
    }

    /**
     * 外圆颜色
     */
    private int outsideColor;

    /**
     * 进度宽度
     */
    private float progressWidth;

    /**
     * 外圆半径
     */
    private float outsideRadius;

    /**
     * 进度
     */
    private float progress;

    /**
     * 最大进度
     */
    private int maxProgress;

    /**
     * 开始的方向
     */
    private int direction;

    public void setProgress(float p) {
        // Expects a fraction: 0.3 with a maximum of 100 stores 30, drawn as a 108-degree sweep.
        // getProgress returns this scaled value, not the fraction.
        progress = p * maxProgress;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Both centre coordinates are derived from the width.
        float xCenter = getWidth() / 2f;
        float yCenter = getWidth() / 2f;

        //初始化矩形
        if (arcBounds == null) {
            // Built on the first draw and reused afterwards, so later radius or size changes don't
            // move the arc.
            arcBounds = new RectF(xCenter - outsideRadius,
                    yCenter  - outsideRadius,
                    xCenter  + outsideRadius,
                    yCenter  + outsideRadius);
        }

        /*
          画圆弧 ，画圆环的进度
         * public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint)
         * 方法 参数：
         * @param oval :指定圆弧的外轮廓矩形区域。
         * @oaran startAngle: 圆弧起始角度，单位为度。
         * @oaran sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
         * @oaran useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
         * @oaran paint: 绘制圆弧的画板属性，如颜色，是否填充等。
         * 左上角、水平位置为零度(3点钟)
         * 顺时针旋转.
         */

        canvas.drawArc(arcBounds,
                DirectionEnum.getDegree(direction),
                progress / maxProgress * 360,
                false, paint);
    }

    public float getProgress() {
        return progress;
    }

    public boolean hasProgress() {
        // True only for a strictly positive stored value; zero or negative counts as none.
        return progress > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度测量
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);

        // With an exact width the radius is fitted to it: 100 px wide with a 12 px stroke gives
        // radius 44, so the stroke spans exactly 0 to 100.
        if (widthMeasureMode == MeasureSpec.EXACTLY) {
            outsideRadius = (widthMeasureSize - progressWidth) / 2f;
        } else {
            // Otherwise the view asks for two radii plus one stroke width, e.g. 60 dp and 4 dp
            // give 124 dp.
            widthMeasureSize = (int) (outsideRadius * 2 + progressWidth);
        }

        //高度测量
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height is used as given; otherwise the height comes from the radius, and the
        // radius is recomputed from that truncated height.
        if (heightMeasureMode != MeasureSpec.EXACTLY) {
            heightMeasureSize = (int) (outsideRadius * 2f + progressWidth);
            outsideRadius = (heightMeasureSize - progressWidth) / 2f;
        }

        setMeasuredDimension(widthMeasureSize, heightMeasureSize);
    }

    /**
     * Maps direction codes to drawArc start angles, where 0 degrees is 3 o'clock and angles grow
     * clockwise, so top is 270.
     */
    enum DirectionEnum {
        LEFT(0, 180f),
        TOP(1, 270f),
        RIGHT(2, 0f),
        BOTTOM(3, 90f);

        private final int direction;
        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public int getDirection() {
            return direction;
        }

        public float getDegree() {
            return degree;
        }

        public boolean equalsDescription(int f) {
            return direction == f;
        }

        public static DirectionEnum getDirection(int direction) {
            // Unknown codes fall back to RIGHT, at 0 degrees.
            DirectionEnum directionEnum = RIGHT;
            for (DirectionEnum item : values()) {
                if (item.equalsDescription(direction)) {
                    directionEnum = item;
                    break;
                }
            }
            return directionEnum;
        }

    
        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            if (null == directionEnum) return 0f;
            return directionEnum.getDegree();
        }
    }
}
