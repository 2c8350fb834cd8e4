/*
 * Action-log event meet_rob_show, reporting exposure of several categories at once as a list of
 * Info entries, each pairing a category ID with a name.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

//  抢房系统分类曝光
@TrackEvent(logType = LogType.Action,basic = false,eventName = "meet_rob_show",realTime = false)
public class TrackMeetRobShow implements ProguardKeep {
    /**
     * Starts null, not empty, so a caller must assign a list before adding entries.
     */
    public List<Info> infos = null;
    /**
     * One entry per category; its two string fields default to empty.
     */
    public static class Info implements ProguardKeep {
        public String category_id = "";// 分类ID
        public String category_name = "";// 分类名称
    }
}
