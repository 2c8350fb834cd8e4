package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * The room type is the only payload, and it defaults to "".
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "wolf_room_create", announcementView = false)
public class TrackWolfRoomCreate implements ProguardKeep {
    //创建房间点击
    public String room_type = ""; //创建房间类型
}
