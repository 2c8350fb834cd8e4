/*
 * Draws a dimmed overlay with a circular hole, a connector line ending in a triangle, and a
 * caption view. All of this geometry comes from a GuideStepController through package-private
 * setters. Subclasses set colours and sizes in their constructor and build each step's caption
 * through createContent. The controller calls onShow when the tour starts and onDismiss when it
 * ends. onDraw draws nothing until every piece of geometry and the content view have been set.
 */
package com.quavatro.cyvozo.business.main.entry.legacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.main.entry.legacy.model.FloatViewState;

public abstract class GuideView extends FrameLayout {
    /**
     * SRC_OUT keeps the source only where the destination is empty. The full-view rect therefore
     * paints around the circle and clears inside it.
     */
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private Paint maskPaint;
    private Paint linePaint;
    private int maskColor;
    private int lineColor;
    private Path clipPath;
    private float clipCircleRadius;
    private PointF lineStart, lineEnd;
    private View contentView;
    private Path trianglePath;
    private float contentOffsetY;
    private float triangleWidth, triangleHeight;
    private float lineLength;
    private GuideStepController guidePlayer;
    private View jumpView;

    /**
     * GuideStepController.showGuide reads this and wraps it so the guide is dismissed after it
     * runs; a null value makes the jump button only dismiss.
     */
    protected View.OnClickListener jumpClickListener;

    public GuideView(Context context) {
        this(context, null);
    }

    protected GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // FrameLayout skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the SRC_OUT pass clears this view's
        // pixels rather than what lies beneath it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        linePaint = new Paint();
        linePaint.setStrokeWidth(AndroidUnit.DP.toPx(1f));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);

        // The jump view is inflated as a real child, unlike the caption, so it receives its own
        // clicks.
        LayoutInflater.from(context).inflate(R.layout.main_link_jump_view, this, true);
        jumpView = findViewById(R.id.tv_main_link_jump);
    }

    /**
     * getView must return a view that is already measured and laid out, because onDraw calls draw
     * on it without adding it to the hierarchy. getOffset shifts it vertically relative to the
     * triangle base.
     */
    protected interface GuideContent {
        float getOffset();

        View getView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipPath == null || lineStart == null || lineEnd == null || trianglePath == null || contentView == null) {
            return;
        }

        maskPaint.setColor(maskColor);
        linePaint.setColor(lineColor);
        // The circle is drawn first so the rect pass has a destination to cut against. The
        // xfermode is then reset so later draws with maskPaint behave normally.
        canvas.save();
        canvas.drawPath(clipPath, maskPaint);
        maskPaint.setXfermode(clearMode);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        maskPaint.setXfermode(null);
        canvas.restore();

        canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, linePaint);
        canvas.drawPath(trianglePath, linePaint);

        // Only y is translated, so the content starts at x 0 and finds its horizontal place
        // through its own layout.
        canvas.save();
        canvas.translate(0, contentOffsetY);
        contentView.draw(canvas);
        canvas.restore();
    }

    protected GuideView setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    protected GuideView setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public float getTriangleWidth() {
        return triangleWidth;
    }

    protected GuideView setTriangleWidth(float triangleWidth) {
        this.triangleWidth = triangleWidth;
        return this;
    }

    public float getTriangleHeight() {
        return triangleHeight;
    }

    protected GuideView setTriangleHeight(float triangleHeight) {
        this.triangleHeight = triangleHeight;
        return this;
    }

    public View.OnClickListener getOnJumpClickListener() {
        return jumpClickListener;
    }

    public float getLineLength() {
        return lineLength;
    }

    protected GuideView setLineLength(float lineLength) {
        this.lineLength = lineLength;
        return this;
    }

    protected GuideView setClipCircleRadius(float clipCircleRadius) {
        this.clipCircleRadius = clipCircleRadius;
        return this;
    }

    public GuideView setClipPath(Path clipPath) {
        this.clipPath = clipPath;
        return this;
    }

    public float getClipCircleRadius() {
        return clipCircleRadius;
    }

    GuideView setLineStart(PointF lineStart) {
        this.lineStart = lineStart;
        return this;
    }

    GuideView setLineEnd(PointF lineEnd) {
        this.lineEnd = lineEnd;
        return this;
    }

    GuideView setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    GuideView setTrianglePath(Path trianglePath) {
        this.trianglePath = trianglePath;
        return this;
    }

    GuideView setContentOffsetY(float contentOffsetY) {
        this.contentOffsetY = contentOffsetY;
        return this;
    }

    public GuideStepController getGuidePlayer() {
        return guidePlayer;
    }

    public void setGuidePlayer(GuideStepController guidePlayer) {
        this.guidePlayer = guidePlayer;
    }

    public View getJumpView() {
        return jumpView;
    }

    /**
     * arrow receives the quadrant index the controller computed, from 0 to 3.
     */
    abstract GuideContent createContent(FloatViewState step, int arrow);

    public abstract void onShow();

    public abstract void onDismiss();


}
