/*
 * Click event mess_emoji_long_click, the realTime long-press counterpart of mess_emoji_click, with
 * the same single emoji_id field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-表情长按点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_emoji_long_click",realTime = true)
public class TrackMessEmojiLongClick implements ProguardKeep {
    public String emoji_id = "";// emoji_id
}
