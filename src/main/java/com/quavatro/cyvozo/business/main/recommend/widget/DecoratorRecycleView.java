/*
 * A FlingSpeedRecycleView that, on each touch dispatch, tells its ancestors whether they may
 * intercept touches, based on a flag set through setNestedpParent.
 */
package com.quavatro.cyvozo.business.main.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;

public class DecoratorRecycleView extends FlingSpeedRecycleView {

    /**
     * False by default, so ancestors may intercept unless a caller sets it.
     */
    private boolean nestedParent;

    public DecoratorRecycleView(Context context) {
        super(context);
    }

    public DecoratorRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setNestedpParent(boolean nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(getParent() != null) {
            // Sent on every event, since ViewGroup clears this request when a new gesture starts.
            getParent().requestDisallowInterceptTouchEvent(nestedParent);
        }
        return super.dispatchTouchEvent(ev);
    }


}
