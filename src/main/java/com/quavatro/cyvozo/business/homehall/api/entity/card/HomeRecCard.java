package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One card of the hall's recommendation lists: how it is drawn (cover) and what it shows (data).
 * A tab card (friend and homie tabs) carries its own title, image and sub cards (list).
 */
public class HomeRecCard implements ProguardKeep, Serializable {
    public CoverModel cover;
    public CardData data;
    /** Position of the card in its list, set by the client. */
    public int position;
    /** Page the card was loaded with, set by the client. */
    public int page;
    public String tabkey;
    public String tabKey;
    public String tab_id;
    public String title;
    public String image;
    /** "yes" when this tab card is the selected one. */
    public String selected;
    /** Card type the client gives to a card it makes itself (not from the server); -1 for none. */
    public int local_type = -1;
    /** Sub cards of a tab card. */
    public ArrayList<HomeRecCard> list;
    /** Cards of the global block that the client puts in one card. */
    public ArrayList<HomeRecCard> globalList;
    /** A live record that the client shows as a card. */
    public LiveModel recordLiveInfo;
    public BroadCastData broadcast;
    public CardConfig config;
    public TopNewsEntity topNewsEntity;
    public int subIndex;
    public boolean isFullRefresh;
    public boolean isLoad;
    public boolean isLoadFinish;

    public static class CardConfig implements ProguardKeep, Serializable {
        /** Most broadcasts the homie tab shows. */
        public int homie_bbs_len;
    }
}
