/*
 * Click payload for community_bigevent_card_click whose single card_type string is one of topic,
 * conversation or user, empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "community_bigevent_card_click", realTime = false)
public class TrackCommunityBigeventCardClick implements ProguardKeep {
	
// 卡片内容： topic，conversation，user String 
	public String card_type = "";
	
}
