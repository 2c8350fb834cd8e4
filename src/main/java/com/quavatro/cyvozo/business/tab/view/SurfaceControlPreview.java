/*
 * Hosts one TextureView for video, sizes it to a set height-to-width ratio, and in mode 1 clips
 * all drawing to a rounded rectangle. setTextureView removes any existing children and, for modes
 * 0 and 1, adds the texture; onMeasure caches the view's size, and onLayout rebuilds the clip
 * outline and positions the video. layoutVideo widens or lengthens the video so it matches the
 * ratio, then centres it when it is at least as wide as the view and otherwise aligns it to the
 * bottom-right corner. draw applies the rounded clip before any child is drawn.
 */
package com.quavatro.cyvozo.business.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.logger.IKLog;

public class SurfaceControlPreview extends RelativeLayout {

    private int videoWidth, videoHeight;
    private float roundRadius = 10.0F;
    private RectF clipRect;
    private Path clipPath;
    /**
     * Modes 0 and 1 both add the texture; only mode 1 turns on the rounded clip, and any other
     * value leaves the view empty.
     */
    private int clipMode;
    private TextureView textureView;
    /**
     * Target height-to-width ratio for the video; resetHwRadio restores this same default.
     */
    private float hwRadio = 1.7391304F;
    private int measuredWidth, measuredHeight;

    public SurfaceControlPreview(Context context) {
        super(context);
        initView();
    }

    public SurfaceControlPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setWillNotDraw(false);
        clipPath = new Path();
        clipRect = new RectF();
    }

    private void updateClipPath() {
        // Resets the path and adds a single rounded rect, so only the current outline is in the
        // clip.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
    }

    /**
     * Rebuilds the path from the current rectangle; postInvalidate lets this be called from a
     * non-UI thread.
     */
    public void setRoundLayoutRadius(float radius) {
        roundRadius = radius;
        updateClipPath();
        postInvalidate();
    }

    public void setTextureView(TextureView texture, int videoWidth, int videoHeight, int mode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        clipMode = mode;
        textureView = texture;
        // Removing old children first keeps a single video child in the layout.
        clearViews();
        switch (clipMode) {
            case 0:
                addView(textureView);
                return;
            case 1:
                addView(textureView);
                return;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for layoutVideo, which does nothing while either size is still zero.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The clip always spans the whole view, so the rounded corners follow every size change.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
        if (textureView != null) {
            layoutVideo(textureView, videoWidth, videoHeight);
        }
    }


    /**
     * Takes effect at the next layout pass; no relayout is requested here.
     */
    public void setHwRadio(float hwRadio) {
        this.hwRadio = hwRadio;
    }

    /**
     * 恢复默认值
     */
    public void resetHwRadio() {
        this.hwRadio = 1.7391304F;
    }

    /**
     * layout视频--计算比例
     *
     * @param videoWidth  videoWidth
     * @param videoHeight videoHeight
     */
    private void layoutVideo(TextureView texture, float videoWidth, float videoHeight) {
        if (texture == null) {
            return;
        }
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        // Example with the default ratio: a 720x1280 video has 1280/720 ≈ 1.78 above the ratio, so
        // width becomes 1280 / ratio = 736; a 1080x1080 video gives 1.0, so height becomes 1080 ×
        // ratio ≈ 1878.
        if (videoHeight / videoWidth > hwRadio) {
            //高度过高，以高为准。
            videoWidth = videoHeight / hwRadio;
        } else {
            //宽度过宽，以宽为准。
            videoHeight = videoWidth * hwRadio;
        }
        IKLog.info("initPlayer---> hwRadio--" + hwRadio + "--videowidth--" + videoWidth + "--videoHeight--" +
                videoHeight + "--measureWidth--" + measuredWidth + "--measureHeight--" + measuredHeight);
        // Truncating to whole pixels; the float values are still used for the comparison and the
        // bottom-right placement below.
        int mVideoWidth = (int) videoWidth;
        int mVideoHeight = (int) videoHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
        // Centring crops equally on both sides: a 736 px video in a 720 px view gets left = (720 -
        // 736) / 2 = -8.
        if (videoWidth >= measuredWidth) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            texture.setLayoutParams(layoutParams);
            texture.setKeepScreenOn(true);
            int left = (measuredWidth - mVideoWidth) / 2;
            int top = (measuredHeight - mVideoHeight) / 2;
            // Laying out directly, after super.onLayout has run, replaces the position
            // RelativeLayout just gave the texture in this pass.
            texture.layout(left, top, left + mVideoWidth, top + mVideoHeight);
        } else {
            texture.setLayoutParams(layoutParams);
            texture.setKeepScreenOn(true);
            // A video narrower than the view is pinned so its right and bottom edges meet the
            // view's.
            texture.layout(
                    (int) (measuredWidth - videoWidth),
                    (int) (measuredHeight - videoHeight),
                    measuredWidth,
                    measuredHeight
            );
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping here, before super.draw, covers the background and every child; a clip failure
        // is printed and drawing continues unclipped.
        if (clipMode == 1 && roundRadius > 0) {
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
