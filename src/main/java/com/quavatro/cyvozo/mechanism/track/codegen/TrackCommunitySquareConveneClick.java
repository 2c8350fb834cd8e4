/*
 * Click payload for community_square_convene_click with tab key, convene id and a type of
 * conversation for comment taps or vote for vote taps, all empty-default strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "community_square_convene_click", realTime = false)
public class TrackCommunitySquareConveneClick implements ProguardKeep {
	
// 标签名 String 
	public String tab_key = "";
	
// 召集令ID String 
	public String convene_id = "";
	
// 评论点击：conversation 投票点击：vote String 
	public String type = "";
	
}
