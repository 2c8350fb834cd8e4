package com.quavatro.cyvozo.business.recommend.view.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * A room with seats in the official recommend row (view type 22): cover, room name and how many
 * are in the room; a tap enters the room.
 */
public class SeatCardHolder extends ItemViewHolder<HomeRecCard> {
    protected final SimpleDraweeView coverView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    protected final String pageTag;
    protected final String sourcePage;
    protected LiveModel live;

    public static SeatCardHolder create(LayoutInflater inflater, ViewGroup parent, Activity activity, String pageTag, String sourcePage) {
        return new SeatCardHolder(inflater.inflate(R.layout.hall5_rec_room_card, parent, false), pageTag, sourcePage);
    }

    protected SeatCardHolder(View itemView, String pageTag, String sourcePage) {
        super(itemView);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.rec_room_card_cover);
        titleView = (TextView) itemView.findViewById(R.id.rec_room_card_title);
        subtitleView = (TextView) itemView.findViewById(R.id.rec_room_card_subtitle);
        itemView.setOnClickListener(v -> onCardClick());
    }

    @Override
    public void bindData(HomeRecCard card, int position) {
        live = card != null && card.data != null ? card.data.live_info : null;
        String image = card != null && card.cover != null ? card.cover.image : null;
        if (TextUtils.isEmpty(image) && live != null && live.creator != null) {
            image = live.creator.portrait;
        }
        ImageLoader2.loadImage(image, coverView);
        String title = live != null ? live.name : null;
        if (TextUtils.isEmpty(title) && card != null && card.cover != null) {
            title = card.cover.title;
        }
        titleView.setText(title == null ? "" : title);
        subtitleView.setText(subtitle(card));
    }

    /** How many are in the room. */
    protected String subtitle(HomeRecCard card) {
        return live != null ? String.valueOf(live.online_users) : "";
    }

    private void onCardClick() {
        if (live != null) {
            DMGT.gotoRoom(getContext(), live, TextUtils.isEmpty(sourcePage) ? pageTag : sourcePage, getAdapterPosition());
        }
    }
}
