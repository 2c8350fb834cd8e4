/*
 * Click event mess_audio_click for the private-message voice button, recording the other user and
 * the action taken.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-语音点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_audio_click",realTime = false)
public class TrackMessAudioClick implements ProguardKeep {
    /**
     * Both fields default to empty strings.
     */
    public String obj_uid = "";
    public String action = "";
}
