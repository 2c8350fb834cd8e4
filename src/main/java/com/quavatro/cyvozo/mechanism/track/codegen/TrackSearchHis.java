/*
 * Describes the search_his click event, with basic and realTime both false, whose one string field
 * text starts empty instead of null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// 首页历史搜索词点击统计

@TrackEvent(logType = LogType.Click, basic = false, eventName = "search_his", realTime = false)
public class TrackSearchHis implements ProguardKeep {

    public String text = "";   //点击搜索词
}
