package com.quavatro.cyvozo.swipeback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A container that a page's whole content is moved into so that the content can be dragged off to the
 * right with a finger. Listeners hear the drag's progress on both axes (0 = in place, 1 = fully off).
 */
public class FullSwipeBackLayout extends FrameLayout {

    public interface OnSwipeProgressChangedListener {
        void onChanged(float xProgress, float yProgress);
    }

    private final List<OnSwipeProgressChangedListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeGestureEnable = true;
    private boolean dragging;
    private float downX;
    private float downY;

    public FullSwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnSwipeProgressChangedListener(OnSwipeProgressChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setSwipeGestureEnable(boolean enable) {
        swipeGestureEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeGestureEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeGestureEnable || !dragging) {
            return super.onTouchEvent(ev);
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        int width = Math.max(1, getWidth());
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationX(dx);
                }
                notifyProgress(dx / width);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && dx > width / 3f;
                if (content != null) {
                    content.setTranslationX(close ? width : 0);
                }
                notifyProgress(close ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }

    private void notifyProgress(float x) {
        float progress = Math.min(1f, x);
        for (OnSwipeProgressChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged(progress, 0f);
        }
    }
}
