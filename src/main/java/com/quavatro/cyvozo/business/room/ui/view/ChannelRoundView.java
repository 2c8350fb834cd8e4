/*
 * Hosts one TextureView for a video stream, can clip the whole layout to a rounded rectangle, and
 * resizes the texture so the video covers the view at a given real aspect ratio. setTextureView
 * attaches the texture for display modes 0 and 1, and setRealHW supplies the real size and
 * requests layout. Each onLayout then recomputes the texture bounds from the measured size. The
 * clip path is rebuilt on every size or radius change and is applied in draw only in mode 1.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

public class ChannelRoundView extends RelativeLayout {

    //圆角半径
    private float cornerRadius = 10;
    //圆角path
    private Path clipPath;
    //圆角矩形
    private RectF clipRect;
    /**
     * Last texture passed to setTextureView; layout adjustment acts on whichever TextureView is
     * the first child, not on this field.
     */
    private TextureView textureView;
    //视频宽高比
    private float hwRatio = 1.7391304f;
    /**
     * videoWidth/videoHeight give the source ratio and realWidth/realHeight the target ratio;
     * while either real size is zero the texture is never resized. displayMode decides whether the
     * texture is attached and whether corners are clipped.
     */
    private int videoWidth, videoHeight, measuredWidth, measuredHeight, realWidth, realHeight, displayMode;

    public ChannelRoundView(Context context) {
        super(context);
        initView();
    }

    public ChannelRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // ViewGroups skip their own draw by default; clearing the flag makes the overridden draw()
        // run so the clip can be applied.
        setWillNotDraw(false);
        clipPath = new Path();
        clipRect = new RectF();
    }

    /**
     * Rebuilds clipPath as one rounded rect over the view's current size.
     */
    private void updateClipPath() {
        // Before the first layout the size is 0x0, so the path stays empty until onSizeChanged
        // rebuilds it.
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        //给矩形填充圆角
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius
     */
    public void setRoundLayoutRadius(float cornerRadius) {
        // The path is rebuilt here and whenever the size changes; draw() only clips with it.
        this.cornerRadius = cornerRadius;
        updateClipPath();
        postInvalidate();
    }

    /**
     * 设置textureView
     *
     * @param view
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     * @param displayMode 渲染模式
     */
    public void setTextureView(TextureView view, int videoWidth, int videoHeight, int displayMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.displayMode = displayMode;
        textureView = view;
        // Earlier children are removed first, so at most one texture is shown; for modes other
        // than 0 and 1 the layout is left empty.
        clearViews();
        switch (this.displayMode) {
            case 0:
                addView(textureView);
                break;
            case 1:
                addView(textureView);
                break;
            default:
                break;
        }
    }

    //设置真实的宽高
    public void setRealHW(int videoWidth, int videoHeight, int realWidth, int realHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        // Triggers onLayout, which reapplies adjustTextureLayout with the new sizes.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first child is adjusted, and only when it is a TextureView.
        if (getChildCount() >= 1) {
            View childAt = getChildAt(0);
            if (childAt instanceof TextureView) {
                adjustTextureLayout((TextureView) childAt, videoWidth, videoHeight);
            }
        }
    }

    /**
     * 设置宽高比
     *
     * @param hwRatio
     */
    public void setHwRadio(final float hwRatio) {
        this.hwRatio = hwRatio;
    }

    private void adjustTextureLayout(final TextureView textureView, final float videoWidth, final float videoHeight) {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if (textureView == null) {
            return;
        }
        // Without measured or real sizes there is no target ratio, so the texture keeps the bounds
        // RelativeLayout gave it.
        if (viewWidth == 0 || viewHeight == 0 || realHeight == 0 || realWidth == 0) {
            return;
        }
        float finalWidth = 0.0f;
        float finalHeight = 0.0f;
        float operatorHwRatio = (float) realHeight / (float) realWidth;
        float originWhRatio = videoHeight / videoWidth;

        // Ratios closer than 0.05 count as equal; for example 1.77 against 1.78 leaves the texture
        // as laid out.
        if (Math.abs(operatorHwRatio - originWhRatio) < 0.05) {
            return;
        }

        // Example: a 720x1280 video in a 720x1280 view has ratio 1.78. Against a real ratio of 1.5,
        // the view height 1280 stays and the width becomes 1280/1.5 ≈ 853.
        if (originWhRatio > operatorHwRatio) {
            //高不变，计算宽
            finalHeight = viewHeight;
            finalWidth = viewHeight / operatorHwRatio;
        } else {
            //宽不变，计算高
            finalWidth = viewWidth;
            finalHeight = viewWidth * operatorHwRatio;
        }

        textureView.setLayoutParams(new RelativeLayout.LayoutParams((int) finalWidth, (int) finalHeight));
        textureView.setKeepScreenOn(true);

        // Shifts the texture left by half its overflow to centre it horizontally; in the example
        // above (853 - 720) / 2 = 66, so it spans -66 to 787. When the width is kept the margin is
        // 0.
        int lpMargin = (int) ((finalWidth - viewWidth) / 2f);
        if (originWhRatio > operatorHwRatio) {

            textureView.layout(-lpMargin, 0, (int) finalWidth - lpMargin, (int) finalHeight);
        } else {
            textureView.layout(-lpMargin, 0, (int) finalWidth - lpMargin, (int) finalHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping comes before super.draw so background and children are both cut to the rounded
        // shape; if clipping throws, the trace is printed and drawing goes on unclipped.
        if (displayMode == 1 && cornerRadius > 0) {
            try {
                canvas.clipPath(clipPath);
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

    public void clearViews() {
        removeAllViews();
    }
}
