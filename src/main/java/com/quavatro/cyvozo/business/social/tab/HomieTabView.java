package com.quavatro.cyvozo.business.social.tab;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import java.util.ArrayList;

/**
 * The party tab as its presenter drives it: loading state, the party cards and broadcast cards,
 * and whether the open-party entry shows.
 */
public interface HomieTabView {
    void showLoading();

    void finishLoading();

    void startRefresh();

    void setCardPage(ArrayList<HomeRecCard> cards, int totalPage, int totalItem);

    void setDataList(ArrayList<HomeRecCard> cards);

    void setDataList(ArrayList<HomeRecCard> cards, String source, int index, boolean more);

    void setBroadcastList(ArrayList<HomeRecCard> cards);

    void setOpenPartyVisible(boolean visible);

    /** The tab's title, as its pager handed it in. */
    String getTabTitle();
}
