/*
 * A recycler item holder that inflates the one-card layout, whose root is a FlyTagViews, attaches
 * the card presenter, and on each bind sets the HomeRecCard on the presenter and refreshes it.
 * Construction wires the presenter and attaches the click listener only when an ItemBinder is
 * present. A click copies the card's live token into RoomStateHolder, then forwards the view and
 * the last bound card to the binder.
 */
package com.quavatro.cyvozo.business.hall.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.ItemBinder;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.common.card.rec.base.BaseCard;
import com.quavatro.cyvozo.common.card.fly.FlyTagViews;

public class OneCardHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
    protected FlyTagViews flyView;
    protected int position;
    protected HomeRecCard card;
    private ItemBinder<HomeRecCard> binder;
    private BaseCard cardPresenter;

    public static OneCardHolder create(LayoutInflater inflater, ViewGroup parent, BaseCard cardPresenter, ItemBinder binder) {
        View itemView = inflater.inflate(R.layout.home_rec_one_holder_view, parent, false);
        return new OneCardHolder(itemView, cardPresenter, binder);
    }

    /**
     * binder and cardPresenter are set before initView, which reads both.
     */
    protected OneCardHolder(View itemView, BaseCard cardPresenter, ItemBinder binder) {
        super(itemView);
        this.binder = binder;
        this.cardPresenter = cardPresenter;
        initView();
    }

    protected void initView() {
        // The inflated layout's root must be a FlyTagViews; any other root throws
        // ClassCastException here.
        flyView = (FlyTagViews) this.itemView;
        flyView.setBuildPresenter(cardPresenter);
        setupClickListener();
    }

    protected void setupClickListener() {
        if (this.binder != null) {
            this.itemView.setOnClickListener(this);
        }
    }

    protected void bindCard(HomeRecCard item) {
        // Data is set before refresh so the presenter redraws with this item.
        cardPresenter.setData2(item);
        cardPresenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // Every link is null-checked, so clicking before a bind, or on a card without live info,
        // skips the token update but still notifies the binder.
        if (this.card != null && this.card.data != null && this.card.data.live_info != null) {
            RoomStateHolder.getInstance().roomName = this.card.data.live_info.token;
        }

        if (this.binder != null) {
            this.binder.onCardClick(v, this.card);
        }
    }

    @Override
    public void bindData(HomeRecCard item, int position) {
        this.position = position;
        this.card = item;
        bindCard(item);
    }

}
