/*
 * Tests whether a touch falls inside a view's screen rectangle. It compares raw screen coordinates
 * with the view's screen position plus its measured size, and edges count as inside.
 */
package com.quavatro.cyvozo.base.ui.dimen;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触控工具的封装类
 */
public class TouchUtils {

	/**
	 * 判断触控事件event是否触控在view上面
	 * @param event   手指在屏幕触点信息
	 */
	public static boolean isTouchInView(View view, MotionEvent event) {
		// A null view or event never counts as a hit.
		if (view == null || event == null) {
			return false;
		}
		float touchX = event.getRawX();
		float touchY = event.getRawY();

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();

		if (touchY >= top && touchY <= bottom && touchX >= left && touchX <= right) {
			return true;
		}
		return false;
	}

}
