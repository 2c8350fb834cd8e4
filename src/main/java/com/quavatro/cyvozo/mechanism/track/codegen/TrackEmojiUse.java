package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计 emoji_use使用emoji表情次数--->
 */
@TrackEvent(eventName = "emoji_use", logType = LogType.Action, realTime = true, basic = false)
public class TrackEmojiUse implements ProguardKeep {

	/**
	 * <---直播id为viewer固定--->
	 */
	public String live_id = "";

	/**
	 * <---直播用户uid为viewer固定--->
	 */
	public String live_uid = "";

}
