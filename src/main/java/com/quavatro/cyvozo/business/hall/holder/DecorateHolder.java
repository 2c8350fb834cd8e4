/*
 * A recycler item holder that inflates the decorate layout, whose root is a FlyTagViews, attaches
 * the card presenter and redraws it with each bound HomeRecCard. The item is clickable only when
 * an ItemBinder was given. A click stores the card's live token in RoomStateHolder and passes the
 * view and the last bound card to the binder.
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

public class DecorateHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
    protected FlyTagViews flyView;
    private ItemBinder<HomeRecCard> binder;
    private BaseCard cardPresenter;

    public static DecorateHolder create(LayoutInflater inflater, ViewGroup parent, BaseCard cardPresenter, ItemBinder binder) {
        View itemView = inflater.inflate(R.layout.home_rec_descorate_holder_view, parent, false);
        return new DecorateHolder(itemView, cardPresenter, binder);
    }

    /**
     * The fields are assigned before initView because initView uses cardPresenter and binder.
     */
    protected DecorateHolder(View itemView, BaseCard cardPresenter, ItemBinder binder) {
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
        // setData2 runs before refresh so the redraw uses the newly bound card.
        cardPresenter.setData2(item);
        cardPresenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // card itself is dereferenced without a check, so onClick relies on bindData having run
        // first; only data and live_info are guarded.
        if (this.card.data != null && this.card.data.live_info != null) {
            RoomStateHolder.getInstance().roomName = this.card.data.live_info.token;
        }

        if (this.binder != null) {
            this.binder.onCardClick(v, this.card);
        }
    }

    @Override
    public void bindData(HomeRecCard item, int position) {
        this.position = position;
        // The card is kept so onClick reports the item currently shown in this recycled view.
        this.card = item;
        bindCard(item);
    }

    private int position;
    private HomeRecCard card;
}
