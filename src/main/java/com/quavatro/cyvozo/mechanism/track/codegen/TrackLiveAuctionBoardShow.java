package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 竞拍排行榜曝光
 */
@TrackEvent(
	logType = LogType.Visit,
	basic = false,
	eventName = "live_auction_board_show",
	realTime = true
)
public class TrackLiveAuctionBoardShow implements ProguardKeep {
	/**
	 * 当前直播间id
	 */
	public String live_id = "";
	/**
	 * 竞拍主播id
	 */
	public String live_uid = "";
	/**
	 * 竞拍id
	 */
	public String auction_id = "";
	/**
	 * 来源
	 */
	public String source = "";
}
