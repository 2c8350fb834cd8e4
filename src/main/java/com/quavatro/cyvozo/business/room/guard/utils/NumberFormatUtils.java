/*
 * Formats counts for fan-team displays. Values above 10000 are divided by 10000 before formatting,
 * and smaller ones print as plain integers.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;

public class NumberFormatUtils {
	/**
	 * 送出礼物数量
	 */
	public static SpannableString formatGiftNumSpan(int num) {
		// The bound is strict: 10000 itself prints as 10000, while 25000 is formatted from 2.5.
		// Only the final character of the result gets the 0.8 size and the bold face.
		if (num > 10000) {
			String newNum = String.format("", (double) num / 10000) + "";
			SpannableString spannableString = new SpannableString(newNum);
			//设置字体大小，使得相对原来的0.8倍
			spannableString.setSpan(new RelativeSizeSpan(0.8f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TypefaceSpan("default-bold"), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return spannableString;
		} else {
			return new SpannableString(String.valueOf(num));
		}
	}

	public static String formatNumber(int num) {
		String number = "";
		if (num > 10000) {
			number = String.format("", (double) num / 10000) + "";
		} else {
			number = String.valueOf(num);
		}
		return number;
	}
}
