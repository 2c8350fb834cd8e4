package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "ranking_list_compare". Its type field carries a ranking list type.
 */
@TrackEvent(
        changeView="ranking_list_compare",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
public class TrackRankingListCompare implements ProguardKeep {

    /**
    榜单类型
    */
    public String type = "";
}
