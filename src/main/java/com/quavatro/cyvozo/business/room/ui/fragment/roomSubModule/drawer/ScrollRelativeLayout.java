/*
 * A RelativeLayout that owns a Scroller and scrolls its content to the Scroller's current position
 * on each redraw while a scroll is running. Each redraw asks for the next one, and the loop ends
 * when the Scroller reports it has finished.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ScrollRelativeLayout extends RelativeLayout {
    private Scroller scroller;
    private Context context;

    public ScrollRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done, which ends the redraw
        // loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // postInvalidate schedules another draw, and that draw calls computeScroll again for
            // the next step.
            postInvalidate();
        }
    }
}
