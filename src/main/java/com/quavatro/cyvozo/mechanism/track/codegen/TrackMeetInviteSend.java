/*
 * Click event meet_invite_send recording both the room topic and which anchor was invited.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  发送邀请点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_invite_send",realTime = false)
public class TrackMeetInviteSend implements ProguardKeep {
    /**
     * Both fields default to empty strings, so either may stay unset without being null.
     */
    public String room_topic = "";// 房间主题
    public String invite_uid = "";// 被邀请主播ID
}
