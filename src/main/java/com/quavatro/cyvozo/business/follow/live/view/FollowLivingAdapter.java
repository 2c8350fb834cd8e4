/*
 * Drives the follow-tab live list: each ItemData row's view type picks a holder, and live rows
 * with base type 1 are split further by the LiveModel they carry. Audio lives become 999, party
 * lives become 8 or their cover type, and other lives become their nonzero cover type. Types with
 * no case of their own fall through to FollowLivingCardHolder. Recommendation cards (type 4) are
 * bound through OneCardHolder with this adapter as the ItemBinder. A click on one first stores
 * every type-4 live in TempCache, then opens either the creator's home page or the live room, and
 * records the host and position on RoomManager.
 */
package com.quavatro.cyvozo.business.follow.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowLivingCardHolder;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowLivingEmptyHolder;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowLivingFmHolder;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowLivingTipHolder;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowRecTitleHolder;
import com.quavatro.cyvozo.business.hall.holder.OneCardHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LabelTags;
import com.quavatro.cyvozo.business.recommend.view.ItemBinder;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.card.tagcards.PlainCoverTagCard;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.List;

public class FollowLivingAdapter extends InkeBaseRecyclerAdapter implements ItemBinder<HomeRecCard> {
    /**
     * Origin label passed to the card and FM holders, to openLiveRoom and to both click-log calls.
     */
    private String source;
    /**
     * Set only in the constructor; sent as the page argument of openLiveRoom and compared in
     * handleCardClick to pick the preference write and the click log.
     */
    private String pageTag;

    public FollowLivingAdapter(Context context, String source) {
        super(context);
        this.source = source;
        this.pageTag = "follow_recommend_live";
    }

    /**
     * Maps each type from getItemViewType to a holder; types 3, 6 and 7 all use
     * FollowRecTitleHolder and differ only in the string resource used as title. Types 8, 1002,
     * 1003, 1008 and any other cover_type from a live row reach the default branch and get
     * FollowLivingCardHolder, with the type passed through as its last argument.
     */
    @Override public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = FollowLivingCardHolder.create(mInflater, parent, "follow", source, viewType);
                break;
            case 2:
                holder = FollowLivingEmptyHolder.create(mInflater, parent);
                break;
            case 3:
                holder = FollowRecTitleHolder.create(mInflater, parent,
                        AppContext.getString(R.string.recommend_default_title));
                break;
            case 4:
                // The adapter is handed in as the ItemBinder whose onCardClick this class
                // implements.
                holder = OneCardHolder.create(mInflater, parent, new PlainCoverTagCard(), this);
                break;
            case 5:
                holder = FollowLivingTipHolder.create(mInflater, parent);
                break;
            case 6:
                holder = FollowRecTitleHolder.create(mInflater, parent, AppContext.getString(R.string.follow_party_title));
                break;
            case 7:
                holder = FollowRecTitleHolder.create(mInflater, parent, AppContext.getString(R.string.follow_private_title));
                break;
            case 999:
                holder = FollowLivingFmHolder.create(mInflater, parent, "follow", source, viewType);
                break;
            default:
                holder = FollowLivingCardHolder.create(mInflater, parent, "follow", source, viewType);
                break;
        }
        return holder;
    }

    /**
     * Refines only base type 1, and only when the row at data_pos holds a LiveModel; every other
     * row keeps the base adapter's type. Emotion-audio is tested first, so a live that is also a
     * party live still gets 999. Any exception while reading the row is logged and the type
     * reached so far is returned.
     */
    @Override public int getItemViewType(int data_pos) {
        int type = super.getItemViewType(data_pos);
        if (type == 1) {
            try {
                List<ItemData> list = getData();
                if (list != null && data_pos < list.size()) {
                    ItemData item_data = list.get(data_pos);
                    if (item_data.getData() instanceof LiveModel && item_data.getData() != null) {
                        LiveModel liveModel = (LiveModel) item_data.getData();

                        //////电台视频直播
                        if(LiveTypeUtils.isEmotionAudio(liveModel)) {
                            return 999;
                        } else if (liveModel.isFollowPartyLive()) {//声音房间直播
                            // Party lives default to 8 unless cover_type is exactly 1003, 1008 or
                            // 1002; e.g. cover_type 1005 or null label_tags gives 8.
                            int type1 = 8;
                            LabelTags labelTags = liveModel.label_tags;
                            if (labelTags != null) {
                                if (labelTags.cover_type == 1003) {
                                    type1 = 1003;
                                } else if (labelTags.cover_type == 1008) {
                                    type1 = 1008;
                                } else if (labelTags.cover_type == 1002) {
                                    type1 = 1002;
                                }
                            }
                            type = type1;
                        } else {
                            // Other lives take a nonzero cover_type as is (cover_type 1005 gives
                            // 1005); a zero cover_type or missing label_tags leaves type 1.
                            if (liveModel.label_tags != null) {
                                if (liveModel.label_tags.cover_type != 0) {
                                    type = liveModel.label_tags.cover_type;
                                } else {
                                    type = 1;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                IKLog.errorWithThrowable(e, "FollowLivingFriendHolder getItemViewType");
            }
        }
        return type;
    }

    /**
     * Gives 1 for a party live, 2 for an FM live and 0 for any other LiveModel row. An empty list,
     * a position out of range or a row without a LiveModel returns the base adapter's view type
     * instead.
     */
    public int getLiveKind(int position) {
        int liveKind = super.getItemViewType(position);
        List<ItemData> list = getData();
        if (!CollectionUtils.isEmpty(list) && position >= 0 && position < list.size()) {
            ItemData item_data = list.get(position);
            if (item_data != null && item_data.getData() != null && item_data.getData() instanceof LiveModel) {
                LiveModel model = (LiveModel) item_data.getData();
                if (model.isFollowPartyLive()) {
                    liveKind = 1;
                } else if (model.isFollowFmLive()) {
                    liveKind = 2;
                } else {
                    liveKind = 0;
                }

            }
        }
        return liveKind;
    }

    @Override public void onCardClick(View v, HomeRecCard item) {
        // A click that ClickUtils judges too fast for the 500 threshold on this view is dropped
        // before anything is cached or opened.
        if (ClickUtils.isFastClick(500, v)) return;

        // The snapshot is written before handleCardClick runs, so it is already in TempCache when
        // openLiveRoom is called.
        reportRecommendLives();
        handleCardClick(item);
    }

    /**
     * Collects live_info from each type-4 row in list order, under the same key string as
     * pageTag's value; it assumes every such row's data is a HomeRecCard.
     */
    private void reportRecommendLives() {
        List<LiveModel> recommendLives = new ArrayList<>();
        List<ItemData> reCards = getData();
        for (ItemData card : reCards) {
            if (card != null && card.getViewType() == 4) {
                recommendLives.add(((HomeRecCard) card.getData()).data.live_info);
            }
        }
        TempCache.put("follow_recommend_live", recommendLives);
    }

    public int getRecommendTitlePosition() {
        return findPositionByType(3);
    }

    /**
     * Returns the index of the first row whose stored ItemData view type equals viewType, or -1
     * when none does. It does not use the refined value from getItemViewType, so live rows match
     * only their stored type.
     */
    public int findPositionByType(int viewType) {
        for (int i = 0, size = getData().size(); i < size; i++) {
            ItemData curData = (ItemData) getItem(i);
            if (curData != null && curData.getViewType() == viewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A card whose live_info has an empty id but a creator opens that creator's home page instead
     * of a room. Otherwise only a card with redirect_type "live" and a live_info opens a room; any
     * other card does nothing.
     */
    private void handleCardClick(HomeRecCard cardInfo) {
        if (cardInfo != null && cardInfo.data != null && cardInfo.data.live_info != null && TextUtils.isEmpty(cardInfo.data.live_info.id) && cardInfo.data.live_info.creator != null) {
            ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHome(mInflater.getContext(), cardInfo.data.live_info.creator.id);
        } else if (cardInfo != null && cardInfo.data != null && "live".equals(cardInfo.data.redirect_type)) {
            LiveModel liveModel = cardInfo.data.live_info;
            if (liveModel == null) {
                return;
            }

            // Defaults to "0" and is replaced by the cover's posd tag text only when every link of
            // that chain is present and the text is non-empty.
            String entryEffect = "0";
            if (cardInfo != null && cardInfo.cover != null && cardInfo.cover.tags != null && cardInfo.cover.tags.posd != null &&
                    !TextUtils.isEmpty(cardInfo.cover.tags.posd.text)) {
                entryEffect = cardInfo.cover.tags.posd.text;
            }


            if ("recommend".equals(pageTag)) {
                IKLog.verbose("RecLiveHolder live_id: " + liveModel.id);
                //设置缓存表示是切流推荐
                PreferenceStore.of("enter_from_recommend_is_cut", "").set(liveModel.id);
            }

            String sourceFinal = source;

            ServiceLocator.getInstance().getService(LiveNavigator.class)
                    .openLiveRoom(mInflater.getContext(), liveModel, 0,
                            "", pageTag, sourceFinal, liveModel.position, "", "", entryEffect);

            // Written after openLiveRoom returns, and only when the live has a creator; otherwise
            // the RoomManager singleton keeps its previous values.
            if (liveModel.creator != null) {
                RoomManager.ins().prevLiveUid = liveModel.creator.id;
                RoomManager.ins().preLiveCardPos = liveModel.position;
            }

            // "rec_official" routes to the operation-card log; every other pageTag, including the
            // constructor's, uses sendCardClickLog.
            if ("rec_official".equals(pageTag)) {
                LegacyTrackers.sendOperCardClickLog(source, cardInfo);
            } else {
                LegacyTrackers.sendCardClickLog(source, cardInfo);
            }
        }
    }

    /**
     * Returns the row's data when it is a HomeRecCard and null otherwise, e.g. for a LiveModel
     * row; the row itself must not be null.
     */
    public HomeRecCard getRecCard(int position) {
        ItemData itemData = (ItemData) super.getItem(position);
        Object data = itemData.getData();
        if (data instanceof HomeRecCard) {
            return (HomeRecCard) data;
        } else {
            return null;
        }
    }
}
