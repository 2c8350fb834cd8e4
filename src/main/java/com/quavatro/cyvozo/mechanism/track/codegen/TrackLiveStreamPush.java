package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-开播后，主播上报当前推流状态
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	timestamp：	当前时间的时间戳
 	bitrate：	当前合流比特率
 	encoder：	当前编码
 	connect：	当前连接延时、网络状态
 	stream_type：	rtc/rgb
 	server_ip：	IP地址
 	domain：	推流域名
 	resolution：	分辨率
 	fps：	帧率
 	delaytime：	延时时间
 	capturefps：	帧率
 	expos_value：	曝光补偿
 	expos_point：	曝光点
 	pk_fighting：	是否开始pk
 	pk_status：	pk、连麦、pk＋连麦状态
 	beauty_mode：	美颜模式
 	auto_exposure：	自动曝光
 	custom：	自定义字段
 	exposure_target_bias：	曝光数值
 	detect_iqa：	肤色、光照等自动美颜
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_push",
        realTime = false)
public class TrackLiveStreamPush implements ProguardKeep {
    /**
     当前详情直播间的直播ID。
     详情页面当前直播ID。
     */
    public String live_id = "";
    /**
     当前时间的时间戳。
     */
    public String timestamp = "";
    /**
     当前合流比特率。
     */
    public String bitrate = "";
    /**
     当前编码。
     */
    public String encoder = "";
    /**
     当前连接延时、网络状态。
     */
    public String connect = "";
    /**
     rtc/rgb。
     */
    public String stream_type = "";
    /**
     IP地址。
     */
    public String server_ip = "";
    /**
     推流域名。
     */
    public String domain = "";
    /**
     分辨率。
     */
    public String resolution = "";
    /**
     帧率。
     */
    public String fps = "";
    /**
     延时时间。
     */
    public String delaytime = "";
    /**
     帧率。
     */
    public String capturefps = "";
    /**
     曝光补偿。
     */
    public String expos_value = "";
    /**
     曝光点。
     */
    public String expos_point = "";
    /**
     是否开始pk。
     */
    public String pk_fighting = "";
    /**
     pk、连麦、pk＋连麦状态。
     */
    public String pk_status = "";
    /**
     美颜模式。
     */
    public String beauty_mode = "";
    /**
     自动曝光。
     */
    public String auto_exposure = "";
    /**
     自定义字段。
     */
    public String custom = "";
    /**
     曝光数值。
     */
    public String exposure_target_bias = "";
    /**
     肤色、光照等自动美颜。
     */
    public String detect_iqa = "";
}
