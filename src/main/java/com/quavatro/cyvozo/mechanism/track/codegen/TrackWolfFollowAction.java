package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is the only class here with basic set to true. All three codes are strings.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "wolf_follow_action", realTime = false)
public class TrackWolfFollowAction implements ProguardKeep {
    // 跟随的id
    public String follow_uid = "";
    // 跟随操作 1 操作， 2 取消跟随
    public String action = "";
    //跟随入口 1列表跟随 2 发言跟随   4 座位上下麦跟随
    public String enter = "";

}
