package com.quavatro.cyvozo.business.room.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages follow one another upwards: a room screen swipes up or down to the next
 * or the previous room. Each page is laid over the pager and moved by the pager's height, and a
 * vertical swipe is read as the pager's own horizontal one. Swiping can be switched off.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;
    private ValueAnimator slowScroll;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** The given transformer runs after each page is put in its vertical place. */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, @Nullable final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    /** Moves to the item over the given time (ms), as a drag would; at once when not smooth. */
    public void setCurrentItemSlowly(final int item, boolean smoothScroll, int duration) {
        if (slowScroll != null) {
            slowScroll.cancel();
            if (isFakeDragging()) {
                endFakeDrag();
            }
        }
        final int pages = item - getCurrentItem();
        if (!smoothScroll || pages == 0 || getWidth() == 0 || !beginFakeDrag()) {
            setCurrentItem(item, false);
            return;
        }
        final float distance = -pages * (float) getWidth();
        slowScroll = ValueAnimator.ofFloat(0, distance);
        slowScroll.setDuration(duration);
        slowScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float dragged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (isFakeDragging()) {
                    fakeDragBy(value - dragged);
                }
                dragged = value;
                if (animation.getAnimatedFraction() >= 1f && isFakeDragging()) {
                    endFakeDrag();
                }
            }
        });
        slowScroll.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /** A vertical move becomes the horizontal one the pager reads (and back). */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
