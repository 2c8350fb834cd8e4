/*
 * A recycler item holder for channel cards that inflates the decorate layout, whose root is a
 * FlyTagViews, attaches the card presenter, and on bind gives the presenter the HomeRecCard and
 * its adapter position. A click goes to the presenter itself when it is a ChannelCard. Otherwise
 * reportClick finds the live room of the channel that the presenter points at and opens it through
 * the LiveNavigator service. It also records the card token, the creator id and the card position
 * in the shared room state. The click listener is attached only when an ItemBinder was given.
 */
package com.quavatro.cyvozo.business.hall.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.recommend.view.ItemBinder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.common.card.rec.base.BaseCard;
import com.quavatro.cyvozo.common.card.fly.FlyTagViews;
import com.quavatro.cyvozo.common.card.home.cover.ChannelCard;
import com.quavatro.cyvozo.common.card.home.cover.ChannelPageCard;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class DecorateChannelHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
    protected FlyTagViews flyView;
    private ItemBinder<HomeRecCard> binder;
    private BaseCard cardPresenter;

    public static DecorateChannelHolder create(LayoutInflater inflater, ViewGroup parent, BaseCard cardPresenter, ItemBinder binder) {
        View itemView = inflater.inflate(R.layout.home_rec_descorate_holder_view, parent, false);
        return new DecorateChannelHolder(itemView, cardPresenter, binder);
    }

    /**
     * initView reads cardPresenter and binder, so both are assigned before it runs.
     */
    protected DecorateChannelHolder(View itemView, BaseCard cardPresenter, ItemBinder binder) {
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
        cardPresenter.setData2(item);
        cardPresenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // A ChannelCard presenter handles its own clicks, and reportClick acts only for a
        // ChannelPageCard presenter, so a presenter of any other type results in no action.
        if (cardPresenter instanceof ChannelCard) {
            ((ChannelCard)cardPresenter).onClick(v);
        } else {
            reportClick();
        }
    }

    @Override
    public void bindData(HomeRecCard item, int position) {
        this.position = position;
        this.card = item;
        // A ChannelCard presenter receives the adapter position before bindCard sets its data and
        // refreshes it.
        if (cardPresenter instanceof ChannelCard) {
            ((ChannelCard)cardPresenter).setPosition(position);
        }
        bindCard(item);
    }

    /**
     * Both are set in bindData and read by reportClick: the position is passed to openLiveRoom as
     * a string, and the card supplies the token, the channel list and the card position.
     */
    private int position;
    private HomeRecCard card;

    public void reportClick() {
        // Nothing is reported before the first bind or for a card without data.
        if (card == null || card.data == null) {
            return;
        }
        if (cardPresenter instanceof ChannelPageCard) {
            int childPosition = ((ChannelPageCard)cardPresenter).getChannelPosition();
            String channelTitle = ((ChannelPageCard)cardPresenter).getChannelTitle();
            String channelSubTitle = ((ChannelPageCard)cardPresenter).getChannelSubtitle();
            // The card's token becomes the current room name before the room is opened.
            RoomStateHolder.getInstance().roomName = card.data.token;

            HomeRecChannel channel = card.data.channel;
            if (channel != null && !CollectionUtils.isEmpty(channel.cards)) {
                // An out-of-range child index, for example -1 or 5 in a channel of three cards,
                // falls back to the first card at index 0.
                if (childPosition >= 0 && childPosition < channel.cards.size()) {
                    // found specified position.
                } else {
                    childPosition = 0;
                }
                LiveModel liveModel = channel.cards.get(childPosition);
                // A null entry in the list ends the report without opening a room.
                if (liveModel == null) {
                    return;
                }

                // The switch type is the channel title, extended with the tab key when there is
                // one: a title "Hot" with tab_key "abc" gives "Hot_abc".
                String switchType = channelTitle;
                if (!TextUtils.isEmpty(channel.tab_key)) {
                    switchType = channelTitle+"_"+channel.tab_key;
                }
                // Opens the room with the channel subtitle and the switch type, the live model's
                // own position, and the child and holder positions converted to strings.
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), liveModel, 0, "", channelSubTitle, switchType, liveModel.position, childPosition+"", position+"", "0");
                // The previous creator id and the card position are saved only when the live model
                // has a creator.
                if (liveModel.creator != null) {
                    RoomManager.ins().prevLiveUid = liveModel.creator.id;
                    RoomManager.ins().preLiveCardPos = card.position ;
                }
            }
        }
    }

}
