/*
 * A TextView that draws its text several times, once per configured shadow, to stack layered
 * glows. Up to two shadows come from XML attributes, the background shadow before the outer one,
 * and addShadow appends more. onDraw first draws normally, then replays only the text for each
 * entry in list order.
 */
package com.cyvozo.gift.giftwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvozo.gift.R;

import java.util.ArrayList;

public class ShineTextView extends TextView {

    public ShineTextView(Context context) {
        super(context);

        initShadows(null);
    }

    public ShineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadows(attrs);
    }

    public ShineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initShadows(attrs);
    }

    /**
     * One shadow layer's blur radius, offset and colour, as passed to setShadowLayer.
     */
    public static class ShadowConfig {
        float radius;
        float dx;
        float dy;
        int color;

        public ShadowConfig(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
    private ArrayList<ShadowConfig> shadows;
    /**
     * Starts a fresh list on each call. Each shadow is added only when its colour attribute is
     * present, with radius and offsets defaulting to 0.
     */
    public void initShadows(AttributeSet attrs) {
        shadows = new ArrayList<ShadowConfig>();
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShineTextView);

            if(a.hasValue(R.styleable.ShineTextView_bgShadowColor)) {
                addShadow(
                        a.getFloat(R.styleable.ShineTextView_bgShadowRadius, 0.0f),
                        a.getFloat(R.styleable.ShineTextView_bgShadowDx, 0.0f),
                        a.getFloat(R.styleable.ShineTextView_bgShadowDy, 0.0f),
                        a.getColor(R.styleable.ShineTextView_bgShadowColor, 0xff000000));
            }
            if(a.hasValue(R.styleable.ShineTextView_outerShadowColor)) {
                addShadow(
                        a.getFloat(R.styleable.ShineTextView_outerShadowRadius, 0.0f),
                        a.getFloat(R.styleable.ShineTextView_outerShadowDx, 0.0f),
                        a.getFloat(R.styleable.ShineTextView_outerShadowDy, 0.0f),
                        a.getColor(R.styleable.ShineTextView_outerShadowColor, 0xff2b88f6));
            }
            a.recycle();
        }
    }

    /**
     * Shadows appended later are drawn after the earlier ones, so they paint on top; the list is
     * read on the next onDraw.
     */
    public void addShadow(float radius, float dx, float dy, int color) {
        shadows.add(new ShadowConfig(radius, dx, dy, color));
    }
    @Override
    public void onDraw(Canvas canvas) {

        // The first pass draws the text and compound drawables with whatever shadow the view
        // currently has.
        super.onDraw(canvas);
        Drawable[] drawables = getCompoundDrawables();
        // Drawables are taken off so the per-shadow passes repaint only the text, then restored in
        // the order left, top, right, bottom.
        setCompoundDrawables(null, null, null, null);
        // 每层阴影重新绘制一遍文字
        for(ShadowConfig config: shadows) {
            // Each pass sets this layer's shadow and then redraws the text over the earlier
            // passes.
            setShadowLayer(config.radius, config.dx, config.dy, config.color);
            super.onDraw(canvas);
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
