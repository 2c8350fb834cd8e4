/*
 * Payload for the live_third_show Action event; one event carries a list of Info entries, each
 * with seven keys.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 参数
 	live_id：	当前详情直播间的直播ID
 	live_uid：	详情视频主播的用户ID
 	online_users：	人气值
 	token：	推荐token
 	rec_text：	推荐语
 	type：	标签，关注：1热门：0
 	tab_key：	子tab页面Key
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "live_third_show",
        realTime = false)
public class TrackLiveThirdShow implements ProguardKeep {

    /**
     * Starts null, not empty, so a list must be assigned before entries can be added.
     */
    public List<Info> infos = null;

    /*包装Info */
    public static class Info implements ProguardKeep {
        public String live_id = "";
        public String live_uid = "";
        public String online_users = "";
        public String token = "";
        public String rec_text = "";
        /**
         * The tag is text: "1" for followed, "0" for hot.
         */
        public String type = "";
        public String tab_key = "";
    }
}
