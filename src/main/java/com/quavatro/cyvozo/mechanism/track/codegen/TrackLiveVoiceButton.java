/*
 * Declares the live_voice_button Click event, non-basic and real-time, carrying the room ids and
 * the slider state as the string "0" or "1".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位设置界面的打开和关闭
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_voice_button", realTime = true)
public class TrackLiveVoiceButton implements ProguardKeep {
    public String live_id = ""; //直播id
    public String live_uid = ""; //主播id
    public String voice_switch = ""; //slider 0 1
}
