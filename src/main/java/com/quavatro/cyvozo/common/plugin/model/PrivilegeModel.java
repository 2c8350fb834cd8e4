package com.quavatro.cyvozo.common.plugin.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped privilege payload; every field may stay null or zero when the server omits its key,
 * so readers must check nested beans and lists before use.
 */
public class PrivilegeModel extends BaseModel implements Serializable {

    @SerializedName("auth_privilege")
    private AuthPrivilegeBean auth_privilege;
    @SerializedName("dialog_info")
    public DialogInfoBean dialog_info;
    @SerializedName("skins_info")
    public SkinsInfoBean   skins_info;
    @SerializedName("badges")
    private List<BadgesBean> badges;

    @SerializedName("activity_head_border")
    public int activity_head_border; //头像装饰

    @SerializedName("count_line")
    public CountLineBean count_line;

    /**
     * No SerializedName here, so Gson binds this only to a top-level "head_line" key; it is a
     * separate list from dialog_info's head_line and setting one never updates the other.
     */
    private List<DialogInfoBean.HeadLineBean> head_line;

    /**
     * Bound by its field name "rank"; stays 0 when the key is absent.
     */
    private int rank;


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @SerializedName("detail")
    private DetailBean detail;
    /**
     * Bound by its field name "billboard_type", since no SerializedName is given.
     */
    private String billboard_type;

    @SerializedName("chat_info")
    private ChatInfoBean chat_info;
    /** Resource id of the rank icon shown beside the user. */
    @SerializedName("rank_icon")
    public int rank_icon;
    @SerializedName("nobility_head_icon")
    public int nobility_head_icon;
    @SerializedName("nobility_head_icon_v2")
    public int nobility_head_icon_v2;
    @SerializedName("nobility_head_icon_v3")
    public int nobility_head_icon_v3;
    @SerializedName("nobility_head_icon_v4")
    public int nobility_head_icon_v4;
    @SerializedName("upstart")
    public UpstartBean upstart;

    public static class UpstartBean implements Serializable{

        @SerializedName("icon")
        public int icon;
    }

    /**
     * 粉丝图标状态
     */
    public static final int FANS_ICON_STATUS_ACTIVE = 0;
    /**
     * Values read from fans_icon_status; an absent key deserializes to 0, which is the ACTIVE
     * value, not NONE.
     */
    public static final int FANS_ICON_STATUS_GRAY = 1;
    public static final int FANS_ICON_STATUS_NONE = 2;
    /**
     * 主播粉丝团勋章图标
     */
    @SerializedName("fans_icon_status")
    public int fans_icon_status;


    /**
     * 聊天、关注等界面需要的装扮信息
     */
    public static class FanClubInfo implements Serializable{

        /**
         * FanClubInfo fields carry no SerializedName, so JSON keys must match these field names
         * exactly.
         */
        public int fans_club_count;

        /**
         * Defaults to an empty string, but Gson overwrites it with null when the key is present
         * with a null value.
         */
        public String fans_club_name = "";

        public String fans_anchor_club_name = "";

        public int fans_level_icon;

        public int fans_num;

        public int fans_guard_icon;

        public int fans_anchor_bg_icon;

        public int fans_anchor_guard_icon;

        public int fans_type;

        public String fans_type_text;

        /**
         * Declared int despite the name; a string URL in JSON would fail to parse into this field.
         */
        public int fans_bg_url;

        public int fans_bg_icon;
    }

    /**
     * Two FanClubInfo copies arrive side by side; which one to show is chosen elsewhere, for
     * example by fans_icon_status.
     */
    @SerializedName("fans_club_info")
    public  FanClubInfo fans_club_info;

    @SerializedName("fans_club_info_gray")
    public  FanClubInfo fans_club_info_gray;

    @SerializedName("nobility_dynamic")
    public int nobility_dynamic;

    @SerializedName("nobility_icon")
    public int nobility_icon;

    @SerializedName("nobility_icon_v2")
    public int nobility_icon_v2;

    @SerializedName("nobility_icon_v3")
    public int nobility_icon_v3;

    @SerializedName("medal_info")
    public MedalInfoModel medal_info;

    @SerializedName("good_number")
    public PrettyNumberModel good_number;

    @SerializedName("guard_relation")
    private  GuardRelation guard_relation;

    /**
     * Only the v3 nobility icon has a getter; the v1 and v2 fields are read directly.
     */
    public int getNobility_icon_v3() {
        return nobility_icon_v3;
    }

    public String getBillboard_type() {
        return billboard_type;
    }

    public void setBillboard_type(String billboard_type) {
        this.billboard_type = billboard_type;
    }

    public int getNobility_head_icon() {
        return nobility_head_icon;
    }

    public void setNobility_head_icon(int nobility_head_icon) {
        this.nobility_head_icon = nobility_head_icon;
    }

    public void setNobility_head_icon_v2(int nobility_head_icon_v2) {
        this.nobility_head_icon_v2 = nobility_head_icon_v2;
    }

    public int getNobility_head_icon_v2() {
        return nobility_head_icon_v2;
    }

    public void setActivity_head_border(int activity_head_border) {
        this.activity_head_border = activity_head_border;
    }

    /**
     * Getter name differs from the setter setActivity_head_border; both touch the same field.
     */
    public int getActivityHeadBorder() {
        return activity_head_border;
    }

    public GuardRelation getGuard_relation() {
        return guard_relation;
    }

    public void setGuard_relation(GuardRelation guard_relation) {
        this.guard_relation = guard_relation;
    }

    public ChatInfoBean getChat_info() {
        return chat_info;
    }
    public void setChat_info(ChatInfoBean chat_info) {
        this.chat_info = chat_info;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public CountLineBean getCount_line() {
        return count_line;
    }

    public void setCount_line(CountLineBean count_line) {
        this.count_line = count_line;
    }

    public List<DialogInfoBean.HeadLineBean> getHead_line() {
        return head_line;
    }

    public void setHead_line(List<DialogInfoBean.HeadLineBean> head_line) {
        this.head_line = head_line;
    }

    public AuthPrivilegeBean getAuth_privilege() {
        return auth_privilege;
    }

    public void setAuth_privilege(AuthPrivilegeBean auth_privilege) {
        this.auth_privilege = auth_privilege;
    }

    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public List<BadgesBean> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgesBean> badges) {
        this.badges = badges;
    }

    /**
     * Bound by its field name "manager_icon"; separate from
     * ChatInfoBean.HeadLineBean.manager_icon.
     */
    public int manager_icon;

    /** Bound by its field name "rank_icon": the resource id of the rank badge, 0 for none. */
    public int rank_icon;

    /**
     * Nested beans below repeat BaseModel and Serializable so the whole tree can be passed through
     * intents or saved as one object.
     */
    public static class DetailBean extends  BaseModel implements Serializable{

        @SerializedName("vip")
        private DetailBean.VipBean vip;

        public DetailBean.VipBean getVip() {
            return vip;
        }

        public void setVip(DetailBean.VipBean vip) {
            this.vip = vip;
        }

        public static class VipBean extends BaseModel   implements Serializable{

            /**
             * level : 0
             * name : asf
             */

            @SerializedName("level")
            private int level;
            @SerializedName("name")
            private String name;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }




    public static class CountLineBean extends  BaseModel implements Serializable{
        /**
         * count : 1
         * msg : ahahahah
         * href : jjjj
         */

        @SerializedName("count")
        private int count;
        @SerializedName("msg")
        private String msg;
        @SerializedName("href")
        private String href;

        @SerializedName("type")
        private int type;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class DialogInfoBean extends BaseModel implements Serializable{

        @SerializedName("head_line")
        private List<DialogInfoBean.HeadLineBean> head_line;
        /**
         * The annotation applies to the field after the blank line, so "title" maps to this
         * TitleBean.
         */
        @SerializedName("title")

        public TitleBean title;

        public TitleBean getTitle() {
            return title;
        }

        public void setTitle(TitleBean title) {
            this.title = title;
        }

        public List<DialogInfoBean.HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<DialogInfoBean.HeadLineBean> head_line) {
            this.head_line = head_line;
        }


        public static class HeadLineBean extends BaseModel implements Serializable{

            @SerializedName("icon")
            private int icon;


            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }

        }


        public static class TitleBean extends BaseModel implements Serializable{

            @SerializedName("title_icon")
            private int title_icon;
            @SerializedName("user_card_res")
            private int user_card_res;

            /**
             * Named getIcon but returns title_icon, the value mapped from "title_icon".
             */
            public int getIcon() {
                return title_icon;
            }

            public void setIcon(int title_icon) {
                this.title_icon = title_icon;
            }

            public int getUser_card_res() {
                return user_card_res;
            }

            public void setUser_card_res(int user_card_res) {
                this.user_card_res = user_card_res;
            }
        }



    }

    public static class AuthPrivilegeBean extends BaseModel  implements Serializable{


        /**
         * chat_auth : 1
         * lku_auth : 1
         */

        @SerializedName("chat_auth")
        private int chat_auth;
        @SerializedName("lku_auth")
        private int lku_auth;




        public int getChat_auth() {
            return chat_auth;
        }

        public void setChat_auth(int chat_auth) {
            this.chat_auth = chat_auth;
        }

        public int getLku_auth() {
            return lku_auth;
        }

        public void setLku_auth(int lku_auth) {
            this.lku_auth = lku_auth;
        }



    }



    /**
     * ChatInfoBean declares its own HeadLineBean, distinct from DialogInfoBean.HeadLineBean; the
     * two types do not convert into each other.
     */
    public static class ChatInfoBean extends BaseModel implements Serializable {

        @SerializedName("level_cover")
        private LevelCoverBean level_cover;
        @SerializedName("head_line")
        private List<HeadLineBean> head_line;

        public LevelCoverBean getLevel_cover() {
            return level_cover;
        }

        public void setLevel_cover(LevelCoverBean level_cover) {
            this.level_cover = level_cover;
        }

        public List<ChatInfoBean.HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<ChatInfoBean.HeadLineBean> head_line) {
            this.head_line = head_line;
        }
        public static class LevelCoverBean extends BaseModel implements Serializable{

            /**
             * icon_left : 0
             */

            @SerializedName("icon_left")
            private int icon_left;

            public int getIcon_left() {
                return icon_left;
            }

            public void setIcon_left(int icon_left) {
                this.icon_left = icon_left;
            }
        }
        /**
         * Icons here are int values from the server; 0 is what an absent key gives, so callers
         * should treat 0 as nothing to show.
         */
        public static class HeadLineBean extends BaseModel implements Serializable{

            @SerializedName("type")
            private int type;
            @SerializedName("icon")
            private int icon;

            @SerializedName("icon_res")
            private int icon_res;
            @SerializedName("icon_res_small")
            public int icon_res_small;
            @SerializedName("manager_icon")
            private int manager_icon;

            @SerializedName("fans_level_icon")
            private int fans_level_icon;

            @SerializedName("fans_club_name")
            private String fans_club_name;

            //粉丝团背景
            @SerializedName("fans_bg_icon")
            private int fans_bg_icon;

            //粉丝团背景
            @SerializedName("fans_bg_url")
            private int fans_bg_url;


            //粉丝团守护
            @SerializedName("fans_guard_icon")
            private int fans_guard_icon;

            //贵族等级
            @SerializedName("nobility_icon")
            private int nobility_icon;

            @SerializedName("nobility_icon_v2")
            private int nobility_icon_v2;

            @SerializedName("nobility_icon_v3")
            private int nobility_icon_v3;

            public int getFans_level_icon() {
                return fans_level_icon;
            }

            public void setFans_level_icon(int fans_level_icon) {
                this.fans_level_icon = fans_level_icon;
            }

            public String getFans_club_name() {
                return fans_club_name;
            }

            public void setFans_club_name(String fans_club_name) {
                this.fans_club_name = fans_club_name;
            }

            public int getFans_bg_icon() {
                return fans_bg_icon;
            }

            /**
             * Declared int despite the URL name, matching FanClubInfo.fans_bg_url.
             */
            public int getFans_bg_url() {
                return fans_bg_url;
            }

            public void setFans_bg_icon(int fans_bg_icon) {
                this.fans_bg_icon = fans_bg_icon;
            }

            public void setFans_bg_url(int fans_bg_url) {
                this.fans_bg_url = fans_bg_url;
            }

            public int getFans_guard_icon() {
                return fans_guard_icon;
            }

            public void setFans_guard_icon(int fans_guard_icon) {
                this.fans_guard_icon = fans_guard_icon;
            }

            public int getNobility_icon() {
                return nobility_icon;
            }

            public void setNobility_icon(int nobility_icon) {
                this.nobility_icon = nobility_icon;
            }

            public int getNobility_icon_v2() {
                return nobility_icon_v2;
            }

            public void setNobility_icon_v2(int nobility_icon_v2) {
                this.nobility_icon_v2 = nobility_icon_v2;
            }

            /**
             * Read-only; there is no setter, so this value only comes from deserialization.
             */
            public int getNobility_icon_v3() {
                return nobility_icon_v3;
            }

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getIcon_res() {
                return icon_res;
            }

            public void setIcon_res(int icon_res) {
                this.icon_res = icon_res;
            }

            public int getIcon_res_small() {
                return icon_res_small;
            }

            public void setIcon_res_small(int icon_res_small) {
                this.icon_res_small = icon_res_small;
            }

            public int getManager_icon() {
                return manager_icon;
            }

            public void setManager_icon(int manager_icon) {
                this.manager_icon = manager_icon;
            }
        }
    }

    public static class BadgesBean extends BaseModel implements Serializable{

        @SerializedName("icon")
        private int icon;
        @SerializedName("pos")
        private int pos;

        @SerializedName("code")
        private int code;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }


        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

    }

    /**
     * Unlike its siblings this bean does not implement Serializable itself; serializing the outer
     * model depends on what BaseModel provides.
     */
    public static class SkinsInfoBean extends BaseModel {

        /**
         * tail : lllllll
         * bound_color : llllllllllll
         * bg_color1 : llllllllllllllllllll
         * bg_color2 : 2ffffffffffffffff
         * link_url : lllllllllllll
         */

        @SerializedName("tail")
        public String tail;
        @SerializedName("bound_color")
        public String bound_color;
        @SerializedName("bg_color1")
        public String bg_color1;
        @SerializedName("bg_color2")
        public String bg_color2;
        @SerializedName("link_url")
        public String link_url;
    }


}
