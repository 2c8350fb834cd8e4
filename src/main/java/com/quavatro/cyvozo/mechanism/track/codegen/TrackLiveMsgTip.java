/*
 * Holds the payload of the click event "live_msg_tip", flagged realTime true and basic false;
 * every field starts as an empty string, so a field that is never set is empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_msg_tip" ,realTime = true)
public class TrackLiveMsgTip implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

    /** 话术 */
    public String words = "";

    /** 侧边栏消息来源 */
    public String source = "";

}
