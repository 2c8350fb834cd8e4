/*
 * Click event "live_pk_invite_pop_click", flagged realTime true, with room ID, anchor UID, pk_type
 * holding the PK duration, and the type of button pressed; every field starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_invite_pop_click" ,realTime = true)
public class TrackLivePkInvitePopClick implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** 主播uid */
    public String live_uid = "";

    /** pk时长 */
    public String pk_type = "";

    /** 按钮类型  */
    public String btn = "";

}
