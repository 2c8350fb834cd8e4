package com.quavatro.cyvozo.common.plugin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server sends it (Gson reads the public fields by name). Users are equal when their
 * ids are.
 */
public class UserModel implements Serializable {

    public static final int ROLE_TYPE_NOT_EXISTS = 0;
    public static final int ROLE_TYPE_MEMBER = 1;
    public static final int ROLE_TYPE_MANAGER = 2;
    public static final int ROLE_TYPE_CREATOR = 3;

    public int id;
    public String nick;
    public String portrait;
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public int level;
    public int rank_veri;
    public String veri_info;
    public String verified_prefix;
    public int inke_verify;
    public PrivilegeModel privilege_info;
    public boolean isFollowing;
    /** null, following, follower or mutual. */
    public String relation = "null";
    public String description;
    public String good_id;
    public GoodIdInfo good_id_info;
    public String birth;
    public String ptr;
    public String location;
    public String show_uid;
    public MedalInfoModel medal_info;
    public GuardInfoModel guard_info;
    public UserAuthExtra verify_extra;
    public String hometown;
    public String profession;
    public String emotion;
    public String third_platform;
    public String hang_pic;
    public ArrayList<Label> labels;
    public AudioDesc audio_desc;
    public ArrayList<VerifyInfo> verify_list;
    public String want_type;
    public int height;
    public int weight;
    /** "已认证" style verification text and its reason, type and details. */
    public String verified;
    public String verified_reason;
    public String verify_type;
    public String verify_info;
    public String gmutex;
    public Rank liverank;
    public String liverank_link;
    public Rank wealth;
    public String wealth_link;
    public UserCrownInfo ext;
    public FanClubInfo fanClubInfo;
    public String relation_link;
    public String relation_link_bubble;
    /** How many fans the user has. */
    public int fans_num;
    /** The user's WeChat offer, null when the user offers none. */
    public WechatInfo wechat_info;
    public int last_audio_desc_stat;
    public int unset_stat;
    /** Profile state bits: 1 a verified real person, 2 a high-quality portrait. */
    public int stat;
    public int userModelType;
    public String bgv;
    public int destroy_type;
    public int beliked_num;
    /** 1 when the user is not known to the viewer. */
    public int stranger;
    public long point;
    public ArrayList<Introduction> introduction_v2;

    public UserModel() {
    }

    public UserModel(int id, String nick, String portrait) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
    }

    public boolean haveMedals() {
        return medal_info != null && medal_info.medals != null && !medal_info.medals.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof UserModel && ((UserModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Extra verification details: the album a new portrait waits in, and the nick and description
     * changes under review.
     */
    public static class UserAuthExtra implements Serializable {
        public List<PortraitAlbum> new_portrait_album;
        public String nick_extra;
        public String desc_extra;
        public boolean show;
        public String tips;

        /** One picture of the portrait album: its kind ("portrait"...), image, review status and tip. */
        public static class PortraitAlbum implements Serializable {
            public String type;
            public String img;
            public int status;
            public String tips;
        }
    }

    public static class VerifyInfo implements Serializable {
        public int id;
        public String info;
        public String reason;
        public String verified_prefix;
        public String expire_at_str;
        public boolean is_selected;
    }

    public static class Label implements Serializable {
        public String text;
        public boolean isGrowth;
        public boolean hasTrend;
    }

    /** The WeChat details a buyer unlocked (BuyWxDialog fills it from the buy response). */
    public static class PaidInfo implements Serializable {
        public String wechat_id;
        public String secret_key;
        public String tips;
        public String bg_img;
        public String title;
    }

    /** The user's WeChat offer on the home page: what unlocking it costs, and what was bought. */
    public static class WechatInfo implements Serializable {
        public int unlock_cost;
        public PaidInfo paid_info;
    }

    /** One item of the user's introduction: its source ("fate", ...), text and voice clip. */
    public static class Introduction implements Serializable {
        public String source;
        public String text;
        public Ext ext;
    }

    /** A level on one of the user's ladders (live rank, wealth). */
    public static class Rank implements Serializable {
        public int level;

        public int getLevel() {
            return level;
        }
    }

    /** Extra figures shown next to a user in a list: points and a voice clip. */
    public static class Ext implements Serializable {
        public long point;
        public String url;
        public int duration;
    }

    public static class FanClubInfo implements Serializable {
        public int fans_num;
    }

    /** A recorded voice introduction. */
    public static class AudioDesc implements Serializable {
        public String url;
        public int duration;
    }
}
