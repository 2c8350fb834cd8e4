/*
 * ViewPager for the three-screen room layout. It records the selected page in the shared static
 * DisplayCollisionDetector.displayMode: page 0 sets 1, page 1 sets 2, and any other page leaves
 * the value unchanged. It also catches an IllegalArgumentException thrown while intercepting
 * touches.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.userSide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;

public class ThreeScreenViewPager extends ViewPager {

    private boolean disallowIntercept = false;

    public ThreeScreenViewPager(Context context) {
        super(context);
        this.setupPageListener(context);
    }

    public ThreeScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupPageListener(context);
    }

    private void setupPageListener(Context context) {
        // Both constructors register this listener, so the mode follows every page change,
        // including those made through setCurrentItem.
        this.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    DisplayCollisionDetector.displayMode = 1;
                } else if (position == 1) {
                    DisplayCollisionDetector.displayMode = 2;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (disallowIntercept) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // If the superclass throws, the exception is logged and interception returns false, so
            // the touch goes to the children.
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
