package com.quavatro.cyvozo.swipeback;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;

/**
 * An app page that closes when the user swipes it to the right, starting from the left edge and
 * moving mostly sideways over a third of the screen's width.
 */
public class HorizontalSwipeBackActivity extends CyvoZoBaseActivity {

    private static final float EDGE_FRACTION = 0.1f;
    private static final float CLOSE_FRACTION = 0.33f;

    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int width = getWindow().getDecorView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                fromEdge = width > 0 && downX <= width * EDGE_FRACTION;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                if (fromEdge && dx > width * CLOSE_FRACTION && dx > dy
                        && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    fromEdge = false;
                    finish();
                    return true;
                }
                fromEdge = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
