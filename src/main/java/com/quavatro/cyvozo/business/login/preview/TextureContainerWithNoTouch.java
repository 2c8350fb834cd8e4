/*
 * Sizes and positions a TextureView first child so a video of known pixel size fills this
 * container, clips drawing to an optional rounded rectangle, and never consumes touches itself.
 * setRealHW stores the sizes and requests a layout; onLayout rebuilds the clip path and runs
 * layoutVideo, which checks the inputs, enlarges the target for tall videos, applies it as the
 * child's LayoutParams and places the child according to showType. Each placement reports the
 * final size and offsets to the OnLayoutCompleteListener.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.logger.IKLog;

public class TextureContainerWithNoTouch extends FrameLayout
{
    private static final String TAG = "TextureContainerWithNoTouch";

    /**
     * Target video size, seeded from setRealHW's parent size; adjustParentSize overwrites both, so
     * later layout passes start from the adjusted values until setRealHW runs again.
     */
    private float mPlayerParentWidth;
    private float mParentHW;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Selects the placement: 3 pins the view at the origin and skips the tall-video stretch, 1
     * centers horizontally only, 2 doubles both offsets, and any other value centers on both axes.
     */
    private int showType;
    /**
     * Added to the vertical offset, so a positive value raises the view; it takes effect on the
     * next layout, because the setter requests none.
     */
    private int mVideoTopMargin = 0;

    private Path clipPath;
    private RectF roundRect = new RectF();
    private int roundLayoutRadius = 0;
    private OnLayoutCompleteListener layoutListener;

    public interface OnLayoutCompleteListener
    {
        void onLayoutComplete(int width, int height, int xOffset, int yOffset, int hw);
    }

    public TextureContainerWithNoTouch(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init();
    }

    public TextureContainerWithNoTouch(Context context)
    {
        super(context);
        init();
    }

    public void setOnLayoutCompleteListener(
            OnLayoutCompleteListener onLayoutCompleteListener)
    {
        IKLog.verbose("setOnLayoutCompleteListener isNull? " + (onLayoutCompleteListener == null));

        this.layoutListener = onLayoutCompleteListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // The container itself never consumes a touch, so events reaching its onTouchEvent fall
        // back to the parent.
        return false;
    }

    private String getObjectString()
    {
        return this.hashCode() + " ";
    }

    private void init()
    {
        // ViewGroups are marked will-not-draw by default, which lets the framework skip draw();
        // clearing the flag makes the draw override below run so the rounded clip applies.
        setWillNotDraw(false);

        IKLog.verbose("init: " + getObjectString());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        this.roundRect.set(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        this.clipPath = new Path();
        this.clipPath.addRoundRect(this.roundRect, (float) this.roundLayoutRadius, (float) this.roundLayoutRadius, Path.Direction.CW);
        // Only the first child is laid out here, and only when it is a TextureView; any other
        // children keep FrameLayout's placement.
        if (getChildCount() >= 1)
        {
            View childAt = getChildAt(0);
            if (childAt instanceof TextureView)
            {
                layoutVideo((TextureView) childAt);
            }
        }
    }

    public void setRealHW(int parentWidth, int parentHeight, int videoWidth, int videoHeight)
    {
        setRealHW(0, parentWidth, parentHeight, videoWidth, videoHeight);
    }

    public void setRealHW(int i, int parentWidth, int parentHeight, int videoWidth, int videoHeight)
    {
        this.showType = i;
        this.mPlayerParentWidth = parentWidth;
        this.mParentHW = parentHeight;
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        requestLayout();
    }


    public void setVideoTopMargin(int i)
    {
        this.mVideoTopMargin = i;
    }

    private void layoutVideo(TextureView view) {
        // Zero sizes stop here, before getVideoRatio and the ratio check divide by them; the child
        // keeps its placement and no listener call is made.
        if (isLayoutInvalid(view)) {
            return;
        }

        float videoRatio = getVideoRatio();
        if (isRatioMatched(view, videoRatio)) {
            dispatchLayoutCompleteAtOrigin();
            return;
        }

        adjustParentSize(videoRatio, view);
        // setLayoutParams requests another layout, so this path runs again with the adjusted
        // sizes.
        setVideoLayoutParams(view);
        layoutVideoView(view);
    }

    private boolean isLayoutInvalid(TextureView view) {
        return view == null
                || getMeasuredWidth() == 0
                || getMeasuredHeight() == 0
                || mVideoHeight == 0
                || mVideoWidth == 0
                || mPlayerParentWidth == 0.0f
                || mParentHW == 0.0f;
    }

    private boolean isRatioMatched(TextureView view, float ratio) {
        // Matches when the target's height-to-width ratio is within 0.05 of the video's and the
        // child already measures exactly the video's pixel size.
        return Math.abs(ratio - (mParentHW / mPlayerParentWidth)) < 0.05
                && view.getMeasuredWidth() == mVideoWidth
                && view.getMeasuredHeight() == mVideoHeight;
    }

    // Tall videos (ratio above 1.6) are stretched to the parent height unless showType is 3.
    private void adjustParentSize(float videoRatio, TextureView view) {
        if (videoRatio == 0.0f) {
            return;
        }

        float width = mPlayerParentWidth;
        float height = videoRatio * width;
        boolean isWideVideo = videoRatio > 1.6;
        // Example: target 1080x2400 and video 1080x1920 (ratio 1.778) give height 1920, under
        // 2400, so the width becomes 2400/1.778=1350 and the height 2400, overflowing sideways; a
        // 1920x1080 video (0.5625) keeps width 1080 and height 607.5.
        boolean shouldAdjust = (showType != 3) && isWideVideo && (height < mParentHW);

        if (shouldAdjust) {
            width = mParentHW / videoRatio;
            height = mParentHW;
        }

        mParentHW = height;
        mPlayerParentWidth = width;
    }

    private void setVideoLayoutParams(TextureView view) {
        view.setLayoutParams(new LayoutParams((int) mPlayerParentWidth, (int) mParentHW));
    }

    private void layoutVideoView(TextureView view) {
        // Each offset is half the target's overflow, so negating it centers the view: a 1350-wide
        // target in a 1080-wide container gives offsetX 135 and a span of -135 to 1215.
        int offsetX = (int) ((mPlayerParentWidth - getMeasuredWidth()) / 2.0f);
        int offsetY = (int) ((mParentHW - getMeasuredHeight()) / 2.0f) + mVideoTopMargin;

        if (showType == 3) {
            layoutFullscreen(view, offsetX);
        } else if (showType == 1) {
            layoutWithLeftOffset(view, offsetX);
        } else if (showType == 2) {
            layoutWithDoubleOffset(view, offsetX, offsetY);
        } else {
            layoutCentered(view, offsetX, offsetY);
        }
    }

    private void layoutFullscreen(TextureView view, int offsetX) {
        view.layout(0, 0, (int) mPlayerParentWidth, (int) mParentHW);
        dispatchLayoutComplete((int) mPlayerParentWidth, (int) mParentHW, 0, 0, mVideoHeight);
    }

    private void layoutWithLeftOffset(TextureView view, int offsetX) {
        view.layout(-offsetX, 0, (int) mPlayerParentWidth - offsetX, (int) mParentHW);
        dispatchLayoutComplete((int) mPlayerParentWidth, (int) mParentHW, -offsetX, 0, mVideoHeight);
    }

    private void layoutWithDoubleOffset(TextureView view, int offsetX, int offsetY) {
        // Doubling the offsets aligns the far edges instead of centering: with offsetX 135 the
        // view spans -270 to 1080, flush with the right edge, and vertically the bottom lines up
        // when the top margin is 0.
        view.layout(-offsetX * 2, -offsetY * 2, (int) mPlayerParentWidth - offsetX * 2, (int) mParentHW - offsetY * 2);
        dispatchLayoutComplete((int) mPlayerParentWidth, (int) mParentHW, -offsetX * 2, -offsetY * 2, mVideoHeight);
    }

    private void layoutCentered(TextureView view, int offsetX, int offsetY) {
        view.layout(-offsetX, -offsetY, (int) mPlayerParentWidth - offsetX, (int) mParentHW - offsetY);
        dispatchLayoutComplete((int) mPlayerParentWidth, (int) mParentHW, -offsetX, -offsetY, mVideoHeight);
    }

    private void dispatchLayoutCompleteAtOrigin() {
        dispatchLayoutComplete((int) mPlayerParentWidth, (int) mParentHW, 0, 0, mVideoHeight);
    }

    private String getMethodTag()
    {
        return "initPlayer:---> ";
    }

    private String getRatioDebugArgs()
    {
        return "hwRatio--" + getVideoRatio();
    }

    private String getShowTypeDebugArgs()
    {
        return "--showType--" + this.showType;
    }

    /**
     * Height over width as a float, so portrait videos give values above 1; 1080x1920 gives 1.778.
     */
    private float getVideoRatio() {
        return (float) this.mVideoHeight / this.mVideoWidth;
    }

    private String getVideoWHDebugArgs()
    {
        return "--mVideoWidth--" + this.mVideoWidth + "--mVideoHeight--" + this.mVideoHeight;
    }

    private String getSelfWHDebugArgs()
    {
        return "--width--" + getMeasuredWidth() + "--height--" + getMeasuredHeight();
    }

    private String getPlayerParentWHDebugArgs()
    {
        return "--mPlayerParentWidth--" + this.mPlayerParentWidth + "--mPlayerParentHeight--" + this.mParentHW;
    }

    private void dispatchLayoutComplete(int width, int parentHeight, int leftOffset, int topOffset, int videoHW)
    {
        IKLog.verbose(getObjectString() + ": onLayoutComplete: " + leftOffset + " " + topOffset + "listener isNull?: " + (this.layoutListener == null));

        if (this.layoutListener != null)
        {
            this.layoutListener.onLayoutComplete(width, parentHeight, leftOffset, topOffset, videoHW);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Clipping applies only for a positive radius after a layout has built the path; if
        // clipPath throws, the stack trace is printed and drawing continues unclipped.
        if (this.roundLayoutRadius > 0.0f && this.clipPath != null)
        {
            try
            {
                canvas.clipPath(this.clipPath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        super.draw(canvas);
    }

    @Override
    public void setVisibility(int i)
    {
        super.setVisibility(i);
    }

    /**
     * 设置圆角
     */
    public void setRoundLayoutRadius(int radius)
    {
        this.roundLayoutRadius = radius;
        // The clip path is rebuilt only in onLayout, so a new radius needs a layout to take
        // effect.
        requestLayout();
    }
}
