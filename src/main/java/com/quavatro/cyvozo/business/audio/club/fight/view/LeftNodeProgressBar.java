/*
 * Horizontal progress bar that fills from the right edge toward the left and marks milestone
 * positions with diamond nodes. initAttributes reads sizes from the NodeProgressBar styleable and
 * builds the paints, and onMeasure records the view size. onDraw layers the grey track, all nodes,
 * the gradient progress line and finally the nodes already reached. progress and maxProgress come
 * from BaseProgress, and node positions given to setNodeList use the same units.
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

public class LeftNodeProgressBar extends BaseProgress {

    /**
     * Diamond bounds in pixels; nodeWidth copies the styled node height (default 20), and
     * lineHeight is the bar thickness (default 5).
     */
    private float nodeHeight;
    private float nodeWidth;
    private float lineHeight;

    /**
     * Top of every node, which centres it vertically; set in onMeasure.
     */
    private float nodeTop;

    private float trackWidth;
    private int viewHeight;
    private int viewWidth;
    /**
     * Length of the filled part in pixels, recomputed in onDraw from progress so it follows
     * changes without a new measure.
     */
    private int progressWidth;

    private int progressColor;
    private int trackColor;
    /**
     * Milestones in progress units; empty by default, so no nodes are drawn until setNodeList is
     * called.
     */
    private List<Integer> nodePositions = new ArrayList<>();

    Paint leftTrackPaint;
    Paint nodeFillPaint;
    Paint nodeStrokePaint;
    Paint progressPaint;


    public LeftNodeProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LeftNodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LeftNodeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        nodeHeight = 20;
        nodeWidth = 20;
        lineHeight = 5;

        progress = 0;
        maxProgress = 100;


        progressColor = 0xff009e96;
        trackColor = android.graphics.Color.parseColor("#131A2B");

        // Values in the styleable override the defaults just assigned; the array is recycled at
        // the end of the method.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NodeProgressBar);

        nodeHeight = typedArray.getDimension(R.styleable.NodeProgressBar_nounHeight, 20);
        nodeWidth = nodeHeight;
        lineHeight = typedArray.getDimension(R.styleable.NodeProgressBar_lineHeight, 5);

        int aColor = Color.parseColor("#44F7FF");
        int bColor = Color.parseColor("#2DC8FE");
        // Gradient between the two colours along a 100 px diagonal from the origin, mirrored
        // beyond it; used for both the progress line and the reached nodes.
        LinearGradient shader = new LinearGradient(0, 0, 100, 100, aColor, bColor, Shader.TileMode.MIRROR);

        leftTrackPaint = createFillPaint(trackColor, Paint.Style.FILL, 0);
        nodeFillPaint = createStrokePaint(android.graphics.Color.parseColor("#4A629E"), Paint.Style.FILL, 0);
        nodeStrokePaint = createStrokePaint(android.graphics.Color.parseColor("#78E0E4"), Paint.Style.STROKE, 0);
        progressPaint = createFillPaint(progressColor, Paint.Style.FILL, 0);
        progressPaint.setShader(shader);


        // Keeps a node at least as tall as the line it sits on.
        if (nodeHeight < lineHeight) {
            nodeHeight = lineHeight;
        }

        typedArray.recycle();
    }

    /**
     * Stores the list itself, not a copy, and redraws.
     */
    public void setNodeList(List<Integer> nodePositions) {
        this.nodePositions = nodePositions;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        trackWidth = viewWidth;
        progressWidth = (int) (trackWidth * ((float) progress / (float) maxProgress));

        nodeTop = (viewHeight - nodeHeight) / 2;
        // Redraws after this layout pass so the first frame uses the measured size.
        post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Order matters: the progress line is drawn over the unreached nodes, and reached nodes are
     * redrawn last in the gradient paint so they sit on top of the line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressWidth = (int) (trackWidth * ((float) progress / (float) maxProgress));
        //画背景进度条
        drawLeftTrack(canvas, leftTrackPaint);
        //画未触发的节点
        drawNodes(canvas, nodeFillPaint);
        //画实际进度条
        drawProgressTrack(canvas, progressPaint);
        //画已触发的节点
        drawPassedNodes(canvas, progressPaint);
    }


    /**
     * Diamond through the top centre, middle right, bottom centre and middle left of the given
     * box.
     */
    private Path buildNodePath(float left, float top, float right, float bottom) {
        Path path = new Path();
        path.moveTo(left + nodeWidth / 2, top);
        path.lineTo(right, top + nodeHeight / 2);

        path.lineTo(left + nodeWidth / 2, bottom);
        path.lineTo(left, top + nodeHeight / 2);
        path.lineTo(left + nodeWidth / 2, top);
        return path;
    }

    /**
     * The strokeWidth argument is overwritten by lineHeight, so lines drawn with this paint are
     * lineHeight thick with rounded ends.
     */
    private Paint createFillPaint(int color, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineHeight);
        return paint;
    }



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
     * Grey part from the left edge to where the progress starts: width 400 and progressWidth 100
     * draw it from 0 to 300.
     */
    private void drawLeftTrack(Canvas canvas, Paint paint) {
        int interval = viewWidth - progressWidth;
        float startY = viewHeight / 2;
        canvas.drawLine(0, startY, interval, startY, paint);
    }

    private void drawProgressTrack(Canvas canvas, Paint paint) {
        float startX = viewWidth - progressWidth;
        float endX = viewWidth;
        float startY = viewHeight / 2;
        // Once any progress shows, pulls the end in by half the line height so the rounded cap
        // does not extend past the right edge.
        if (progressWidth > 0 && endX > (viewWidth - lineHeight / 2)) {
            endX = viewWidth - lineHeight / 2;
        }
        canvas.drawLine(startX, startY, endX, startY, paint);
    }

    private void drawNodes(Canvas canvas, Paint paint) {
        float ratio = 0;
        int width = getMeasuredWidth();
        for (Integer node : nodePositions) {
            // Nodes are placed from the right to match the fill: node 50 on width 400 with
            // maxProgress 100 gives 200, so the diamond's right edge sits 200 px from the right
            // edge.
            ratio = node * width / maxProgress;
            float left = width - ratio - nodeWidth;
            float top = nodeTop;
            float right = left + nodeWidth;
            float bottom = top + nodeHeight;
            Path path = buildNodePath(left, top, right, bottom);
            canvas.drawPath(path, paint);
            canvas.drawPath(path, nodeStrokePaint);
        }
    }

    private void drawPassedNodes(Canvas canvas, Paint paint) {
        float ratio = 0;
        int width = getMeasuredWidth();
        for (Integer node : nodePositions) {
            ratio = node * width / maxProgress;
            float left = width - ratio - nodeWidth;
            float top = nodeTop;
            float right = left + nodeWidth;
            float bottom = top + nodeHeight;
            // A node counts as reached once progress is at or beyond its position, matching how
            // far the fill has got.
            if (progress >= node) {
                Path path = buildNodePath(left, top, right, bottom);
                canvas.drawPath(path, paint);
            }
        }
    }


}
