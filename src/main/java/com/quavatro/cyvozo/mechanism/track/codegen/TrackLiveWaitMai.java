/*
 * Declares the real-time live_wait_mai Visit event, non-basic, carrying the live stream id and its
 * uid as strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位 用于记录申请上麦按钮的访问
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_wait_mai", realTime = true)
public class TrackLiveWaitMai implements ProguardKeep {
    public String live_id = ""; //直播id
    public String live_uid = ""; //直播uid
}
