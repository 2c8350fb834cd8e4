package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "raido_mess_pop_yes". It keeps the same spelling as the pop event it pairs with.
 */
@TrackEvent(
        changeView="raido_mess_pop_yes",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
public class TrackRaidoMessPopYes implements ProguardKeep {

}
