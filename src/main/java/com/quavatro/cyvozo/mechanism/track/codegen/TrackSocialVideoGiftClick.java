/*
 * Models social_video_gift_click, a Click log with realTime true and basic false; its only field
 * is source, a string that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "social_video_gift_click", realTime = true)
public class TrackSocialVideoGiftClick implements ProguardKeep {

    /*
    type:begin  开始下首歌
                ask 点赞
                change 换歌
                finish 完成
     */
    public String source = "";
}
