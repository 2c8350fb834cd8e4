/*
 * Response tree for a room's live info. info holds a LiveInfo that groups three parts: an
 * Accompany with a resources list and an accompany_url, a LiveSetting with a Context of text and
 * icon plus duration and cost, and a list of UserSetting entries with uid, owner and seat_type.
 * LiveSetting.cost is an int, but Resources.cost and expire are Strings.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 直播详情
 */
public class HomieLiveInfoModel extends BaseModel {

    public LiveInfo info;

    public static class LiveInfo implements ProguardKeep {
        public Accompany accompany;
        public LiveSetting live_setting;
        public List<UserSetting> user_setting;
    }

    public static class LiveSetting implements ProguardKeep {

        public Context context;
        public String duration;
        public int cost;
    }

    /**
     * This nested Context is its own type in this file and is unrelated to Android's Context
     * class.
     */
    public static class Context implements ProguardKeep {

        public String text;
        public String icon;
    }

    public static class UserSetting implements ProguardKeep {

        public int uid;
        public int owner;
        public int seat_type;
    }

    public static class Accompany implements ProguardKeep {
        public List<Resources> resources;
        public String accompany_url;
    }

    public static class Resources implements ProguardKeep {
        public String expire;
        public String name;
        public String picture;
        public String cost;
    }
}
