/*
 * Inflates the room's left panel with no child wiring, and never reports a touch as handled by
 * itself.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Room left view .
 */
public class RoomLeftView extends CustomBaseViewRelative {

    public RoomLeftView(Context context) {
        super(context);
    }

    public RoomLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_left;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false after the base handling leaves the gesture unclaimed, so a down event
        // that no child takes goes back to the parent, and this view gets no more of that gesture.
        super.onTouchEvent(event);
        return false;
    }
}
