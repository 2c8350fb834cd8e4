package com.quavatro.cyvozo.business.recommend.view.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

/**
 * A ranked room in the official recommend row (view type 23): the room card with its place on
 * the list (the cover's position tag) under the name.
 */
public class RankCardHolder extends SeatCardHolder {

    public static RankCardHolder create(LayoutInflater inflater, ViewGroup parent, Activity activity, String pageTag, String sourcePage) {
        return new RankCardHolder(inflater.inflate(R.layout.hall5_rec_room_card, parent, false), pageTag, sourcePage);
    }

    private RankCardHolder(View itemView, String pageTag, String sourcePage) {
        super(itemView, pageTag, sourcePage);
    }

    @Override
    protected String subtitle(HomeRecCard card) {
        if (card != null && card.cover != null && card.cover.tags != null && card.cover.tags.posd != null
                && card.cover.tags.posd.text != null) {
            return card.cover.tags.posd.text;
        }
        return super.subtitle(card);
    }
}
