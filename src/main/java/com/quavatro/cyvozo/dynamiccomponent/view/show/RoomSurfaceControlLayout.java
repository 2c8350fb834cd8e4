/*
 * Sizes and positions a TextureView held as the first child so that a video of known size fills a
 * player area, and clips all drawing to rounded corners. setRealHW stores the player area and
 * video size and requests layout; each onLayout then rebuilds the clip path and adjusts the
 * texture. The texture size comes from a SizeCalculator if one supplies it, otherwise from the
 * video's height-to-width ratio. showType chooses where the texture is placed, and the listener is
 * told the final size and offset.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;

public class RoomSurfaceControlLayout extends FrameLayout {
    private static final String TAG = "RoomSurfaceControlLayout";
    /**
     * Player area size; stretchSizeWithRatio overwrites both with the computed texture size, so
     * later layout passes start from that size until setRealHW is called again.
     */
    private float playerParentWidth;
    private float playerParentHeight;
    private int videoHeight;
    private int videoWidth;
    private OnLayoutCompleteListener layoutCompleteListener;
    private int showType;
    private SizeCalculator sizeCalculator;
    private RectF clipRect = new RectF();
    /**
     * Rebuilt on every layout from the measured size and roundRadius; draw uses it only when the
     * radius is positive.
     */
    private Path clipPath;
    private int roundRadius = 0;


    public interface OnLayoutCompleteListener {
        /**
         * Receives the texture's size, its offset inside this layout (negative when it overhangs)
         * and the video height.
         */
        void onLayoutComplete(int layoutWidth, int layoutHeight, int offsetX, int offsetY, int videoHeight);
    }

    public RoomSurfaceControlLayout(Context context) {
        super(context);
        initLayout();
    }

    public RoomSurfaceControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener listener) {
        this.layoutCompleteListener = listener;
    }

    public void setSizeCalculator(SizeCalculator calculator) {
        this.sizeCalculator = calculator;
    }

    private String getObjectString() {
        return this.hashCode() + " ";
    }

    private void initLayout() {
        // Without this, a ViewGroup can skip draw() and go straight to dispatchDraw, so the
        // rounded clip in draw would never apply.
        setWillNotDraw(false);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath = new Path();
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        // Only a TextureView in first position is adjusted; other children keep their normal
        // layout.
        if (getChildCount() >= 1) {
            final View childView = getChildAt(0);
            if (childView instanceof TextureView) {
                adjustTexture((TextureView) childView);
            }
        }
    }


    public void setRealHW(int pPW, int pPH, int vW, int vH) {
        // The default showType 0 centers the texture on both axes.
        setRealHW(0, pPW, pPH, vW, vH);
    }


    public void setRealHW(int showType, int pPW, int pPH, int vW, int vH) {
        this.showType = showType;
        this.playerParentWidth = pPW;
        this.playerParentHeight = pPH;
        this.videoWidth = vW;
        this.videoHeight = vH;
        this.requestLayout();//触发onLayout
    }

    private void adjustTexture(final TextureView textureView) {
        // Any zero among the measured size, video size or player area means there is nothing to
        // fit yet, so the listener is not called.
        if (isInvalidSize(textureView)) {
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) logTextureInfo(textureView);
        // Already fitted: the area's ratio is within 0.05 of the video's and the texture already
        // measures exactly the video size, so the listener gets zero offsets and no layout is
        // changed.
        if (isRatioMatched(textureView, getVideoRatio())) {
            notifyLayoutComplete();
            return;
        }
        stretchSizeWithRatio(getVideoRatio(), textureView);
        applyLayoutParams(textureView);
        layoutTextureByShowType(textureView);
    }

    private boolean isInvalidSize(TextureView textureView) {
        return textureView == null
                || this.getMeasuredWidth() == 0
                || this.getMeasuredHeight() == 0
                || this.videoHeight == 0
                || this.videoWidth == 0
                || this.playerParentWidth == 0
                || this.playerParentHeight == 0;
    }

    private boolean isRatioMatched(TextureView textureView, float ratio) {
        return Math.abs(ratio - this.playerParentHeight / this.playerParentWidth) < 0.05
                && textureView.getMeasuredWidth() == this.videoWidth
                && textureView.getMeasuredHeight() == this.videoHeight;
    }

    private void stretchSizeWithRatio(float hwRatio, TextureView textureView) {
        if (ServiceLocator.getInstance().isDebug()) logTextureInfo(textureView);
        if (sizeCalculator != null) {
            // A non-null result from the calculator is used as-is, width then height, skipping
            // both the ratio logic and the showType check.
            final int[] size = sizeCalculator.calculateSize(videoWidth, videoHeight);
            if (size != null) {
                playerParentWidth = size[0];
                playerParentHeight = size[1];
                return;
            }
        }
        if (hwRatio == 0) {
            return;
        }

        float tmpWidth = playerParentWidth;
        // Starts by filling the area's width: a 720x1280 video has a ratio of about 1.78, so a
        // 1080-wide area gives a height of 1920.
        float tmpHeight = hwRatio * tmpWidth;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("%s StretchSizeWithRatio() init hwRatio:%s tmpHeight:%s tmpWidth:%s", TAG, hwRatio, tmpHeight, tmpWidth);
        }
        // A ratio above 1.6 counts as tall. Unless showType is 3, a tall video shorter than the
        // area is grown to the area's height with the width following: an area of 1080x2340 gives
        // 1316x2340 instead of 1080x1920, cropped at the sides.
        boolean isHorizontal = hwRatio > 1.6;
        if (showType != 3) {
            if (isHorizontal && tmpHeight < playerParentHeight) {
                tmpWidth = playerParentHeight / hwRatio;
                tmpHeight = playerParentHeight;
            }
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("%s StretchSizeWithRatio() after cal tmpHeight:%s tmpWidth:%s", TAG, tmpHeight, tmpWidth);
        }
        playerParentHeight = tmpHeight;
        playerParentWidth = tmpWidth;
    }

    private void applyLayoutParams(TextureView textureView) {
        if (ServiceLocator.getInstance().isDebug()) logTextureInfo(textureView);
        // The texture gets the computed size, which may be larger than this layout.
        textureView.setLayoutParams(new LayoutParams((int) playerParentWidth, (int) playerParentHeight));
    }

    private void layoutTextureByShowType(TextureView textureView) {
        // Half the overhang on each axis: a 1316.25-wide texture in a 1080-wide layout gives
        // offsetX 118, and negating it shifts the texture left so it is centered.
        final int offsetX = (int) ((playerParentWidth - getMeasuredWidth()) / 2.0f);
        final int offsetY = (int) ((playerParentHeight - getMeasuredHeight()) / 2.0f);

        if (showType == 3) {
            // placed at the origin with the full player size
            textureView.layout(0, 0, (int) playerParentWidth, (int) playerParentHeight);
            dispatchLayoutComplete((int) playerParentWidth, (int) playerParentHeight, 0, 0, videoHeight);
        } else if (showType == 1) {
            // centered horizontally, aligned to the top
            textureView.layout(-offsetX, 0, (int) playerParentWidth - offsetX, (int) playerParentHeight);
            dispatchLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -offsetX, 0, videoHeight);
        } else if (showType == 2) {
            // shifted by twice the centering offset on both axes
            textureView.layout(-offsetX * 2, -offsetY * 2,
                    (int) playerParentWidth - offsetX * 2, (int) playerParentHeight - offsetY * 2);
            dispatchLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -offsetX * 2, -offsetY * 2, videoHeight);
        } else {
            // centered on both axes
            textureView.layout(-offsetX, -offsetY,
                    (int) playerParentWidth - offsetX, (int) playerParentHeight - offsetY);
            dispatchLayoutComplete((int) playerParentWidth, (int) playerParentHeight, -offsetX, -offsetY, videoHeight);
        }
    }

    private void notifyLayoutComplete() {
        // Offsets are 0 here because the texture already matches the video size.
        dispatchLayoutComplete((int) playerParentWidth, (int) playerParentHeight, 0, 0, videoHeight);
    }

    private void logTextureInfo(TextureView textureView) {
    }

    private String getMethodTag() {
        return "initPlayer:---> ";
    }

    private String getRatioDebugArgs() {
        return "hwRatio--" + getVideoRatio();
    }

    private String getShowTypeDebugArgs() {
        return "--showType--" + showType;
    }

    private float getVideoRatio() {
        // Height over width, e.g. 1280/720 is about 1.78.
        return videoHeight / (float) videoWidth;
    }

    private String getVideoWHDebugArgs() {
        return "--mVideoWidth--" + videoWidth + "--mVideoHeight--" + videoHeight;
    }

    private String getSelfWHDebugArgs() {
        return "--width--" + this.getMeasuredWidth() + "--height--" + this.getMeasuredHeight();
    }

    private String getPlayerParentWHDebugArgs() {
        return "--mPlayerParentWidth--" + this.playerParentWidth + "--mPlayerParentHeight--" + this.playerParentHeight;
    }

    private void dispatchLayoutComplete(int layoutWidth, int layoutHeight, int offsetX, int offsetY, int videoHeight) {
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete(layoutWidth, layoutHeight, offsetX, offsetY, videoHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip covers this view's own drawing and its children; an exception from clipPath is
        // printed and drawing continues without the clip.
        if (roundRadius > 0 && clipPath != null) {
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

    public void setRoundLayoutRadius(int radius) {
        this.roundRadius = radius;
        // Only onLayout rebuilds clipPath, so a layout pass is needed before the new radius takes
        // effect.
        this.requestLayout();//触发onLayout
    }

    public interface SizeCalculator {
        /**
         * Returns {width, height} for the texture, or null to fall back to the ratio logic.
         */
        int[] calculateSize(int videoWidth, int videoHeight);
    }
}
