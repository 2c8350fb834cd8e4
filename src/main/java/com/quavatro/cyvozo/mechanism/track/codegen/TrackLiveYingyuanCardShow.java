/*
 * Declares the real-time live_yingyuan_card_show Visit event, non-basic, carrying the host uid and
 * live id, both empty strings until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位预览展示
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_yingyuan_card_show", realTime = true)
public class TrackLiveYingyuanCardShow implements ProguardKeep {
    public String live_uid = ""; //主播id
    public String live_id = ""; //直播id
}
