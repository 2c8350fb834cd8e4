/*
 * Response model whose view progress is cur_view_second measured against goal_view_second, both in
 * seconds.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TrueLoveGiftEntity extends BaseModel {
    public String text;//心动值描述
    public int remain_gold;//礼物金币数
    public int cur_view_second;//当前秒数
    public int goal_view_second;//目标秒数
    public int gift_bag_num;//礼包数量
    public int club_fund;//粉丝团经费
}
