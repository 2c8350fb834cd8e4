/*
 * Feeds a recycler list of home recommendation cards by choosing a view type for each card and a
 * holder class for each view type, and it handles card taps. getItemViewType and
 * onCreateBaseViewHolder agree on the type numbers, and CardFactory also receives the type along
 * with the adapter's source and pageFrom. A tap passes a 500 ms repeat guard, then opens either a
 * creator's home page or a live room, records the entered room in RoomManager and sends a click
 * log chosen by source.
 */
package com.quavatro.cyvozo.homerec;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.holder.BigCardHolder;
import com.quavatro.cyvozo.business.hall.holder.DecorateHolder;
import com.quavatro.cyvozo.business.hall.holder.OneCardHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.ItemBinder;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.card.rec.CardFactory;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.List;

public class RecCardAdapter extends BaseRecyclerAdapter implements ItemBinder<HomeRecCard> {

    protected Context context;
    protected boolean enabled = true;
    /**
     * When true, the room is opened with the shared global tag from RecommendCardAdapter as its
     * page source, provided that tag is non-empty.
     */
    protected boolean useCustomSource;
    private String source;
    private String pageFrom;


    public RecCardAdapter(Context context, String source, String pageFrom) {
        super(context);
        this.source = source;
        this.pageFrom = pageFrom;
        this.context = context;

    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        // 4321 is the type getItemViewType gives big-cover cards, and 1004 and 1005 go to the
        // decorate holder. Every other type, -1 included, goes to the single-card holder.
        switch (viewType) {
            case 4321:
                viewHolder = BigCardHolder.create(mInflater, parent, CardFactory.create(source, pageFrom, viewType), this);

                break;
            case 1004:
            case 1005:
                viewHolder = DecorateHolder.create(mInflater, parent, CardFactory.create(source, pageFrom, viewType), this);
                break;
            default:
                viewHolder = OneCardHolder.create(mInflater, parent, CardFactory.create(source, pageFrom, viewType), this);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The rules are tried in order and the first match wins: a card with local_type 5 gets 5
        // even if it also has replay info, and a plain card whose cover has cover_type 0 and style
        // 2 gets 2.
        HomeRecCard card = getCard(position);

        if (card == null) {
            return -1;
        } else if (card.local_type != -1) {
            return card.local_type;
        } else if (card.recordLiveInfo != null) {
            return 8; //可回看卡片
        } else if (!CollectionUtils.isEmpty(card.globalList)) {
            return 15;
        } else if (card.cover == null) {
            return -1;
        } else if (card.cover.isBigCard()) {
            return 4321;
        } else if (card.cover.cover_type != 0) {
            return card.cover.cover_type;
        } else {
            return card.cover.style;
        }
    }

    /**
     * Returns null for a null or empty data list and for positions at or past its end, so bindItem
     * can hand a holder a null card.
     */
    public HomeRecCard getCard(int position) {
        List<HomeRecCard> cards = getData();
        if (!CollectionUtils.isEmpty(cards)) {
            int size = cards.size();
            if (position < size) {
                return cards.get(position);
            }
        }
        return null;
    }

    public void bindItem(ItemViewHolder viewHolder, final int position) {
        viewHolder.bindData(getCard(position), position);
    }

    @Override
    public int getItemCount() {
        List<HomeRecCard> rooms = getData();
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void onCardClick(View v, final HomeRecCard card) {
        // 防止快速点击，导致进入两次房间
        if (ClickUtils.isFastClick(500, v)) {
            return;
        }
        handleCardClick(card);
    }


    /**
     * A card whose live info has an empty id but does have a creator opens that creator's home
     * page instead of a room, and nothing else runs.
     */
    private void handleCardClick(HomeRecCard card) {
        if (card != null) {
            if (card.data != null && card.data.live_info != null && TextUtils.isEmpty(card.data.live_info.id)
                    && card.data.live_info.creator != null) {
                ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHome(mInflater.getContext(), card.data.live_info.creator.id);
                return;
            }
        }
        // A card whose redirect type is not "live" and that missed the branch above does nothing.
        if (card != null && card.data != null && "live".equals(card.data.redirect_type)) {
            LiveModel liveModel = card.data.live_info;
            if (liveModel == null) return;


            // The position tag text becomes openLiveRoom's last argument; it is "0" when any link
            // of the cover-tag chain is missing or the text is empty.
            String posd = (card.cover != null && card.cover.tags != null && card.cover.tags.posd != null && !TextUtils.isEmpty(card.cover.tags.posd.text)) ? card.cover.tags.posd.text : "0";

            if ("recommend".equals(source)) {
                IKLog.verbose("RecLiveHolder live_id: " + liveModel.id);
                // Stores the id of a room entered from the "recommend" source under this
                // preference key, replacing the previous one.
                PreferenceStore
                        .of("enter_from_recommend_is_cut", "")
                        .set(liveModel.id);
            }
            String rightSource = pageFrom;
            if (useCustomSource) {
                rightSource = TextUtils.isEmpty(RecommendCardAdapter.globalFromTag) ? pageFrom : RecommendCardAdapter.globalFromTag;
            }

            ServiceLocator.getInstance().getService(LiveNavigator.class)
                    .openLiveRoom(context, liveModel, 0, "", source, rightSource, liveModel.position, "", "", posd);
            // After the room opens, RoomManager keeps the creator id and list position of the last
            // card entered; this step is skipped when the model has no creator.
            if (liveModel.creator != null) {
                RoomManager.ins().prevLiveUid = liveModel.creator.id;
                RoomManager.ins().preLiveCardPos = liveModel.position;
            }

            // Cards from the "rec_official" source are logged as operation-card clicks, and all
            // other sources use the ordinary card click log.
            if ("rec_official".equals(source)) {
                LegacyTrackers.sendOperCardClickLog(pageFrom, card);
            } else {
                LegacyTrackers.sendCardClickLog(pageFrom, card);
            }
        }
    }

}
