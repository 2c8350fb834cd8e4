/*
 * Click event "live_pkgame_ear" with game room ID and a state string, both empty until set;
 * realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_ear" ,realTime = false)
public class TrackLivePkgameEar implements ProguardKeep{

    /** 游戏房间id  */
    public String game_room_id = "";

    /** 状态 */
    public String state = "";

}
