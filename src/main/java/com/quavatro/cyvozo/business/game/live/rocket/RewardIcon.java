package com.quavatro.cyvozo.business.game.live.rocket;

import java.io.Serializable;

public class RewardIcon implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public int status;             //是否启用，1是0否
    public int time_count;         //到达倒计时时长
    public int action_id;          //转化：1 增值：2
    public String bid;             //转化业务需要的
    public String business;        //直播间统计需要的字段
    public long count_down;     // 宝箱倒计时
    public String icon_url;        //图标url
    public String desc;            //滚动文字
    public String action_str;      //弹窗文字
    public String page_url;        //加载的页面地址
    public int action;             //0 直接打开链接 1 弹出窗口 2领取红包
    public String extra;           //追加参数
    public String treasure_box_str;//宝箱按钮上文字
}
