package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 直播tab页展示直播列表
 参数key						|	含义				|			取值说明
    live_id							|	直播间id				|			直播间id
    live_uid						|	主播id					|			主播id
    fsex								|	直播tab性别筛选			|			0,1,2	0-全部，1-男，2-女
    fcity								|	直播tab城市筛选			|
    pos							|	直播列表内直播的位置		|			int型，0开始计数
    subkey							|	直播列表二级页面分组
    distance						|	推荐列表按距离计算出来的值	|
    token							|	推荐列表请求返回的Token
    sub_pos							|	直播列表ListView上下滑动位置，第一个list中第一个位置为0.
    duration_ms					|	直播节目单列表rgb类图片展现时长，单位ms
    tab_key						|	直播节目单列表二级页面分组
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "live_show",
        realTime = false)
public class TrackLiveShow implements ProguardKeep {

    /**
     * The per-room fields live in Info, so one event can carry many rooms. This list starts null,
     * not empty, so check it before iterating or adding to it.
     */
    public List<Info> infos = null;

    /*包装Info */
    public static class Info implements ProguardKeep {
        /**
         * 直播间id
         */
        public String live_id = "";
        /**
         * 主播id
         */
        public String live_uid = "";
        /**
         * 直播位置，0开始计数
         */
        public String pos = "";
        /**
         推荐列表请求返回的token
         */
        public String token = "";
        /**
        直播列表二级页面分组
         */
        public String subkey = "";
        /**
         * 推荐列表按距离计算出来的值
         */
        public String distance = "";
        /**
         直播列表ListView上下滑动位置，第一个list中第一个位置为0.
         */
        public String sub_pos = "";
    }

    /**
     直播节目单列表rgb类图片展现时长，单位ms
     */
    public String duration_ms = "";

    /**
     直播节目单列表二级页面分组
     */
    public String tab_key = "";
    /**
     直播tab性别筛选
     */
    public String fsex = "";
    /**
    直播tab城市筛选
     */
    public String fcity = "";
}
