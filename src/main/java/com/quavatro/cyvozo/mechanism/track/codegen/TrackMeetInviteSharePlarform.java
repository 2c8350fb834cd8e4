/*
 * Click event meet_invite_share_plarform; unlike meet_invite_share, it also records the platform
 * shared to.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  分享邀请抢房间
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_invite_share_plarform",realTime = false)
public class TrackMeetInviteSharePlarform implements ProguardKeep {
    /**
     * Both values default to empty strings.
     */
    public String room_topic = "";// 房间主题
    public String platform = "";// 分享平台
}
