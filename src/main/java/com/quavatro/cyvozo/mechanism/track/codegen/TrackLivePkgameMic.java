/*
 * Click event "live_pkgame_mic" holding game room ID and a state string, each empty by default;
 * realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_mic" ,realTime = false)
public class TrackLivePkgameMic implements ProguardKeep{

    /** 游戏房间id  */
    public String game_room_id = "";

    /** 状态 */
    public String state = "";

}
