/*
 * Payload of the fans guard card, carried as the data of FansGuardCardInfoEntity from
 * requestFansGuardCardBaseData. It holds the anchor's user and club info, page URLs for
 * management, description, questions and rank lists, and the guard price as days plus money.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class FansGuardCardBaseEntity implements ProguardKeep {
    public UserModel user_info;
    public ClubInfoDataEntity club_info;
    public String name; //守护名称
    public int anchor_id; //主播ID
    public String manage_url; //管理后台url
    public String guard_manage_url; //守护管理URL
    public String guard_desc_url; //守护描述url
    public String question_url; //常见问题url
    public String rank_list_url; //排名url
    public String rank_list_url_outer;
    public buttonTextEntity price; //守护价格

    public static class buttonTextEntity implements ProguardKeep {
        public int days; //守护天数
        public int money; //守护价格

    }

    /**
     * Medal level, icon and background each come both as a URL and as an int, as in
     * FansRelationInfoEntity.
     */
    public static class ClubInfoDataEntity implements ProguardKeep {
        public String club_name; // 守护家族的名称
        public int fans_num; // 所有的团员数
        public int club_month_accompany; // 月陪伴值
        public String club_rank; // 守护排行榜
        public String fans_medal_level_url;
        public String fans_medal_icon_url;
        public String fans_medal_bg_url;
        public int fans_medal_level;
        public int fans_medal_icon;
        public int fans_medal_bg;
    }
}
