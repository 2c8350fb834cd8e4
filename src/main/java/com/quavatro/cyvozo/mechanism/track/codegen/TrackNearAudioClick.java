/*
 * Click event near_audio_click with two optional strings, card_uid and action, which default to
 * empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_audio_click", realTime = false)
public class TrackNearAudioClick implements ProguardKeep {
    public String card_uid = ""; //非必填
    public String action = ""; //非必填
}
