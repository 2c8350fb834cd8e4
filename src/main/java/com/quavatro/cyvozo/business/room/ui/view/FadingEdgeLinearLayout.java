/*
 * Linear layout that fades its children out toward the top edge. It draws them into an offscreen
 * layer and masks that layer with a vertical alpha gradient using DST_IN. Fading is off until
 * setFadeEdges(true), and the fade band defaults to 300dp, clamped to the content height.
 * dirtyFlags collects size and setting changes; dispatchDraw consumes FADING_SHADER_DIRTY by
 * rebuilding the mask rectangle and gradient lazily on the next draw.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * 顶部渐变视图.
 */
public class FadingEdgeLinearLayout extends LinearLayout {

    private static final int FADING_SHADER_DIRTY = 1;
    private static final int TWO_DIRECTION_CHANGED = 2;
    private static final int FADING_CHANGED = 4;
    private static final int ONE_DIRECTION_CHANGED = 8;

    /**
     * The gradient runs from alpha 0 at the top to opaque at the bottom of the band. Under DST_IN
     * only the source alpha matters, so children go from invisible to fully shown across the band.
     */
    private static final int[] fadeStartColors = new int[]{0, 0xFF000000};
    private static final int[] fadeEndColors = new int[]{0xFF000000, 0};

    private int fadeLength;
    private Paint fadePaint;
    private Rect fadeRect;
    private int dirtyFlags;
    private boolean fadeEdgesEnabled;

    public FadingEdgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        this.fadeLength = DensityUtils.dpToPx(AppContext.getApplication(), 300);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint.setXfermode(xfermode);
        fadeRect = new Rect();
    }

    public void setFadeSizes(int fadeLength) {
        if (this.fadeLength != fadeLength) {
            this.fadeLength = fadeLength;
            dirtyFlags |= FADING_SHADER_DIRTY;
        }
        // This invalidates whenever any dirty flag is pending, not only when the length just
        // changed.
        if (dirtyFlags != 0) {
            invalidate();
        }
    }

    public void setFadeEdges(boolean fadeEnabled) {
        // This only marks the shader dirty and requests no redraw, so the change appears on the
        // next draw.
        if (fadeEdgesEnabled != fadeEnabled) {
            fadeEdgesEnabled = fadeEnabled;
            dirtyFlags |= FADING_SHADER_DIRTY;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //宽,高发生变化,需要重新计算渐变
        if (w != oldw) {
            dirtyFlags |= FADING_CHANGED;
            dirtyFlags |= ONE_DIRECTION_CHANGED;
        }
        // The clamped fade length and the mask rectangle depend on height, so a height change
        // forces a shader rebuild.
        if (h != oldh) {
            dirtyFlags |= FADING_SHADER_DIRTY;
            dirtyFlags |= TWO_DIRECTION_CHANGED;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        boolean needDrawFade = fadeEdgesEnabled;

        //处理不可见或没有长度
        if (getVisibility() == View.GONE || (w == 0) || (h == 0)) {
            needDrawFade = false;
        }
        if (!needDrawFade) {
            super.dispatchDraw(canvas);
        } else {

            /*处理过程
           在 canvas(0, 0, w, h) 上离屏  saveLayer < xfermode >
           然后正常绘制
           最后 复原 离屏 restoreLayer <-- xfermode  dst_in 只保留重叠层
           */

            //更新渐变
            int currDirtyFlags = dirtyFlags;
            if ((currDirtyFlags & FADING_SHADER_DIRTY) == FADING_SHADER_DIRTY) {
                // Only the shader bit is cleared, so the other flags stay set.
                dirtyFlags = currDirtyFlags & (~FADING_SHADER_DIRTY);
                updateFadeShader();
            }
            //离屏
            int layerFlags = Canvas.ALL_SAVE_FLAG;
            // Children draw into this offscreen layer. The rectangle drawn with DST_IN then scales
            // the layer's alpha by the gradient, and restoreToCount composites the result back.
            // Pixels below fadeRect are never masked and stay fully visible.
            int count = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, layerFlags);
            super.dispatchDraw(canvas);
            if (fadeEdgesEnabled && fadeLength > 0) {
                canvas.drawRect(fadeRect, fadePaint);
            }
            //合并离屏
            canvas.restoreToCount(count);
        }
    }

    private void updateFadeShader() {
        //绘制测量高度
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example with no padding: a 500px-high view and a 900px fade (300dp at 3x density) clamp
        // to 500, so the gradient spans the whole height. A 1200px view keeps 0..900 faded and
        // leaves the rest opaque.
        int fadeLength = Math.min(this.fadeLength, height);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = y + fadeLength;

        fadeRect.set(x, y, right, bottom);

        final Shader shader = new LinearGradient(x, y, x, bottom, fadeStartColors, null, Shader.TileMode.CLAMP);
        fadePaint.setShader(shader);
    }
}
