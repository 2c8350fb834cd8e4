/*
 * BaseModel with three int counters. Each starts at 0, so an unset value reads as zero.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 渠道直播收益model
 */
public class ChannelLiveIncomModel extends BaseModel {
    public int audience_num  = 0; //观看人数
    public int new_fans_num  = 0;//新增粉丝数
    public int new_point  = 0;//收益
}
