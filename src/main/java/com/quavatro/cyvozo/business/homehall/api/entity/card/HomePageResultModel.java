package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of lives (channel or followed lives) with the channel's own information.
 */
public class HomePageResultModel extends BaseModel {
    public ArrayList<LiveModel> lives;
    public ArrayList<FollowUserInfo> data;
    public ArrayList<HomeRecCard> cards;
    public PageInfo infos;
    /** Seconds the page stays valid. */
    public int expire_time;

    public static class PageInfo implements ProguardKeep, Serializable {
        public String name;
        public String desc;
        public String share_url;
        public String bg_img;
        public String bg_mov;
    }
}
