package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播间拉流状态及网络状态码（观众端定时上报）
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	live_type：RGB或RTC
 	bitrate：比特率kbps
 	buf_d：缓存时长
 	buf_t：卡顿次数
 	connect：当前是否联网及网络类型
 	domain：拉流域名	拉流域名
 	height：视频高度
 	width：视频宽度
 	cip：服务器ip地址
 	optimize：音视频缓冲长度
 	server：拉流ip地址	拉流ip地址
 	start_time
 	end_time
 	status：回传码状态	回传码状态
 	pz_buff：缓冲长度	缓冲长度
 	pz_diff：缓存数据长度
 	stream_type：流模式
 	enter：直播间可进入人数	直播间可进入人数
 	action：拉流行为	设置流url/关闭拉流/重试/进入后台/切换前台/开始拉流/接收到首帧
 	player_buff：客户端数据长度
 	pk_fighting：pk是否开始	true/false
 	pk_status：是否PK中	pk/connect_mic/allin
 	custom：自定义扩展统计
 	buf_v_d
 	buf_v_t
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_playerlog",
        realTime = false)
public class TrackLiveStreamPlayerlog implements ProguardKeep {
    /**
     * These names follow the parameter keys above. Sizes such as bitrate (kbps), width and height
     * are strings. pk_fighting holds "true" or "false" as text. buf_v_d and buf_v_t have no
     * description.
     */
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String bitrate = "";
    public String buf_d = "";
    public String buf_t = "";
    public String connect = "";
    public String domain = "";
    public String height = "";
    public String width = "";
    public String cip = "";
    public String optimize = "";
    public String server = "";
    public String start_time = "";
    public String end_time = "";
    public String status = "";
    public String pz_buff = "";
    public String pz_diff = "";
    public String stream_type = "";
    public String enter = "";
    public String action = "";
    public String player_buff = "";
    public String pk_fighting = "";
    public String pk_status = "";
    public String custom = "";
    public String buf_v_d = "";
    public String buf_v_t = "";
}
