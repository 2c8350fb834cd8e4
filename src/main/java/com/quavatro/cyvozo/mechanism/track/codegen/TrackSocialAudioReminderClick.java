/*
 * Although its eventName ends in click, social_audio_reminder_click is annotated as a Visit log,
 * with realTime true, basic false, and obj_uid and status strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_reminder_click", realTime = true)
public class TrackSocialAudioReminderClick implements ProguardKeep {
    /**
     * 用户id
     */
    public String obj_uid = "";
    /**
     * follow - 关注     Follow - 如果已关注则显示Follow状态
     */
    public String status = "";
}
