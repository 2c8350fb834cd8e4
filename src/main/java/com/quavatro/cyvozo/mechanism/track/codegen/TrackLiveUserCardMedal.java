/*
 * Declares the live_user_card_medal Visit event, non-basic and not real-time, whose two string
 * fields stay empty rather than null when unset.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位获取某个用户勋章信息的记录
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_user_card_medal", realTime = false)
public class TrackLiveUserCardMedal implements ProguardKeep {
    public String live_id = ""; //直播id
    public String live_uid = ""; //主播uid
}
