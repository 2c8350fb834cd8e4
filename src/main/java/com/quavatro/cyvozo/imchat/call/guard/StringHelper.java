/*
 * equalNonEmpty is false whenever either string is null or empty, even if both are; identity
 * returns its argument.
 */
package com.quavatro.cyvozo.imchat.call.guard;

import android.text.TextUtils;

public class StringHelper {
	public static boolean equalNonEmpty(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
			return false;
		}
		return a.equals(b);
	}
	public  static String identity(String a){
		return a;
	}
}
