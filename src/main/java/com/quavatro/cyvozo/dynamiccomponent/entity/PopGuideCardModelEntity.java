/*
 * Server payload that bundles an array of cards, one pop-up guide and a topic entrance. The cards
 * and the guide both extend PositionedBase, so each carries a pos that stays -1 unless the payload
 * sets it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PopGuideCardModelEntity extends BaseModel implements ProguardKeep {
    public NewTabEntity[] cards;
    public PopGuideEntity paopao;
    public HomeHallTopicEntranceEntity topic;

    /**
     * One card with title, descriptions, background image, svga image, an icon list, a help link,
     * a num string and a show flag.
     */
    public static class NewTabEntity extends PositionedBase implements ProguardKeep {
        public String back_img;
        public String desc;
        public String help_url;
        public String[] icons;
        public int id;
        public String img_svga;
        public String num;
        public int show;
        public String sub_desc;
        public String title;
    }

    /**
     * Shared base that gives each subclass a pos field, starting at -1.
     */
    public static abstract class PositionedBase {
        public int pos = -1;
    }

    public static class PopGuideEntity extends PositionedBase implements ProguardKeep {
        public String appearance;
        public String help_url;
        public int id;
        public String img;
        public String[] img_female;
        public String[] img_male;
        public String img_svga;
        public String little_img;
        public String num;
        public List<UserModel> users;
        /**
         * action starts at -2 if the payload leaves it unset.
         */
        public int action = -2;
    }

    /**
     * Topic entrance with an icon, title and show flag, plus a list of topics, each an id and name
     * pair.
     */
    public static class HomeHallTopicEntranceEntity implements ProguardKeep {
        public String icon;
        public int show;
        public String title;
        public List<HomeHallTopicEntranceItem> topics;

        public static class HomeHallTopicEntranceItem implements ProguardKeep {
            public int id;
            public String name;
        }
    }
}
