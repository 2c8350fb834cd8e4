/*
 * Click event meet_rob_click naming one grab-room category by both its ID and its display name.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  抢房系统分类点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_rob_click",realTime = false)
public class TrackMeetRobClick implements ProguardKeep {
    /**
     * The ID and name are filled independently, and each starts empty.
     */
    public String category_id = "";// 分类ID
    public String category_name = "";// 分类名称
}
