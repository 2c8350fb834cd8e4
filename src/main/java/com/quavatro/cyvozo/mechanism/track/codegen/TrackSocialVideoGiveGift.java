/*
 * Carries the social_video_give_gift click event, realTime true and basic false, with source,
 * obj_uid, gift_id and gift_name strings that each default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_video_give_gift", realTime = true)
public class TrackSocialVideoGiveGift implements ProguardKeep {

    /*
    source - wanna_next 点唱
             ask 点赞
    */
    public String source = "";
    public String obj_uid = "";
    public String gift_id = "";
    public String gift_name = "";
}
