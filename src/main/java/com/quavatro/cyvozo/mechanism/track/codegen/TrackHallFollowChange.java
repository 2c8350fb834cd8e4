/*
 * Defines the non-real-time Action log event hall_follow_change, whose payload is a list of Info
 * entries, each pairing a live_id with a live_uid; infos stays null until a caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 关注页-猜你喜欢
 Title：换一换出现
 */
@TrackEvent(logType = LogType.Action, basic = false,
        eventName = "hall_follow_change", realTime = false)
public class TrackHallFollowChange implements ProguardKeep {

    /**
    * 展示的主播信息
    */
    public List<Info> infos = null;

    /**
     * One element of infos; both its fields start as empty strings, and like the outer class it
     * implements ProguardKeep.
     */
    public static class Info implements ProguardKeep {

       /**
        * 直播ID
        */
       public String live_id = "";

       /**
        * 直播uid
        */
       public String live_uid = "";
    }
}
