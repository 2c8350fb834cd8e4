/*
 * Visit payload for beauty_tab_show naming the beauty subject type and the live id, both as
 * strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "beauty_tab_show", realTime = false)
public class TrackBeautyTabShow implements ProguardKeep {

    // 美颜主体类型
    public String type = "";

    // 直播主体id
    public String live_id = "";

}
