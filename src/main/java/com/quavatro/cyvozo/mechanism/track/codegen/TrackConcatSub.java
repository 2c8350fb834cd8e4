package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// sub_page . 例如: sub_page = a 或 b 或 c 或 d , recent 中 a = 全部好友 c=at 信息 d=全部 at 信息（主页及 at 弹窗） , focus_list 中 a = 本地好友 b= 官方好友 c=推荐用户 d=全部
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "concat_sub", realTime = false)
public class TrackConcatSub implements ProguardKeep {
	
	/**
	 * One of a, b, c or d. The same letter means different things under recent and focus_list.
	 */
	public String sub_page = "";
	
}
