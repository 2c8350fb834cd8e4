/*
 * Click event mess_follow shared by follow, unfollow, mute and kick actions, carrying the target,
 * a token and the entry point.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  关注 取关 禁言 踢出事件
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_follow",realTime = false)
public class TrackMessFollow implements ProguardKeep {
    /**
     * obj_id and obj_uid are separate fields, and all four start empty.
     */
    public String obj_id = "";
    public String obj_uid = "";// 关注对象的UID
    public String token = "";// TOKEN
    public String enter = "";
}
