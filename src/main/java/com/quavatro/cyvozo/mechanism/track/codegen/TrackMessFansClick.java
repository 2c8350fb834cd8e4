/*
 * Click event mess_fans_click identifying the fan group tapped by its chatroom ID.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  粉丝团点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_fans_click",realTime = false)
public class TrackMessFansClick implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String chatroom_id = "";// 粉丝团ID
}
