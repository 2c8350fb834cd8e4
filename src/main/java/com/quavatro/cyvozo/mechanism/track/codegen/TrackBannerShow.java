/*
 * Visit payload for banner_show giving the banner's address and its display position; both strings
 * default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "banner_show", realTime = false)
public class TrackBannerShow implements ProguardKeep {
	
// banner s使用的地址 string
	public String url = "";
	
// 显示位置 string
	public String pos = "";
	
}
