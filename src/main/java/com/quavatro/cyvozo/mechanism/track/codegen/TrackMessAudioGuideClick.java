/*
 * Click event mess_audio_guide_click recording which button of the voice guide was pressed.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-语音引导点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_audio_guide_click",realTime = false)
public class TrackMessAudioGuideClick implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String button = "";
}
