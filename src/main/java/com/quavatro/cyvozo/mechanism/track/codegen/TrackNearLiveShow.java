/*
 * Action event near_live_show for one shown list: tab_key, gender and city are plain strings,
 * while cards holds a list of Info records, one for each card.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "near_live_show", realTime = false)
public class TrackNearLiveShow implements ProguardKeep {
    public String tab_key = "";//非必填
    public String gender = "";//非必填
    /**
     * Unlike the string fields, cards defaults to null, so code that reads this event must handle
     * a missing list.
     */
    public List<Info> cards = null;//非必填
    public String city = "";//非必填  城市名

    /**
     * Info repeats the per-card fields of near_live_click but leaves out source, and also tab_key
     * and city, which sit on the outer event.
     */
    public static class Info implements ProguardKeep {
        public String pos = "";//非必填
        public String live_uid = "";//非必填
        public String live_id = "";//非必填
        public String live_type = "";//非必填
        public String distance = "";//非必填
        public String living_mark = "";//非必填
        public String living_tag = "";//非必填
        public String labels = "";//非必填
        public String token = "";//非必填 真实id
        public String user_stat = "";//非必填
        public String user_audio = "";//非必填
        public String user_wechat = "";//非必填
        public String stat_new = "";//非必填
    }
}
