/*
 * A ViewPager that still handles every touch but reports it as unhandled when it falls at or to
 * the right of a right-edge limit or at or above a top limit. It also notifies an optional
 * listener on each ACTION_DOWN, and swallows IllegalArgumentException from ViewPager's touch
 * handling.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class PartViewPager extends ViewPager {
    public interface TouchListener{
        void onTouchDown();
    }


    /**
     * topArea is compared with the view-local Y, rightArea with the screen-absolute raw X; the
     * defaults, 0 and screen width, only cut off the top edge and the right screen edge.
     */
    private float topArea = 0;
    private float rightArea=0;


    private  TouchListener touchListener;

    public PartViewPager(Context context) {
        super(context);
        rightArea = WindowUtils.getScreenWidth(AppContext.getContext());
    }

    public PartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightArea = WindowUtils.getScreenWidth(AppContext.getContext());
    }


    public void setTopArea(float top){
        topArea = top;
    }
    public void setRightArea(float width){
        // Width is measured from the right edge: a 1080 px screen with width 360 gives 720, so
        // touches at raw X 720 or more report false.
        rightArea = WindowUtils.getScreenWidth(AppContext.getContext()) - width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            if(touchListener!=null){
                touchListener.onTouchDown();
            }
        }

        // The super call runs first, so the pager still receives the event; only the returned
        // result is overridden.
        final boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        float rightX = ev.getRawX();
        float topY = ev.getY();

        if(rightX>=rightArea) return false;
        if(topY<=topArea) return false;

        return dispatchTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch ( IllegalArgumentException  e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (  IllegalArgumentException  e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
