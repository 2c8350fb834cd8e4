/*
 * Draws a horizontal progress bar with diamond-shaped markers at given progress values. Styled
 * attributes fix the marker size and line thickness at construction. Measuring caches the view
 * size, the bar width and the markers' vertical position. Each draw recomputes the filled length
 * from progress and maxProgress, then stacks four layers: the unfilled track, every marker, the
 * gradient fill, and a gradient diamond over each marker the progress has reached.
 */
package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

public class RightNodeProgressBar extends BaseProgress {

    private int progressColor;
    private int backgroundColor;

    Paint barPaint;
    Paint nodeFillPaint;
    Paint nodeStrokePaint;

    Paint progressPaint;

    private float barWidth;
    private float lineHeight;

    /**
     * Pixel length of the filled part, computed as barWidth * progress / maxProgress; for example,
     * 300 px at progress 40 of 100 gives 120.
     */
    private int progressWidth;

    private float nodeWidth;
    private float nodeHeight;
    private float nodeTop;

    private int measuredWidth;
    private int measuredHeight;

    /**
     * Marker positions, on the same scale as progress and maxProgress; it starts empty, so no
     * markers are drawn until setNodeList is called.
     */
    private List<Integer> nodeList = new ArrayList<>();

    public RightNodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RightNodeProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RightNodeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // These starting sizes hold only until the TypedArray is read below, which replaces them
        // with the attribute values or the defaults of 20 and 5.
        nodeHeight = 50;
        nodeWidth = 50;
        lineHeight = 25;

        maxProgress = 100;
        progress = 0;
        progressColor = 0xFF009E96;
        backgroundColor = Color.parseColor("#463339");

        // The nounHeight attribute sizes the marker and is used for both width and height, so the
        // diamond sits in a square box.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NodeProgressBar);
        nodeHeight = ta.getDimension(R.styleable.NodeProgressBar_nounHeight, 20);
        nodeWidth = nodeHeight; //设置宽高相等
        lineHeight = ta.getDimension(R.styleable.NodeProgressBar_lineHeight, 5);

        int mStartColor = Color.parseColor("#FF9EE6");
        int mEntColor = Color.parseColor("#FF239F");
        // The gradient spans (0,0) to (100,100) in canvas pixels and mirrors outside that span, so
        // a longer fill repeats the two colors back and forth instead of stretching them.
        Shader mShader = new LinearGradient(0, 0, 100, 100, mStartColor, mEntColor, Shader.TileMode.MIRROR);

        // The paints are built after lineHeight is read because createFillPaint sets their stroke
        // width to lineHeight, which becomes the thickness of the track and the fill.
        barPaint = createFillPaint(backgroundColor, Paint.Style.FILL, 0);

        //指示点（里面实心）
        nodeFillPaint = createStrokePaint(Color.parseColor("#B64C6D"), Paint.Style.FILL, 0);
        //指示点（边框）
        nodeStrokePaint = createStrokePaint(Color.parseColor("#FFAEDB"), Paint.Style.STROKE, 0);
        //进度条
        progressPaint = createFillPaint(progressColor, Paint.Style.FILL, 0);
        progressPaint.setShader(mShader);

        //节点高度不能小于线条高度
        if (nodeHeight < lineHeight) {
            //高度强制一致
            nodeHeight = lineHeight;
        }
        ta.recycle();
    }

    /**
     * Stores the given list by reference and requests a redraw.
     */
    public void setNodeList(List<Integer> nodeList) {
        this.nodeList = nodeList;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The draw methods read these cached sizes, so a draw before the first measure sees zero
        // width and height.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // The markers are centred vertically; for example, a 40 px tall view with 20 px markers
        // gives nodeTop 10.
        barWidth = measuredWidth;
        //设置进度宽度
        progressWidth = (int) (barWidth * ((float) progress / maxProgress));

        //节点左上角Y轴坐标
        nodeTop = (measuredHeight - nodeHeight) / 2;
        // The invalidate is posted to the message queue, so the redraw runs after this measure
        // pass instead of being requested from inside it.
        post(new Runnable() {
            @Override
            public void run() {
                RightNodeProgressBar.this.invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress may have changed since the last measure, so the filled length is recomputed
        // here; each later layer covers the earlier ones.
        super.onDraw(canvas);

        //设置进度宽度
        progressWidth = (int) (barWidth * ((float) progress / maxProgress));

        //进度条总背景
        drawProgressLine(canvas, barPaint);

        //节点背景
        drawNodes(canvas, nodeFillPaint);

        //进度条
        drawProgressFill(canvas, progressPaint);

        //节点进度
        drawReachedNodes(canvas, progressPaint);
    }

    //构建菱形节点路径
    private Path buildNodePath(float left, float top, float right, float bottom) {
        // Traces a diamond through the midpoints of the box edges: top centre, right middle,
        // bottom centre, left middle, then back to the top. The midpoints come from nodeWidth and
        // nodeHeight rather than from the box, so callers pass a box of exactly that size.
        Path path = new Path();
        path.moveTo(left + nodeWidth / 2, top);
        path.lineTo(right, top + nodeHeight / 2);
        path.lineTo(left + nodeWidth / 2, bottom);
        path.lineTo(left, top + nodeHeight / 2);
        path.lineTo(left + nodeWidth / 2, top);
        return path;
    }

    /**
     * 填充
     * @param color
     * @param style 画笔风格
     * @param strokeWidth
     * @return
     */
    private Paint createFillPaint(int color, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // This overrides the strokeWidth argument, so every fill paint strokes at lineHeight; with
        // the round cap, each line extends lineHeight / 2 past both ends.
        paint.setStrokeWidth(lineHeight);
        return paint;
    }

    /**
     * 边界
     * @param color
     * @param style 画笔风格
     * @param strokeWidth
     * @return
     */
    private Paint createStrokePaint(int color, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * 绘制进度条总背景
     * @param canvas
     * @param paint
     */
    private void drawProgressLine(Canvas canvas, Paint paint) {
        // The track starts lineHeight past the end of the fill so that the two round caps meet;
        // with lineHeight 5 and progressWidth 120, both caps reach 122.5.
        float startX = lineHeight + progressWidth;
        float startY = measuredHeight / 2;
        canvas.drawLine(startX, startY, barWidth + nodeHeight / 2, startY, paint);
    }

    /**
     * 绘制进度条
     * @param canvas
     * @param paint
     */
    private void drawProgressFill(Canvas canvas, Paint paint) {
        float startX = 0;
        float endX = startX + progressWidth;
        float startY = measuredHeight / 2;

        // Keeps the fill's round cap inside the view; with width 300 and lineHeight 5, endX is
        // capped at 297.5, so the cap ends at 300.
        if (progressWidth > 0) {
            if (endX > measuredWidth - lineHeight / 2) {
                endX = measuredWidth - lineHeight / 2;
            }
        }
        canvas.drawLine(startX, startY, endX, startY, paint);
    }

    /**
     * 绘制节点背景
     * @param canvas
     * @param paint
     */
    private void drawNodes(Canvas canvas, Paint paint) {
        float left;
        int total = getMeasuredWidth();
        // Each marker's left edge sits at its value's share of the measured width; for example,
        // value 50 of 100 on 300 px gives left 150, so the diamond extends to the right of that
        // point. The fill is drawn first and the outline second, from the same path.
        for (Integer node : nodeList) {

            Path path = null;
            //节点左侧X轴坐标
            left = total * node / maxProgress;

            path = buildNodePath(left, nodeTop, left + nodeWidth, nodeTop + nodeHeight);
            //绘制里面轮廓
            canvas.drawPath(path, paint);

            //绘制节点边框
            canvas.drawPath(path, nodeStrokePaint);
        }
    }

    /**
     * 绘制走过的节点
     * @param canvas
     * @param paint
     */
    private void drawReachedNodes(Canvas canvas, Paint paint) {
        float left;
        int total = getMeasuredWidth();
        for (Integer node : nodeList) {

            Path path = null;
            //节点左侧X轴坐标
            left = total * node / maxProgress;

            float top = nodeTop;
            float right = left + nodeWidth;
            float bottom = top + nodeHeight;

            // Only markers at or below the current progress are painted; for example, progress 60
            // with markers 30, 60 and 90 paints the first two.
            if (progress >= node) {
                path = buildNodePath(left, top, right, bottom);
                //绘制里面轮廓
                canvas.drawPath(path, paint);
            }
        }
    }
}
