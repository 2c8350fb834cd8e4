/*
 * A FrameLayout that sizes and offsets its first child, when it is a TextureView, to fit video of
 * a given size into a player area. It clips drawing to a rounded rectangle and returns false from
 * onTouchEvent. setRealHW stores the show type, player-parent size and video size and requests a
 * layout. onLayout then rebuilds the clip path and calls layoutVideo. layoutVideo stops while any
 * size is zero, and reports offset (0,0) when the ratio and the child size already match.
 * Otherwise it rescales the parent size, applies it to the TextureView and lays the view out by
 * show type. Each placement is passed to the OnLayoutCompleteListener if one is set.
 */
package com.quavatro.cyvozo.business.room.ui.widget;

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

public class TextureContainerWithNoTouch extends FrameLayout {

    /**
     * Receives the child size in pixels, the x and y offsets the child was laid out at, and the
     * video height.
     */
    public interface OnLayoutCompleteListener {
        void onLayoutComplete(int width, int height, int leftMargin, int topMargin, int videoHeight);
    }

    private static final String TAG = "TextureContainerWithNoTouch";
    private OnLayoutCompleteListener layoutListener;
    /**
     * adjustSize overwrites both parent dimensions, so after a resize they hold the scaled size
     * until setRealHW sets them again.
     */
    private float playerParentHeight;
    private float playerParentWidth;
    /**
     * Selects the placement branch in layoutVideoView: 1, 2 and 3 are special cases, and any other
     * value, 0 included, centres on both axes.
     */
    private int showType;
    private int videoHeight;
    private int videoWidth;
    private int videoTopMargin = 0;
    private Path clipPath;
    private RectF clipRect = new RectF();
    /**
     * Zero disables the rounded clip in draw.
     */
    private int roundLayoutRadius = 0;

    public TextureContainerWithNoTouch(Context context) {
        super(context);
        init();
    }

    public TextureContainerWithNoTouch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public void setOnLayoutCompleteListener(final OnLayoutCompleteListener layoutListener) {
        IKLog.info("setOnLayoutCompleteListener isNull? " + (layoutListener == null));

        this.layoutListener = layoutListener;
    }

    private String getObjectString() {
        return hashCode() + " ";
    }

    private void init() {
        // Without this flag a ViewGroup skips its own draw, and the clipping override would not
        // run.
        setWillNotDraw(false);
        IKLog.info("init: " + getObjectString());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The clip path is rebuilt on every layout from the measured size and the current radius.
        this.clipRect.set(0, 0, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        this.clipPath = new Path();
        this.clipPath.addRoundRect(this.clipRect, (float) this.roundLayoutRadius, (float) this.roundLayoutRadius, Path.Direction.CW);
        // Only the first child is placed, and only when it is a TextureView.
        if (getChildCount() >= 1) {
            View childAt = getChildAt(0);
            if ((childAt instanceof TextureView)) {
                layoutVideo((TextureView) childAt);
            }
        }
    }

    public void setRealHW(int mType, int mPlayerParentWidth, int mPlayerParentHeight, int mVideoWidth, int mVideoHeight) {
        this.showType = mType;
        this.playerParentWidth = (float) mPlayerParentWidth;
        this.playerParentHeight = (float) mPlayerParentHeight;
        this.videoWidth = mVideoWidth;
        this.videoHeight = mVideoHeight;
        requestLayout();
    }

    /**
     * Uses show type 0, which takes the default branch that centres the video on both axes.
     */
    public void setRealHW(int mPlayerParentWidth, int mPlayerParentHeight, int mVideoWidth, int mVideoHeight) {
        setRealHW(0, mPlayerParentWidth, mPlayerParentHeight, mVideoWidth, mVideoHeight);
    }


    /**
     * Does not request a layout, so the margin only takes effect on the next pass, where it is
     * added to the vertical offset.
     */
    public void setVideoTopMargin(int topMargin) {
        this.videoTopMargin = topMargin;
    }


    private void layoutVideo(TextureView textureView) {
        if (isLayoutInvalid(textureView)) {
            return;
        }
        float videoRatio = getVideoRatio();
        // A match means the video ratio is within 0.05 of the parent ratio and the child already
        // measures exactly the video size. In that case the view is left unchanged and reported at
        // (0,0).
        if (isRatioMatched(textureView, getVideoRatio())) {
            notifyLayoutCompleteAtOrigin();
        } else {
            adjustSize(videoRatio, textureView);
            setVideoLayoutParams(textureView);
            layoutVideoView(textureView);
        }
    }

    private boolean isLayoutInvalid(TextureView textureView) {
        // The zero checks also keep getVideoRatio and the parent ratio from dividing by zero.
        return textureView == null || (getMeasuredWidth() == 0) || (getMeasuredHeight() == 0) || (videoHeight == 0) || (videoWidth == 0)||(playerParentWidth == 0.0f) || (playerParentHeight == 0.0f);
    }

    private boolean isRatioMatched(TextureView textureView, float ratio) {
        return (((double) Math.abs(ratio - (playerParentHeight / playerParentWidth))) < 0.05d) && (textureView.getMeasuredWidth() == videoWidth) && (textureView.getMeasuredHeight() == videoHeight);

    }

    /**
     * The height is normally width × ratio. For ratios above 1.6, except in show type 3, a
     * computed height shorter than the parent's is raised to the parent height and the width is
     * widened to keep the ratio. Example: parent 1080×2400 with video 720×1280 (ratio about 1.78)
     * gives a height of about 1920, which is below 2400. The size therefore becomes 2400 high by
     * 1350 wide.
     */
    private void adjustSize(float ratio, TextureView textureView) {
        if (ratio == 0) {
            return;
        }
        float playParentHeight = playerParentWidth * ratio;
        boolean tooHigh = ratio > 1.6;
        if ((showType != 3) && tooHigh && playParentHeight < playerParentHeight) {
            playParentHeight = playerParentHeight;
            playerParentWidth = playerParentHeight / ratio;
        }
        playerParentHeight = playParentHeight;

    }


    private void setVideoLayoutParams(TextureView textureView) {
        // The float sizes are truncated to whole pixels here.
        textureView.setLayoutParams(new FrameLayout.LayoutParams((int) playerParentWidth, (int) playerParentHeight));
    }

    private void layoutVideoView(TextureView textureView) {
        // paddingX is half the excess width, and dx is half the excess height plus videoTopMargin.
        // Example: width 1350 in a 1080 container gives paddingX 135, so the child spans -135 to
        // 1215.
        int paddingX = (int) ((playerParentWidth - getMeasuredWidth()) / 2.0f);
        int dx = (int) ((playerParentHeight - getMeasuredHeight()) / 2.0f) + videoTopMargin;
        // Type 3 pins the view at the top-left, type 1 centres it horizontally only, and type 2
        // shifts it by twice both offsets, top margin included.
        if (showType == 3) {
            textureView.layout(0, 0, (int) playerParentWidth, (int) playerParentHeight);
            notifyLayoutComplete((int) playerParentWidth, (int) playerParentHeight, 0, 0, videoHeight);
        } else if (this.showType == 1) {
            textureView.layout(-paddingX, 0, ((int) playerParentWidth) - paddingX, (int) playerParentHeight);
            notifyLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -paddingX, 0, videoHeight);
        } else if (this.showType == 2) {
            textureView.layout(-(paddingX * 2), -(dx * 2), ((int) playerParentWidth) - (paddingX * 2), ((int) playerParentHeight) - (dx * 2));
            notifyLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -(paddingX * 2), -(dx * 2), videoHeight);
        } else {
            textureView.layout(-paddingX, -dx, ((int) playerParentWidth) - paddingX, ((int) playerParentHeight) - dx);
            notifyLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -paddingX, -dx, videoHeight);
        }
    }

    private void notifyLayoutCompleteAtOrigin() {
        notifyLayoutComplete((int) playerParentWidth, (int) playerParentHeight, 0, 0, videoHeight);
    }

    private String getRatioDebugArgs() {
        return "hwRatio--" + getVideoRatio();
    }

    private String getShowTypeDebugArgs() {
        return "--showType--" + this.showType;
    }

    private float getVideoRatio() {
        return videoHeight / ((float) this.videoWidth);
    }

    private String getVideoWHDebugArgs() {

        return "--mVideoWidth--" + this.videoWidth + "--mVideoHeight--" + this.videoHeight;
    }

    private String getSelfWHDebugArgs() {
        return "--width--" + getMeasuredWidth() + "--height--" + getMeasuredHeight();
    }

    private String getPlayerParentWHDebugArgs() {

        return "--mPlayerParentWidth--" + this.playerParentWidth + "--mPlayerParentHeight--" + this.playerParentHeight;
    }

    private void notifyLayoutComplete(int widthPx, int heightPx, int marginX, int marginY, int videoHeight) {
        IKLog.info(getObjectString() + ": onLayoutComplete: " + marginX + " " + marginY + "listener isNull?: " + (this.layoutListener == null));
        if (this.layoutListener != null) {
            this.layoutListener.onLayoutComplete(widthPx, heightPx, marginX, marginY, videoHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping applies only once a radius is set and the first layout has built the path. If
        // clipPath throws, the exception is printed and drawing continues unclipped.
        if ((((float) this.roundLayoutRadius) > 0.0f) && (this.clipPath != null)) {
            try {
                canvas.clipPath(this.clipPath);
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

    /**
     * The layout request makes onLayout rebuild the clip path with the new radius.
     */
    public void setRoundLayoutRadius(int radius) {
        this.roundLayoutRadius = radius;
        requestLayout();
    }

    private String getMethodTag() {
        return "initPlayer:---> ";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
