/*
 * Realtime visit event mess_greet_gift_show for the low-balance tip, recording the user type and
 * the gift's source user.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  余额不足tips显示
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "mess_greet_gift_show",realTime = true)
public class TrackMessGreetGiftShow implements ProguardKeep {
    /**
     * Both fields start as empty strings.
     */
    public String user_type = "";
    public String uid = "";// 礼物来源UID
}
