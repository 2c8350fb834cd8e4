package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 竞拍列表曝光
 */
@TrackEvent(
	logType = LogType.Visit,
	basic = false,
	eventName = "live_auction_list_show",
	realTime = true
)
public class TrackLiveAuctionListShow implements ProguardKeep {
	/**
	 * 列表类型
	 */
	public String type = "";
}
