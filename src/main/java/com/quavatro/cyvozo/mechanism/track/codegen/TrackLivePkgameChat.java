/*
 * Click event "live_pkgame_chat" whose only field is the game room ID, defaulting to an empty
 * string; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pkgame_chat" ,realTime = false)
public class TrackLivePkgameChat implements ProguardKeep{

    /** 游戏房间id  */
    public String game_room_id = "";

}
