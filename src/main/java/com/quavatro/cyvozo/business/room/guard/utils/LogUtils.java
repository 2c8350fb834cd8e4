/*
 * Joins the tag and message into one string and logs it at info level through IKLog.
 */
package com.quavatro.cyvozo.business.room.guard.utils;

import com.quavatro.cyvozo.logger.IKLog;

public class LogUtils {
	public static void log(String tag, String msg) {
		IKLog.info("", tag + "" + msg);
	}
}
