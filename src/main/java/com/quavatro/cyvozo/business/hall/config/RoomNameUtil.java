/*
 * Picks a room's display name: its own name if non-empty, otherwise the creator's nick plus a
 * fixed suffix, otherwise empty. The result is trimmed in every case.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.text.TextUtils;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RoomNameUtil {

	/**
	 * 获取直播间显示名称
	 */
	public static String getRoomName(LiveModel live) {
		String name = "";
		if (live != null) {
			if (!TextUtils.isEmpty(live.name)) {
				name = live.name;
			} else if (live.creator != null) {
				name = live.creator.nick + "\u7684\u623f\u95f4";
			}
		}
		return name.trim();
	}
}
