/*
 * Sizes and places the first child, when it is a TextureView, so the video covers the whole
 * preview: it is scaled until it covers the target size while keeping the real video's aspect
 * ratio, then centred with the overflow lying outside the bounds. setRealHW stores the target and
 * real sizes and runs onLayout directly, and each layout pass repeats the sizing. Drawing is
 * skipped while stopped or detached.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 短视频播放预览
 */
public class ShortSurfaceControlPreview extends RelativeLayout {

    private boolean stopped = false;
    private boolean detached = false;
    private int videoWidth;
    private int videoHeight;
    private int measuredWidth;
    private int measuredHeight;

    private int realVideoWidth;
    private int realVideoHeight;
    private int fitToHeight;

    public ShortSurfaceControlPreview(Context context) {
        super(context);
        init();

    }

    public ShortSurfaceControlPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for layoutTexture, which centres against these values and does nothing while
        // either is 0.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--onLayout---> ");
        }
        super.onLayout(changed, l, t, r, b);
        View child;
        // layoutTexture runs after super.onLayout, so its explicit bounds replace the ones
        // RelativeLayout just gave the child from its layout params.
        if (this.getChildCount() >= 1) {
            child = this.getChildAt(0);
            if (child instanceof TextureView) {
                layoutTexture((TextureView) child, videoWidth, videoHeight);
            }
        }
    }


    @SuppressLint("WrongCall")
    public void setRealHW(int videoWidth, int videoHeight, int realVideoWidth, int realVideoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.realVideoWidth = realVideoWidth;
        this.realVideoHeight = realVideoHeight;
        // The four-argument form clears any earlier minimum-height setting.
        fitToHeight = 0;
        // Calling onLayout directly applies the new sizes at once instead of waiting for a layout
        // pass.
        onLayout(true, 0, 0, videoWidth, videoHeight);
    }

    @SuppressLint("WrongCall")
    public void setRealHW(int videoWidth, int videoHeight, int realVideoWidth, int realVideoHeight, int fitToHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.realVideoWidth = realVideoWidth;
        this.realVideoHeight = realVideoHeight;
        this.fitToHeight = fitToHeight;
        onLayout(true, 0, 0, videoWidth, videoHeight);
    }

    private void layoutTexture(TextureView textureView, float videowidth, float videoHeight) {
        if (textureView == null) {
            return;
        }
        // Waits until the view is measured and a real size is known, which also keeps hwRadio from
        // dividing by zero.
        if (measuredWidth == 0 || measuredHeight == 0 || realVideoHeight == 0 || realVideoWidth == 0) {
            return;
        }
        float hwRadio = realVideoHeight / (float) realVideoWidth;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("initPlayer---> hwRadio--" + hwRadio + "--videowidth--" + videoWidth
                    + "--videoHeight--" + this.videoHeight + "--measureWidth--" + measuredWidth + "--measureHeight--" + measuredHeight
                    + "--mRealVideoWidth--" + realVideoWidth + "--mRealVideoHeight--" + realVideoHeight);
        }
        //计算放大的尺寸，直到有一条边等于预览框
        float w;
        float h;
        // With a 1080x1920 target and a 1280x720 video (hwRadio 0.5625), 1.78 is greater than
        // 0.5625, so h is 1920 and w becomes 3413; a 720x1280 video has equal ratios and keeps
        // 1080x1920.
        if (videoHeight / videowidth > hwRadio) {
            w = videoHeight / hwRadio;
            h = videoHeight;
        } else {
            w = videowidth;
            h = videowidth * hwRadio;
        }
        //有预设最小高度
        if (fitToHeight != 0) {
            // When fitToHeight is set, w is raised to at least the measured height, with h
            // following the real aspect ratio.
            if (w < measuredHeight) {
                w = measuredHeight;
                h = measuredHeight * hwRadio;
            }
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("initPlayer---> hwRadio--" + hwRadio + "--videowidth--" + w
                    + "--videoHeight--" + h + "--measureWidth--" + measuredWidth + "--measureHeight--" + measuredHeight);
        }
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((int) w, (int) h);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.setKeepScreenOn(true);
        //计算居中

        int leftPadding = (int) ((w - measuredWidth) / 2f);//偏移量
        int topPadding = (int) ((h - measuredHeight) / 2f);

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--initPlayer---> leftMargin--" + leftPadding + "--topMargin--" + topPadding);
        }
        // Offsets are half the overflow on each axis; in the 3413 px example on a 1080 px wide
        // view, leftPadding is 1166, so the texture spans -1166 to 2247 and its middle lines up
        // with the view's.
        textureView.layout(-leftPadding, -topPadding,
                (int) w - leftPadding, (int) h - topPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        // Skipping super.draw leaves this layout and its children undrawn; setStopped does not
        // invalidate, so a change shows on the next draw.
        if (stopped || detached) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

}
