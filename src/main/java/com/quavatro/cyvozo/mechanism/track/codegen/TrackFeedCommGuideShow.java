package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计引导进入页--->
 */
@TrackEvent(changeView = "feed_comm_guide_show", hostHeadVisible = LogType.Visit, announcementView = true, titleText = true)
public class TrackFeedCommGuideShow implements ProguardKeep {

}
