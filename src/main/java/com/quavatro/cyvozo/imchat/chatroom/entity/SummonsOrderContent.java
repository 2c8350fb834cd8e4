/*
 * Content of a convene-token message: the event kind, token use type, order details and bonus
 * info. The TYPE_ constants spell the three convene_event values listed beside that field, and the
 * nested SummonsOrderDetail and BonusInfo classes hold the creator, target, room, club and
 * red-packet fields along with timestamps for creation, effect and expiry.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SummonsOrderContent implements ProguardKeep{
    public static final String TYPE_CREATE = "create";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_EXPIRE = "expire";
    public int convene_token_type;//召集令使用类型
    public String convene_event;//create(创建召集令), effect(生效), expire(超时未领取)
    public SummonsOrderDetail convene_info;//订单相关信息
    public SummonsOrderContent.BonusInfo bonus_info;

    /**
     * Order details: ids, title, timestamps, creator and target identities, target room id as a
     * long and club info.
     */
    public static class SummonsOrderDetail implements ProguardKeep {
        public int convene_id;
        public String title;
        public long create_time;//时间戳
        public long effect_time;//时间戳
        public long expire_time;//时间戳
        public int convene_type;//召集令类型
        public String liveid;
        public int creator_uid;//creator主播的uid
        public String creator_nick;//creator主播的昵称
        public int target_uid;//taget主播/用户的id
        public String target_nick;//taget主播/用户的昵称
        public String target_portrait;//taget主播/用户的头像
        public String convene_token_icon;//召集令图标
        public long roomid;//taget主播/用户的房间id
        public String reference;

        public int active_num;

        public long club_uid;

        public String club_name;

        public String club_portrait;
    }

    /**
     * Bonus packet data with its own effect, expiry and creation timestamps, a room id held as a
     * string, and a diamond count.
     */
    public static class BonusInfo implements ProguardKeep {
        public int bonus_count;
        public String packet_page;
        public long effect_time;//时间戳
        public long expire_time;//时间戳
        public long create_time;//时间戳
        public String room_id;
        public int diamond_count;
        public int uid;
        public String bonus_id;
        public String background;
    }
}
