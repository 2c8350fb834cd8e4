/*
 * Click event mess_emoji_click, flagged realTime, recording which emoji was tapped in private
 * messages.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-表情点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_emoji_click",realTime = true)
public class TrackMessEmojiClick implements ProguardKeep {
    /**
     * Empty string until the caller sets it.
     */
    public String emoji_id = "";// 表情ID
}
