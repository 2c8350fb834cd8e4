/*
 * Horizontal scroll view that still runs the platform's touch handling but reports every touch as
 * unhandled.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class NoEventHorizontalScrollView extends HorizontalScrollView {

    public NoEventHorizontalScrollView(Context context) {
        super(context);
    }

    public NoEventHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEventHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super still processes the event, but returning false reports it as unhandled; on
        // ACTION_DOWN with no child consuming it, this view then gets no further events of that
        // gesture.
        super.onTouchEvent(ev);
        return false;
    }
}
