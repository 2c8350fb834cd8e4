package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// 取消后登录
@TrackEvent(logType = LogType.Click, basic = false, eventName = "cancel_apply_login", realTime = true)
public class TrackCancelApplyLogin implements ProguardKeep {
	
// 被申请人ID INT
	public String apply_uid = "";
	
}
