/*
 * Declares the real-time live_yingyuan_card_click Click event, non-basic, carrying the same two id
 * fields as the live_yingyuan_card_show event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位预览点击
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_yingyuan_card_click", realTime = true)
public class TrackLiveYingyuanCardClick implements ProguardKeep {
    public String live_id = ""; //直播id
    public String live_uid = ""; //主播uid
}
