/*
 * Turns integers into CharSequence text through Html.fromHtml for fan-team labels.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import android.text.Html;

import com.quavatro.cyvozo.common.util.AppUtils2;

public class HtmlUtils {

	public static CharSequence formatLevelHtml(int level) {
		// Whole hundreds print as the quotient, so 300 shows 3; other values such as 250 go
		// through formatCentsAsYuan.
		if (level % 100 == 0) {
			return Html.fromHtml("" + String.valueOf(level / 100) + "");
		} else {
			return Html.fromHtml("" + AppUtils2.formatCentsAsYuan(level) + "");
		}
	}

	public static CharSequence formatNumberHtml(int number) {
		return Html.fromHtml("" + number + "");
	}
}
