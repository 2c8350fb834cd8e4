package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A broadcast shown on a homie card: who sent it, who is in it, and how many watch.
 */
public class BroadCastData implements ProguardKeep, Serializable {
    public String text;
    public int view_num;
    /** 0 for a live's broadcast, 1 for another business. */
    public int buz_type;
    public Broadcaster broadcaster;
    public ArrayList<BroadcastUser> users;

    public static class Broadcaster implements ProguardKeep, Serializable {
        public String name;
        public String birth;
        public int gender;
    }

    public static class BroadcastUser implements ProguardKeep, Serializable {
        public String avatar;
    }
}
