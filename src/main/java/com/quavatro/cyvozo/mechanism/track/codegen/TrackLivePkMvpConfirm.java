/*
 * Click event "live_pk_mvp_confirm" recording the chosen result in type, plus room ID and anchor
 * UID; each is a string that defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_mvp_confirm" ,realTime = false)
public class TrackLivePkMvpConfirm implements ProguardKeep{

    /** 选择结果 */
    public String type = "";

    /** 直播间id */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
