/*
 * Click event mess_enter, logged when a private message is sent, recording the peer, the entry
 * point, the sender's role and any live stream.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-发送消息
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_enter",realTime = false)
public class TrackMessEnter implements ProguardKeep {
    /**
     * All four fields default to empty strings.
     */
    public String obj_uid = "";
    public String enter = "";
    public String role = "";
    public String live_id = "";// 直播id
}
