/*
 * Visit-type event "live_pk_invite_pop", flagged realTime true, carrying room ID, anchor UID and
 * pk_type, which holds the PK duration; all three default to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pk_invite_pop" ,realTime = true)
public class TrackLivePkInvitePop implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** 直播间主播uid */
    public String live_uid = "";

    /** pk时长 */
    public String pk_type = "";

}
