/*
 * Click event meet_ranklist_detail, which, unlike the field-less meet_ranklist, records which list
 * kind was opened.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  首页排行榜点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_ranklist_detail",realTime = false)
public class TrackMeetRanklistDetail implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String list = "";// 列表种类
}
