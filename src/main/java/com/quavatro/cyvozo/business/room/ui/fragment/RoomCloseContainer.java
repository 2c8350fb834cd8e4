/*
 * Inflates a room close panel whose children receive only gestures that start on the close view.
 * The choice is made once per gesture on ACTION_DOWN and kept in a field, so the move and up
 * events follow what the down event decided. Every other gesture is reported as consumed, so views
 * beneath this container never receive it.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Room close container .
 */
public class RoomCloseContainer extends CustomBaseViewRelative {
    private View closeView;
    private boolean dispatchToChildren;

    public RoomCloseContainer(Context context) {
        super(context);
    }

    public RoomCloseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_close;
    }

    @Override
    protected void initViews() {
        closeView = findViewById(R.id.room_close);
    }

    /**
     * On ACTION_DOWN the hit test against the close view decides whether the gesture is
     * dispatched to children; other gestures are returned as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are screen-relative, which matches the getLocationOnScreen
                // values that isTouchInside compares them against.
                int currentX = (int) ev.getRawX();
                int currentY = (int) ev.getRawY();

                dispatchToChildren = isTouchInside(closeView, currentX, currentY);
                break;
            }
        }
        if (dispatchToChildren) {
            return super.dispatchTouchEvent(ev);
        }
        // Consumes touch events outside the close view without dispatching them to children
        return true;
    }

    private boolean isTouchInside(View v, int currentX, int currentY) {
        if (v == null) {
            return false;
        }
        int[] location = {0, 0};
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        // Edges are inclusive. A close view at screen (100, 200) measuring 40 by 40 accepts x from
        // 100 to 140 and y from 200 to 240. A null view yields false, so every gesture is then
        // consumed.
        return (currentY >= top && currentY <= bottom && currentX >= left && currentX <= right);
    }
}
