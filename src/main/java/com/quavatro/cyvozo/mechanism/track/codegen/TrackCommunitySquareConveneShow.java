/*
 * Visit payload for community_square_convene_show with tab key, convene id and a type of convene
 * or room, all strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "community_square_convene_show", realTime = false)
public class TrackCommunitySquareConveneShow implements ProguardKeep {
	
// 标签名 String 
	public String tab_key = "";
	
// 召集令ID String 
	public String convene_id = "";
	
// 召集令点击：convene 房间点击：room String 
	public String type = "";
	
}
