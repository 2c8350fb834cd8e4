package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  抢房弹窗-发送弹窗
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_msg_send",realTime = false)
public class TrackMeetMsgSend implements ProguardKeep {
}
