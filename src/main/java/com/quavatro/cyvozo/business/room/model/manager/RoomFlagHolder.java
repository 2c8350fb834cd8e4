/*
 * Process-wide boolean flag, false until set, read and written through static accessors.
 */
package com.quavatro.cyvozo.business.room.model.manager;

public class RoomFlagHolder {
	private static boolean flag;

	public static void setFlag(boolean isShow) {
		flag = isShow;
	}

	public static boolean getFlag() {
		return flag;
	}
}
