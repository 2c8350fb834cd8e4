/*
 * ViewPager that forwards down and up events to one listener and move events to another, then lets
 * the parent class decide interception unchanged.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends MultiTouchViewPager {
	
	private OnViewPagerTouchEventListener touchEventListener;
	private OnViewPagerTouchMoveEventListener touchMoveListener;

	public TouchViewPager(Context context) {
		super(context);
	}
	
	public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Events arrive here only through onInterceptTouchEvent: once the pager intercepts and
		// starts dragging, later moves and the up go to onTouchEvent and are not forwarded.
		// getAction() is not masked, so pointer-indexed actions and ACTION_CANCEL are not
		// forwarded.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchEventListener != null) {
				touchEventListener.onTouchDown(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchEventListener != null) {
				touchEventListener.onTouchUp(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMoveListener != null) {
				touchMoveListener.onTouchMove(event);
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	public void setOnViewPagerTouchEventListener(OnViewPagerTouchEventListener listener){
		this.touchEventListener = listener;
	}
	
	public void setOnViewPagerTouchMoveEventListener(OnViewPagerTouchMoveEventListener listener){
		this.touchMoveListener = listener;
	}
	
	public interface OnViewPagerTouchEventListener {
		void onTouchDown(MotionEvent event);
		void onTouchUp(MotionEvent event);
	}
	
	public interface OnViewPagerTouchMoveEventListener {
		void onTouchMove(MotionEvent event);
	}
}
