package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A layer whose content the user slides sideways off the screen ("closed") and back ("opened"),
 * as a room's controls are cleared from over the video. The close mode says the direction the
 * content leaves in: 1 to the left, 2 to the right. Opening is only started inside the open hit
 * rect. Listeners hear each open, close and the end of each scroll.
 */
public class SlideClosableRelativeLayout extends RelativeLayout {

    public interface SlidingScrollListener {
        void onScrollFinished();

        void onScrollStarted();
    }

    public interface SlidingCloseListener {
        void onSlidingClose();
    }

    public interface SlidingOpenListener {
        void onSlidingOpen();
    }

    private final Scroller scroller;
    private final int touchSlop;
    private final Rect openHitRect = new Rect();
    private int closeMode = 2;
    private boolean opened = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downScrollX;
    private SlidingScrollListener scrollListener;
    private SlidingCloseListener closeListener;
    private SlidingOpenListener openListener;

    public SlideClosableRelativeLayout(Context context) {
        this(context, null);
    }

    public SlideClosableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingCloseMode(int mode) {
        this.closeMode = mode;
    }

    public void setSlidingOpenHitRect(int left, int top, int right, int bottom) {
        openHitRect.set(left, top, right, bottom);
    }

    public void setOnSlidingScrollListener(SlidingScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnSlidingCloseListener(SlidingCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnSlidingOpenListener(SlidingOpenListener listener) {
        this.openListener = listener;
    }

    /** Puts the content at once in the opened (shown) or closed state, without telling listeners. */
    public void setInitSlidingOpenState(boolean open) {
        scroller.forceFinished(true);
        opened = open;
        scrollTo(open ? 0 : closedScrollX(), 0);
    }

    public boolean isSlidingOpened() {
        return opened;
    }

    private int closedScrollX() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return closeMode == 1 ? width : -width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag()) {
                    dragging = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollStarted();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canDrag() {
        return opened || openHitRect.isEmpty() || openHitRect.contains((int) downX, (int) downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    int target = downScrollX - (int) (event.getX() - downX);
                    int closed = closedScrollX();
                    scrollTo(Math.max(Math.min(target, Math.max(0, closed)), Math.min(0, closed)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Past a third of the way the content goes on to the other state, else it goes back. */
    private void settle() {
        int closed = closedScrollX();
        boolean close = Math.abs(getScrollX()) > Math.abs(closed) / 3;
        int target = close ? closed : 0;
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
        boolean changed = close == opened;
        opened = !close;
        invalidate();
        if (changed) {
            if (opened && openListener != null) {
                openListener.onSlidingOpen();
            } else if (!opened && closeListener != null) {
                closeListener.onSlidingClose();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            if (scroller.isFinished() && scrollListener != null) {
                scrollListener.onScrollFinished();
            }
        }
    }
}
