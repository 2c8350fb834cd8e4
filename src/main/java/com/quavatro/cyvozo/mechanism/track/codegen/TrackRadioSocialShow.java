package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * Action event "radio_social_show" with basic on. It carries one Info per shown card, plus the
 * dwell time and the city.
 */
@TrackEvent(
        eventName="radio_social_show",
        logType = LogType.Action,
        basic = true,
        realTime = false)
public class TrackRadioSocialShow implements ProguardKeep {

    /**
     * One shown card. Each field starts as an empty string, so a card missing a value still
     * serializes with an empty entry.
     */
    public static class Info implements ProguardKeep {
        /**
        直播ID
        */
        public String live_id = "";

        /**
        房主uid
        */
        public String live_uid = "";

        /**
        卡片位置
        */
        public String pos = "";

        /**
        trace_token
        */
        public String token = "";

    }

    /**
    dau_obj
    */
    public List<Info> infos = null;

    /**
    瀑布流停留时长ms
    */
    public String duration_ms = "";

    /**
    城市
    */
    public String city = "";
}
