package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// src : hall ( 大厅 ), recent , concat_page , focus_list , at , at_room , at_msg ( @ 弹窗打开关注页 )
// + 帐号名称 . 例如: src = hall + aaaaa a = 后台拿 , 通过后台接口
@TrackEvent(logType = LogType.Click, basic = false, eventName = "concat_page", realTime = false)
public class TrackConcatPage implements ProguardKeep {
	
	/**
	 * Per the class comment, this is a source such as hall or recent with an account name
	 * appended. It stays empty if unset.
	 */
	public String enter = "";
	
	public String page = "";
	
}
