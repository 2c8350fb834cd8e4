package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 打开直播(第一次拉流)
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：主播ID	视频主播用户ID
 	live_type：直播类型	视频类型：rtc直播、rgb直播、rtc回看直播、rgb回看直播、
 	status：状态	状态/错误码
 	duration_ms：加载时间	从发起http请求之后计算
 	domain：拉流域名	拉流域名
 	server：直播服务器ip地址	服务器ip地址
 	enter：直播间可进入人数	详情页面可进入人数
 	detail_time：进入直播间访问接口时间	点击直播进入直播间到访问详情接口的时间，单位：毫秒(ms)
 	click_to_start_duration_ms：点击到开始播放的时间	单位：毫秒(ms)
 	open_type：打开类型	自动切换直播间/滑动切换直播间/点击头像切换直播间
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_open",
        realTime = false)
public class TrackLiveStreamOpen implements ProguardKeep {
    /**
     * duration_ms counts from after the HTTP request is sent. detail_time and
     * click_to_start_duration_ms are also in milliseconds but measured from the click. All three
     * are stored as strings.
     */
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String status = "";
    public String duration_ms = "";
    public String domain = "";
    public String server = "";
    public String enter = "";
    public String detail_time = "";
    public String click_to_start_duration_ms = "";
    public String open_type = "";
}
