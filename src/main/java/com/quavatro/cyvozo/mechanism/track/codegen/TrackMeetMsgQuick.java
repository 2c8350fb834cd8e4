package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  抢房弹窗样式选择
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_msg_quick",realTime = false)
public class TrackMeetMsgQuick implements ProguardKeep {
}
