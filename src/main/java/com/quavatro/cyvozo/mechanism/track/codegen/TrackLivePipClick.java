/*
 * Click event "live_pip_click" recording the current room and anchor, the room type and source,
 * plus the room ID and anchor UID reached after the jump; all six fields default to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pip_click" ,realTime = false)
public class TrackLivePipClick implements ProguardKeep{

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
