package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is an Action type that reports time spent on a feed. duration is a String, so the caller
 * decides its unit and format.
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "social_feed_duration", realTime = true)
public class TrackSocialFeedDuration implements ProguardKeep {

    /**
     * 1、follow - 关注
     * 2、hot - 热门
     * 3、nearby - 附近
     * 4、topic - 话题
     * 5、userhome - 个人主页
     */
    public String source = "";

    /**
     * 话题id
     */
    public String topic_id = "";

    /**
     * 停留时长
     */
    public String duration = "";
}
