/*
 * Tests whether a touch falls inside a view's on-screen bounds. It compares the event's raw screen
 * coordinates with getLocationOnScreen plus the view's measured size.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.view.MotionEvent;
import android.view.View;

public class ViewHitTester {

	public static boolean isViewTouched(View view, MotionEvent event) {
		return isPointInView(view, (int)event.getRawX(), (int)event.getRawY());
	}

	public static boolean isPointInView(View view, int x, int y) {
		if (view == null) {
			return false;
		}
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		// Edges are inclusive, so a point on the right or bottom edge counts as inside. A null
		// view never matches.
		return y >= top && y <= bottom && x >= left && x <= right;
	}

}
