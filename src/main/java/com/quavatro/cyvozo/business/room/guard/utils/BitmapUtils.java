/*
 * Bitmap helpers for fan-team visuals: one scales a badge image to the title row height, and the
 * other falls back to the bundled chat background.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.businessspecific.R;

public class BitmapUtils {
	public static Bitmap scaleToTitleHeight(Bitmap source) {
		if (source == null) {
			return null;
		}
		int height = DensityUtils.dpToPx(AppContext.getContext(), 15f);

		// The width uses the same ratio, which keeps the aspect. If 15dp converts to 45px, a 60x30
		// source gives a ratio of 1.5 and an output of 90x45.
		float ratio = height * 1.0f / source.getHeight();
		return BitmapUtil2.scaleBitmap(source, (int) (source.getWidth() * ratio), height);
	}

	public static Bitmap getChatBackground(Bitmap background, int fans_level) {
		//等级不为0，并且用户没有设置聊天背景
		if (fans_level != 0 && background == null) {
			return BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.fan_team_chat_bg);
		}
		return background;
	}
}
