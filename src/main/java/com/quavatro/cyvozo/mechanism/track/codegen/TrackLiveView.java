package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位 直播页面访问
@TrackEvent(logType = LogType.Action, basic = true, eventName = "live_view", realTime = true)
public class TrackLiveView implements ProguardKeep {
    /**
     * All values are strings, including the numeric codes and the timestamp, and each defaults to
     * empty.
     */
    public String live_id = ""; //直播id
    public String live_uid = ""; //直播uid
    public String enter = ""; //入口
    /**
     * Pos gives the swipe direction as "1", "2" or "3". Action uses "0", "1" and "2" for a related
     * meaning, so keep the two code sets apart.
     */
    public String pos = ""; //1、用户左拉 2、用户右拉 3、直播结束自动滑动
    public String live_type = ""; //直播类型 1、打赏类 2、语聊房类
    public String timestamp = ""; //客户端提供，时间戳，进入直播间时刻
    public String action = ""; //0、进房间直播 1、划到下一个直播 2、划到上一个直播
    public String distance = ""; //直播页面与详情页滑动距离
    /**
     * The field name is spelled fliter, and it must stay that way to match the name already sent.
     */
    public String fliter = ""; //上屏过滤类型
    public String turn_pos = ""; //切换时机，0：关播自动划走，1：手动划走
    public String pre_pos = ""; //关播时的id，当type为1和2的时候，用于区分用户切换操作前所在的直播流
    public String rec_text = ""; //推荐反馈理由
    /**
     * Token is shared by every event in one session, and card_token links a click to a later
     * follow. Pass the same values through unchanged.
     */
    public String token = ""; //用于全链路生成，由44埋点传入的token，所有同一次session共享该token，由客户端生成
    public String card_token = ""; //用于全链路串联点击与点击后的关注统计
    public String online_users = ""; //所观赛流的观众人数
}
