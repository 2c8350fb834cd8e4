package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 竞拍游戏设置
 */
@TrackEvent(
	logType = LogType.Visit,
	basic = false,
	eventName = "live_auction_setting",
	realTime = true
)
public class TrackLiveAuctionSetting implements ProguardKeep {
	/**
	 * 进入方式
	 */
	public String enter = "";
}
