package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_user_action" logged as a click, with both titleText and announcementView true.
 */
@TrackEvent(hostHeadVisible = LogType.Click, changeView = "follow_user_action"
        , titleText = true, announcementView = true)
public class TrackFollowUserAction implements ProguardKeep {

    public String follow_uid = "";
    public String action = "";
    public String obj_type = "";
    public String obj_id = "";
    public String role = "";
    public String pos = "";
    public String token = "";

}
