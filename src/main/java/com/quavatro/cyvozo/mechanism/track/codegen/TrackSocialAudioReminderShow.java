/*
 * Describes the social_audio_reminder_show Visit event, realTime true and basic false, with the
 * same obj_uid and status fields as the reminder click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_audio_reminder_show", realTime = true)
public class TrackSocialAudioReminderShow implements ProguardKeep {

    /**
     * 用户id
     */
    public String obj_uid = "";
    /**
     * show - 显示
     */
    public String status = "";
}
