package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * Function: PK状态信息
 */

public class PKInfoEntity extends BaseModel implements ProguardKeep {
    public String ratio;//正方/反方
    public String stream_addr;//视频流地址
    public String mul_addr;//语音流地址
    public int areaid;//1普通PK  2荣誉赛
    /**
     * Expected values are "pk_wait" and "pk_start".
     */
    public String status;// "pk_wait" "pk_start"
    public int stage;//阶段 0起始
    public long countdown;//当前阶段倒计时 秒
    public long animation_cd;//动画倒计时 秒
    public PKInfoIncludeUser info;
    public ArrayList<PKPlayTipEntiry> play_tip;//持续弹出气泡
    public PKBarrage pk_barrage;//是否支持弹幕
    public int pk_mul_kill_time;//多出兵时间（秒）
    public long pk_duration;//总时长 秒
    public PKResultEntity result;

    public int kill_time;//余血连击次数
    public int kill_lead_uid;//领先方
    /**
     * 1 means the shouting cooldown starts, 2 means it ends.
     */
    public int cool_time_stage;//1开始喊cd,2结束喊cd

    public PKStartOccupyScreenEntity occupy_screen;//占屏
}
