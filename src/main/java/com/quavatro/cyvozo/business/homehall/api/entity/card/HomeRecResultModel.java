package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * One page of recommendation cards, with the paging and refresh settings the server gives.
 */
public class HomeRecResultModel extends BaseModel implements Cloneable {
    public ArrayList<HomeRecCard> cards;
    public ArrayList<LiveModel> records;
    public ArrayList<HomeRecCard> global_cards;
    public String global_tab_key;
    public String end_text;
    public String t_uids;
    public int offset;
    public int has_more;
    public int loadmore_threshod;
    public int loadmore_max;
    /** Seconds between refreshes of the whole list. */
    public int full_refresh_interval;
    /** Seconds between refreshes of a group. */
    public int group_refresh_interval;
    /** Set by the client when the page was read from its cache. */
    public boolean isFromCache;

    /** A shallow copy: the card lists are shared with this model. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
