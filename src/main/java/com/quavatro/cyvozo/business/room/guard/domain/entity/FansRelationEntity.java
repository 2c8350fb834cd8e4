/*
 * Parses the viewer's relation to an anchor's fans club from requestFansRelation. It carries user
 * info, medal assets, button and footer texts, fans level and type, purchase state, the club
 * expiry time and guard status.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansRelationEntity extends BaseModel {

    /**
     * These three values match fans_buy_state; because they are non-final statics, they cannot
     * serve as switch case labels.
     */
    public static int FANS_BUY_STATE_NORMAL = 1; // 正常购买状态
    public static int FANS_BUY_STATE_NOT = 0; // 未购买粉丝团
    public static int FANS_BUY_STATE_TIMEOUT = 2; // 粉丝过期，团员过期需要续费

    public FansRelationInfoEntity data;

    public static class FansRelationInfoEntity implements ProguardKeep {
        public UserModel user_info; // 个人基本信息
        public String fans_medal_level_url; // 粉丝团勋章等级
        public String fans_medal_icon_url; // 粉丝团勋章图标
        public String fans_medal_bg_url; // 粉丝团勋章底图
        public String fans_type_text;
        /**
         * The int medal fields pair with the URL fields above for the same level, icon and
         * background.
         */
        public int fans_medal_icon;
        public int fans_medal_bg;
        public int fans_medal_level;
        public String button_text; // 底部蓝色按钮文案
        public String footer_text; // 底部蓝色文字
        public int fans_level; // 粉丝等级
        public int fans_type; // 粉丝类型 0：普通粉丝；1：守护；2：守护守护粉丝；3：守护守护守护粉丝
        public int fans_buy_state; // 粉丝团购买状态,是否是团员或者未购买或者购买过期,1表示购买,0表示未购买,2表示过期(过期只针对粉丝团，团员没有过期时间)
        public long fans_end_time; // 粉丝团购买截止时间(个人，非团员)
        public boolean is_guard; // 是否在守护中
        public int guard_type; // 守护类型,0：普通用户；1：守护
    }
}
