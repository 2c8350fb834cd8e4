/*
 * Adapts the hall layout to wide screens. isLongScreen is true only in landscape with a
 * width/height ratio of at most 1.5. In that case the frame is sized to a 16:9 box horizontally
 * centered, and four columns are used instead of two.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.AppContext;

public class ScreenLayoutUtil {

	public static boolean isLongScreen() {
		int width = AppContext.getScreenSize().getWidth();
		int height = AppContext.getScreenSize().getHeight();
		// Examples: 1600x1200 gives 1.33, so true; 1920x1080 gives 1.78, so false; any portrait
		// size is false.
		return width > height && width * 1.00f / height <= 1.5f;
	}

	public static int getAdaptedHeight(int width) {
		return isLongScreen() ? computeHeightForWidth(width) : AppContext.getScreenSize()
				.getHeight();
	}

	/**
	 * Returns getAdaptedHeight of the screen width: 9/16 of it on wide screens (1600 gives 900),
	 * otherwise the screen height.
	 */
	public static int getAdaptedWidth() {
		int width = AppContext.getScreenSize().getWidth();
		return getAdaptedHeight(width);
	}

	public static void applyLayoutParams(FrameLayout view) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		if (isLongScreen()) {
			params.width = getAdaptedWidth();
			params.height = AppContext.getScreenSize().getWidth();
			params.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER_HORIZONTAL;
		}
		view.setLayoutParams(params);
	}

	public static int getColumnCount() {
		return isLongScreen() ? 4 : 2;
	}

	public static int computeHeightForWidth(int width) {
		return (int)(width * 9.0f / 16.0f);
	}
}
