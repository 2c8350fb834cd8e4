package com.quavatro.cyvozo.reddot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.quavatro.cyvozo.reddot.api.RedDotBadge;

/**
 * A red-dot badge drawn in the overlay of the view it is bound to, at a corner given by a Gravity
 * value and moved by an offset. Radius and offset are in dp when their flag is set, else in pixels.
 */
public class RedDotView implements RedDotBadge {

    private final Context context;
    private final GradientDrawable dot = new GradientDrawable();
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> place();
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float radiusPx;
    private float offsetX;
    private float offsetY;
    private boolean shown;

    public RedDotView(Context context) {
        this.context = context;
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        radiusPx = toPx(4f, true);
    }

    /** The view the badge sits on; the badge starts hidden. */
    public RedDotView bindTarget(View target) {
        if (this.target != null) {
            hide();
            this.target.removeOnLayoutChangeListener(relayout);
        }
        this.target = target;
        if (target != null) {
            target.addOnLayoutChangeListener(relayout);
        }
        return this;
    }

    /** The dot has no text; the colour is kept for a badge that shows some. */
    @Override
    public RedDotBadge setTextColor(int mTextColor) {
        return this;
    }

    @Override
    public RedDotBadge setBackgroundColor(int mBadgeBackgroundColor) {
        dot.setColor(mBadgeBackgroundColor);
        return this;
    }

    @Override
    public RedDotBadge setGravity(int mPosition) {
        gravity = mPosition;
        place();
        return this;
    }

    /** The dot appears and goes at once. */
    @Override
    public RedDotBadge setAnimated(boolean mIsAnimated) {
        return this;
    }

    @Override
    public RedDotBadge setOffset(float x, float y, boolean isDp) {
        offsetX = toPx(x, isDp);
        offsetY = toPx(y, isDp);
        place();
        return this;
    }

    @Override
    public RedDotBadge setDotRadius(float mBadgeDotRadius, boolean isDp) {
        radiusPx = toPx(mBadgeDotRadius, isDp);
        place();
        return this;
    }

    @Override
    public void hide() {
        if (shown && target != null) {
            target.getOverlay().remove(dot);
        }
        shown = false;
    }

    @Override
    public void show() {
        if (!shown && target != null) {
            target.getOverlay().add(dot);
            shown = true;
            place();
        }
    }

    /** Hides the badge and lets go of its view. */
    @Override
    public void dismiss() {
        bindTarget(null);
    }

    @Override
    public void setVisible(boolean mIsVisible) {
        if (mIsVisible) {
            show();
        } else {
            hide();
        }
    }

    private void place() {
        if (target == null) {
            return;
        }
        int size = Math.round(radiusPx * 2);
        Rect container = new Rect(0, 0, target.getWidth(), target.getHeight());
        Rect bounds = new Rect();
        Gravity.apply(gravity, size, size, container, Math.round(offsetX), Math.round(offsetY), bounds,
                target.getLayoutDirection());
        dot.setBounds(bounds);
        target.invalidate();
    }

    private float toPx(float value, boolean isDp) {
        return isDp ? value * context.getResources().getDisplayMetrics().density : value;
    }
}
