package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can draw a text laid out beforehand (a StaticLayout built once per message)
 * instead of laying its text out again on every measure: in TEXT_MODE_STATICLAYOUT it takes the
 * layout's size plus its padding and draws the layout; in TEXT_MODE_NORMAL it is a plain TextView.
 */
public class StaticLayoutView extends TextView {

    public enum TextMode {
        TEXT_MODE_NORMAL,
        TEXT_MODE_STATICLAYOUT
    }

    private Layout staticLayout;
    private TextMode textMode = TextMode.TEXT_MODE_NORMAL;

    public StaticLayoutView(Context context) {
        super(context);
    }

    public StaticLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayout(Layout layout, TextMode mode) {
        this.staticLayout = layout;
        this.textMode = mode;
        if (mode == TextMode.TEXT_MODE_STATICLAYOUT && layout != null) {
            setContentDescription(layout.getText());
        }
        requestLayout();
        invalidate();
    }

    public TextMode getTextMode() {
        return textMode;
    }

    private boolean drawsStaticLayout() {
        return textMode == TextMode.TEXT_MODE_STATICLAYOUT && staticLayout != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!drawsStaticLayout()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = staticLayout.getWidth() + getPaddingLeft() + getPaddingRight();
        int height = staticLayout.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawsStaticLayout()) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
