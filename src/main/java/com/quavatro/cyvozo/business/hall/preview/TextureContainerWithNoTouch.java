/*
 * A FrameLayout that clips its drawing to a rounded rectangle, never consumes touches, and sizes
 * its first child, when that child is a TextureView, so the video keeps its height-to-width ratio.
 * setRealHW stores the target and video sizes and requests a layout. onLayout then rebuilds the
 * clip path and calls layoutVideo, which checks the sizes and skips work if the child already
 * matches. Otherwise it computes a new size, sets it as layout params, positions the child by
 * showType, and reports the result to an optional listener.
 */
package com.quavatro.cyvozo.business.hall.preview;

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
    private static final String TAG = TextureContainerWithNoTouch.class.getSimpleName();
    /**
     * Added to offsetY, which only showType 0 and 2 use, with 2 doubling it.
     */
    private int videoTopMargin = 0;
    private RectF clipRect = new RectF();
    /**
     * Built in onLayout, so it is null before the first layout and draw skips clipping until then.
     */
    private Path clipPath;
    private int roundRadius = 0;
    /**
     * 0:按比例尽量填充整个控件
     * 1:按比例填充左右 留出屏幕上下
     * 2:按比例填充上下 留出屏幕左右
     * 3:按比例拉伸到整个控件
     */
    private int showType;
    private OnLayoutCompleteListener layoutListener;
    /**
     * Target size from setRealHW; adjustSize overwrites both with the computed child size, so a
     * later layout pass starts from those values until setRealHW is called again.
     */
    private float viewWidth;
    private float viewHeight;
    private int videoWidth;
    private int videoHeight;

    public TextureContainerWithNoTouch(Context context) {
        super(context);
        init();
    }

    public TextureContainerWithNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener l) {
        IKLog.verbose("setOnLayoutCompleteListener isNull? " + Boolean.toString(l == null));
        this.layoutListener = l;
    }

    private String getObjectString() {
        return hashCode() + " ";
    }

    private void init() {
        // A ViewGroup skips draw by default; enabling it lets the draw override apply the rounded
        // clip.
        setWillNotDraw(false);
        IKLog.verbose("init: " + getObjectString());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so that size or radius changes take effect.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath = new Path();
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }
        View firstChild = getChildAt(0);
        if (!(firstChild instanceof TextureView)) {
            return;
        }
        TextureView videoView = (TextureView) firstChild;
        layoutVideo(videoView);
    }

    /**
     * Always uses showType 0.
     */
    public void setRealHW(int w, int h, int videoWidth, int videoHeight) {
        setRealHW(0, w, h, videoWidth, videoHeight);
    }

    public void setRealHW(int showType, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        this.showType = showType;
        this.viewWidth = (float) viewWidth;
        this.viewHeight = (float) viewHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        //触发当前view的layout
        requestLayout();

        IKLog.verbose(getObjectString() + getPlayerParentWHDebugArgs() + getVideoWHDebugArgs());
    }

    public void setVideoTopMargin(int videoTopMargin) {
        this.videoTopMargin = videoTopMargin;
    }

    private void layoutVideo(TextureView player) {
        if (isIllegal(player)) {
            return;
        }

        float videoRatio = getVideoRatio();
        if (isRatioMatch(player, videoRatio)) {
            notifyLayoutComplete();
            return;
        }

        adjustSize(videoRatio, player);
        applyLayoutParams(player);

        layoutByShowType(player);
    }

    /**
     * Any zero size stops the layout, which also keeps getVideoRatio from dividing by a zero width
     * before setRealHW has run.
     */
    private boolean isIllegal(TextureView player) {
        boolean isIllegal = (player == null)
                || (getMeasuredWidth() == 0)
                || (getMeasuredHeight() == 0)
                || (videoHeight == 0)
                || (videoWidth == 0)
                || (viewWidth == 0)
                || (viewHeight == 0);
        IKLog.verbose("isIllegal? " + isIllegal);
        return isIllegal;
    }

    /**
     * Resizing is skipped only when the video ratio is within 0.05 of the target ratio and the
     * child is already measured at the video's pixel size. Example: a 720x1280 child with a
     * 720x1280 video and a 300x533 target gives 1.778 against 1.777.
     */
    private boolean isRatioMatch(TextureView player, float videoRatio) {
        // 控件宽高和视频宽高是否一致？
        boolean miscalculateRatio = Math.abs(videoRatio - viewHeight / viewWidth) < 0.05;
        boolean miscalculateH = (player.getMeasuredWidth() == videoWidth) && (player.getMeasuredHeight() == videoHeight);
        return miscalculateRatio && miscalculateH;
    }

    /**
     * Fits the width first, with height equal to viewWidth times the ratio. Only for ratios above
     * 1.6 and a showType other than 3 is the height filled instead, when that height falls short.
     * Example: a 300x600 target and a 720x1280 video give ratio 1.78 and height 533, under 600, so
     * the size becomes 337.5x600.
     */
    private void adjustSize(float videoRatio, TextureView playView) {
        if (videoRatio == 0) {
            return;
        }

        float viewParentWidth = viewWidth;
        float viewParentHeight = viewWidth * videoRatio;

        //高度足够长，且类型不是拉伸到整个控件的 showType==3 ，宽度设置为控件宽度，高度设置为拉伸后的高度
        boolean isLong = videoRatio > 1.6 ? true : false;
        if (showType != 3 && isLong) {
            //拉伸高度不足控件大小
            if (viewParentHeight < viewHeight) {
                //更新拉伸后宽度为：viewHeight / videoRatio
                viewParentWidth = viewHeight / videoRatio;
                viewParentHeight = viewHeight;
            }
        }
        viewHeight = viewParentHeight;
        viewWidth = viewParentWidth;
    }

    private void applyLayoutParams(TextureView playView) {
        // Fractional sizes are truncated, so 337.5 becomes 337.
        FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams((int) viewWidth, (int) viewHeight);
        playView.setLayoutParams(playerLp);
    }

    /**
     * Each offset is half the difference between child and container, and is positive when the
     * child overflows. Example: a child 337.5 wide in 300 gives offsetX 18, and showType 0 lays it
     * out from -18 to 319, centred. A child 168.75 high in 200 gives offsetY -15, so its top is at
     * 15.
     */
    private void layoutByShowType(TextureView playView) {
        int offsetX = (int) ((viewWidth - getMeasuredWidth()) / 2.0f);
        int offsetY = (int) ((viewHeight - getMeasuredHeight()) / 2.0f);
        offsetY += this.videoTopMargin;

        if (showType == 3) {
            playView.layout(0, 0, (int) viewWidth, (int) viewHeight);
            dispatchLayoutComplete((int) viewWidth, (int) viewHeight, 0, 0, videoHeight);
        } else if (showType == 1) {
            playView.layout(-offsetX, 0, (int) viewWidth - offsetX, (int) viewHeight);
            dispatchLayoutComplete((int) viewWidth, (int) viewHeight, -offsetX, 0, videoHeight);
        } else if (showType == 2) {
            playView.layout(-offsetX * 2, -offsetY * 2, (int) viewWidth - offsetX * 2, (int) viewHeight - offsetY * 2);
            dispatchLayoutComplete((int) viewWidth, (int) viewHeight, -offsetX * 2, -offsetY * 2, videoHeight);
        } else {
            playView.layout(-offsetX, -offsetY, (int) viewWidth - offsetX, (int) viewHeight - offsetY);
            dispatchLayoutComplete((int) viewWidth, (int) viewHeight, -offsetX, -offsetY, videoHeight);
        }
    }

    /**
     * Reports the current size with zero margins when no resize was needed.
     */
    private void notifyLayoutComplete() {
        dispatchLayoutComplete((int) viewWidth, (int) viewHeight, 0, 0, videoHeight);
    }

    private String getRatioDebugArgs() {
        return "hwRatio--" + getVideoRatio();
    }

    private String getShowTypeDebugArgs() {
        return "--showType--" + showType;
    }

    /**
     * Height over width in float, so a 720x1280 video gives 1.78 rather than integer division.
     */
    private float getVideoRatio() {
        return videoHeight / (float) videoWidth;
    }

    private String getVideoWHDebugArgs() {
        return "--mVideoWidth--" + videoWidth + "--mVideoHeight--" + videoHeight;
    }

    private String getSelfWHDebugArgs() {
        return "--width--" + getMeasuredWidth() + "--height--" + getMeasuredHeight();
    }

    private String getPlayerParentWHDebugArgs() {
        return "--mPlayerParentWidth--" + viewWidth + "--mPlayerParentHeight--" + viewHeight;
    }

    /**
     * The listener is optional; without one, only the log line runs.
     */
    private void dispatchLayoutComplete(int width, int height, int marginX, int marginY, int videoHeight) {
        IKLog.verbose(getObjectString() + ": onLayoutComplete: " + marginX + " " + marginY + "listener isNull?: " + Boolean.toString(layoutListener == null));
        if (layoutListener != null) {
            layoutListener.onLayoutComplete(width, height, marginX, marginY, videoHeight);
        }
    }

    private String getMethodTag() {
        return "initPlayer:---> ";
    }

    public interface OnLayoutCompleteListener {
        void onLayoutComplete(int width, int height, int insertLeft, int insertTop, int videoHeight);
    }

    /**
     * Never consumes a touch, so the event goes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Clips only when the radius is positive and the path has been built; a failing clipPath is
     * printed and drawing continues without the clip.
     */
    @Override
    public void draw(Canvas canvas) {
        if (roundRadius > 0.0f && clipPath != null) {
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

    /**
     * 设置圆角半径
     */
    public void setRoundLayoutRadius(int radius) {
        this.roundRadius = radius;
        // A layout is requested because the clip path is rebuilt only in onLayout.
        requestLayout();
    }
}
