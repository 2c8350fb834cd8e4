/*
 * Visit-type event "live_pip_show" with the same six fields as the pip click event: the current
 * room, anchor, type and source, and the room and anchor after the jump, each empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pip_show" ,realTime = false)
public class TrackLivePipShow implements ProguardKeep{

	/** 直播间ID */
    public String live_id = "";

	/** 主播UID */
    public String live_uid = "";

	/** 直播间类型 */
    public String broadcast_type = "";

	/** 直播间来源 */
    public String broadcast_source = "";

	/** 跳转后直播间ID */
    public String skip_live_id = "";

	/** 跳转后主播UID */
    public String skip_live_uid = "";

}
