package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * Event "feed_new_grade" is a Click type with realTime true; grade_id starts empty.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_new_grade", realTime = true)
public class TrackFeedNewGrade implements ProguardKeep {

    public String grade_id = "";
    /**
     * Unlike every string field here, infos starts as null rather than an empty list, so readers
     * must check it before iterating.
     */
    public List<Info> infos = null;

    /**
     * One entry of infos, holding three string fields (my_score, avg_score and total_user) that
     * each start empty, so the scores and counts are kept as text.
     */
    public static class Info implements ProguardKeep {
        public String my_score = "";
        public String avg_score = "";
        public String total_user = "";
    }

}
