/*
 * Describes one social circle card: its type, texts, images, link, target room and live ids, an
 * optional gradient style and a list of user portraits. The card and its style can each serialize
 * themselves to JSON through JsonUtils. UserSocialCircleView sends the card's JSON as the card
 * value of its show event.
 */
package com.quavatro.cyvozo.business.user.social.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.List;

public class UserSocialCircleModel implements ProguardKeep {

    /**
     * These are the known values for type. Nothing in this class checks type against them.
     */
    public static final String TYPE_HOME = "home";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_PARTY = "party";

    public String live_id;
    public String type;
    public String title;
    public String name;
    public String cover;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean jump_list;
    public String title_bkg;
    public String title_icon;
    public String link;
    public String sub_title_webp;
    public String bottom_text;
    public String sub_title_static;
    // 直播间id
    public int room_id;
    public CardStyleModel card_style;

    public List<UserInfoModel> users;

    /**
     * Gradient settings for a card: start and end colors as strings, each with a float
     * transparency whose range is not checked here.
     */
    public static class CardStyleModel implements ProguardKeep {
        public String start_color;
        public String end_color;
        public float start_transparency;
        public float end_transparency;

        public String toJson() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * A user shown on a card, reduced to a portrait string. It can be built empty or with the
     * portrait set directly.
     */
    public static class UserInfoModel implements ProguardKeep {
        public String portrait;

        public UserInfoModel() {
        }

        public UserInfoModel(String portrait) {
            this.portrait = portrait;
        }
    }

    /**
     * Serializes the whole card, including card_style and users, which is the string
     * UserSocialCircleView tracks.
     */
    public String toJson() {
        return JsonUtils.toJson(this);
    }

}
