/*
 * Parses the fans club gift bag reply from requestTaskUserData. It carries accompany progress
 * toward the next level, viewing-time progress, the user's gold and fans level, a lottery button,
 * the club fund and gift counts, the gift bag list and a sending rank list.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FansTaskUserEntity extends BaseModel {

    public FansTaskUserDataEntity data;

    public static class FansTaskUserDataEntity implements ProguardKeep {
        /**
         * The accompany pair is long while the view-second pair below is int, so compare goal and
         * current within the same pair.
         */
        public long goal_accompany; // 升级所需伴随值
        public long current_accompany; // 当前伴随值
        public int remain_gold; // 用户剩余金币
        public String text;
        public int fans_level; // 粉丝等级
        public int cur_view_second;
        public int goal_view_second;
        public LotteryButtonEntity button;
        public int club_fund; // 粉丝团基金数量
        public int gift_num; // 粉丝团礼物数量
        public int gift_bag_num; // 粉丝团礼包数量
        public List<FansBagGiftEntity> gift_bag; // 粉丝团礼包
        public List<FansRankItemEntity> rank_list; // 送礼list
    }

    public static class LotteryButtonEntity implements ProguardKeep {
        public int gift_id; // 点击送礼物的giftId
        public String text; // 状态返回button文字
    }

    public static class FansRankItemEntity implements ProguardKeep {
        public String nick; // 个人昵称
        public String portrait; //个人头像
        public int uid; // uid
        public int bag_num; //礼包数量
    }

    public static class FansBagGiftEntity implements ProguardKeep {
        public int count;
        public int gift_id;
        public int accompany;
        public String gift_name;
    }
}
