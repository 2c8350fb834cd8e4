package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-表情曝光
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_emoji_show",realTime = true)
public class TrackMessEmojiShow implements ProguardKeep {
}
