package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "ranking_list_uc" with no parameters.
 */
@TrackEvent(
        changeView="ranking_list_uc",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
public class TrackRankingListUc implements ProguardKeep {

}
