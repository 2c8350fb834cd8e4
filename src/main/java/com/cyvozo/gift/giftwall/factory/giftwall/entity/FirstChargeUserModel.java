package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's first-charge state: status (1 while the offer is open), its count-down, the room and
 * public-chat entries and the charge page's banners.
 */
public class FirstChargeUserModel implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public int status;
        public long tick_duration;
        public String room_img_url;
        public String room_link;
        public String public_chat_url;
        /** The first-charge offer's web page, shown as a popup in the room. */
        public String popup_url;
        public List<BannerBean> banner;

        public static class BannerBean implements Serializable {
            public String img_url;
            public String link;
        }
    }
}
