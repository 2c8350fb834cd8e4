/*
 * Carries the "search_dislike" action event for a search result card. dislike separates the two
 * reporting paths: "1" for not interested on the list card and "2" on the detail page. The event
 * also holds the live id, owner id, position and token.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="search_dislike",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackSearchDislike implements ProguardKeep {

    /**
    直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    位置
    */
    public String pos = "";

    /**
    trace_token
    */
    public String token = "";

    /**
    分开上报 1:列表页卡片无兴趣 2:详情页不感兴趣
    */
    public String dislike = "";
}
