/*
 * RecyclerView adapter whose rows are all PublicLiveViewHolder cards, each created with the tab
 * key, recommendation card and source tag the adapter holds at that moment. Binding hands the item
 * at the row's position, plus the position itself, to the holder.
 */
package com.quavatro.cyvozo.business.friend.tab.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.friend.tab.adapter.holder.PublicLiveViewHolder;
import com.quavatro.cyvozo.business.friend.tab.entity.HallPublicLiveEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class FriendCardAdapter extends BaseRecyclerAdapter<HallPublicLiveEntity> {
    private String tabKey;
    private HomeRecCard card;
    private String sourceTag;//来源标记

    /**
     * The second argument, named source, becomes the tab key; sourceTag is stored separately and
     * forwarded unchanged to every holder.
     */
    public FriendCardAdapter(Context context, String source, HomeRecCard homeRecCard, String sourceTag) {
        super(context);
        this.tabKey = source;
        this.card = homeRecCard;
        this.sourceTag = sourceTag;
    }

    @Override
    public ItemViewHolder<HallPublicLiveEntity> onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        return PublicLiveViewHolder.create(mInflater, viewGroup, tabKey, card, sourceTag);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The raw holder type from RecyclerView is cast back to the HallPublicLiveEntity holder
        // that onCreateBaseViewHolder produced.
        bindHolder((ItemViewHolder<HallPublicLiveEntity>) holder, position);
    }

    public void bindHolder(ItemViewHolder<HallPublicLiveEntity> holder, int position) {
        holder.bindData(getItem(position), position);
    }

    /**
     * Both setters only change what later-created holders receive, because PublicLiveViewHolder
     * copies tabKey and card in its constructor; holders already on screen keep their old values.
     */
    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public void setCard(HomeRecCard card) {
        this.card = card;
    }
}
