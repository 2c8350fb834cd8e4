/*
 * A FrameLayout that clips everything it draws, including children, to a rounded rectangle the
 * size of its measured bounds. The radius is 3 dp converted to pixels in init. The path is rebuilt
 * after each layout pass, and draw applies it as a clip.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

/**
 * 按圆角裁剪内容的FrameLayout
 */

public class SocialCornerLinkLayout extends FrameLayout {

    private float cornerRadius = 10;
    private Path path;
    private RectF rect;

    public SocialCornerLinkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SocialCornerLinkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialCornerLinkLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        cornerRadius = DensityUtils.dpToPx(getContext(), 3.0F);
        // Without this the framework may skip draw() for a view group with no background, and the
        // clip would never be applied.
        setWillNotDraw(false);
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rect is in local coordinates and taken from the measured size, so each layout picks
        // up size changes.
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or below draws unclipped.
        if (cornerRadius > 0) {
            try {
                // The clip comes before super.draw, so the background, the content and the
                // children are all clipped.
                canvas.clipPath(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.draw(canvas);
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }


}
