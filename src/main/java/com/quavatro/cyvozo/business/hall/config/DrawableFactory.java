/*
 * Builds a solid-color rectangle GradientDrawable whose corners are rounded by the given radius,
 * in pixels as GradientDrawable expects.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {

	public static Drawable createRoundedDrawable(int cornerRadius, int backgroundColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backgroundColor);
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(cornerRadius);
		return drawable;
	}

}
