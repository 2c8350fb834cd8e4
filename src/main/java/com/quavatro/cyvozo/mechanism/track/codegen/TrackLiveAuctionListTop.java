package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 竞拍列表置顶点击
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_auction_list_top",
	realTime = true
)
public class TrackLiveAuctionListTop implements ProguardKeep {
	/**
	 * 主播user_uid
	 */
	public String user_uid = "";
	/**
	 * 房间live_id
	 */
	public String live_id = "";
	/**
	 * 主播live_uid
	 */
	public String live_uid = "";
}
