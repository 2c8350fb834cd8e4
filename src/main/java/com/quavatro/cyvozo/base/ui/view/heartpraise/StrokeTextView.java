/*
 * Draws outlined text. A twin TextView is built from the same attributes, and its paint strokes
 * glyph edges in a border color. The twin is drawn just before this view's own filled text. Text,
 * visibility, layout params, measure specs and layout bounds are copied to the twin, so both
 * render the same text in the same place.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

/**
 * 带描边的TextView
 */
public class StrokeTextView extends TextView {
    /**
     * Never attached to a parent. It is only measured, laid out and drawn by hand from this view's
     * callbacks.
     */
    private TextView strokeView = null;

    public StrokeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        applyStroke();
    }

	public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		applyStroke();
	}

    public void applyStroke() {
        TextPaint tp = strokeView.getPaint();
        // A 2 px stroke in STROKE style outlines each glyph instead of filling it.
        tp.setStrokeWidth(2);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(this.getResources().getColor(R.color.inke_color_57));
        // Gravity is copied only here, so later setGravity calls on this view do not reach the
        // twin.
        strokeView.setGravity(this.getGravity());
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // The buffer type is forced to NORMAL whatever the caller asks for.
        super.setText(text, BufferType.NORMAL);
        // TextView's constructor calls setText before strokeView is assigned, so the twin is still
        // null on that first call.
        if (null != strokeView) {
            strokeView.setText(text);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        strokeView.setVisibility(visibility);
    }

    public void setBorderTextColor(final int color) {
        strokeView.setTextColor(color);
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        CharSequence s = strokeView.getText();
        // Copies the text again whenever the two differ. This covers text set during construction,
        // before the twin existed.
        if ((s == null) || (!s.equals(getText()))) {
            strokeView.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The outline is drawn first, so the normal fill paints over the inner part of the stroke
        // and only the edge stays visible.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
