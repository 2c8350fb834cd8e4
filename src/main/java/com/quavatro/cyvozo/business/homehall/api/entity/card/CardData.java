package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.friend.tab.entity.HallPublicLiveEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a recommendation card shows: a live, a channel of lives, banners, child cards or a text.
 */
public class CardData implements ProguardKeep, Serializable {
    public LiveModel live_info;
    public HomeRecChannel channel;
    public ArrayList<HomeRecChannel> channels;
    public String token;
    public String redirect_type;
    public String tab_key;
    public String text;
    public String recommend_label;
    public int pos;
    public int score;
    public RecExtra extra;
    public ArrayList<TickerModel> ticker;
    public ArrayList<HomeRecCard> fms;
    public ArrayList<HallPublicLiveEntity> infos;
    public ArrayList<BoardDataModel> board_data;
}
