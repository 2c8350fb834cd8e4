/*
 * Describes the Click tracking event live_bag_on, which is not real-time, with String fields for
 * the room, the streamer and the item that each start out empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 背包礼物设置
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_bag_on",
	realTime = false
)
public class TrackLiveBagOn implements ProguardKeep {
	/**
	 * 房间号
	 */
	public String live_id = "";
	/**
	 * 主播uid
	 */
	public String live_uid = "";
	/**
	 * Item id held as a String, empty until set.
	 */
	public String item_id = "";
}
