/*
 * Click event "live_pkgame_again" keyed by game room ID and game ID, both strings that start
 * empty; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_again" ,realTime = false)
public class TrackLivePkgameAgain implements ProguardKeep{

    /** 游戏房间id  */
    public String game_room_id = "";

    /** 游戏id  */
    public String game_id = "";

}
