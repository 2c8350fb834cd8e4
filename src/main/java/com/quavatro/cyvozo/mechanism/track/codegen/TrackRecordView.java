/*
 * Carries the "record_view" action event, sent with realTime on, for opening a recording. It holds
 * the live id, owner id, an entry code such as "2" for a horizontal swipe, position, live type and
 * entry timestamp.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="record_view",
        logType = LogType.Action,
        basic = false,
        realTime = true)
public class TrackRecordView implements ProguardKeep {

    /**
    数字直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    进入类型 会话列表-1  横划-2 全部直播回放页-4  个人主页-5   话题聚合页-6 zego直播回放⻚-9
    */
    public String enter = "";

    public String pos = "";

    public String live_type = "";

    /**
    进入时间
    */
    public String timestamp = "";
}
