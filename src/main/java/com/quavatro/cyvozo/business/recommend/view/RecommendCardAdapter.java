/*
 * Turns a list of HomeRecCard objects into RecyclerView rows and handles clicks on them.
 * getCardType reads each card's flags and cover fields to pick a numeric view type, and
 * onCreateBaseViewHolder maps that type to a holder class. Card holders that receive this adapter
 * as their ItemBinder call back into onCardClick. That method uses the same type to open a live
 * room, a record room, a user home page or a web route. The list may end in one synthetic footer
 * card, marked by isLoad or isLoadFinish, which appendData and addLoadFinishFooter replace before
 * adding content.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.hall.holder.BigCardHolder;
import com.quavatro.cyvozo.business.hall.holder.DecorateChannelHolder;
import com.quavatro.cyvozo.business.hall.holder.DecorateHolder;
import com.quavatro.cyvozo.business.hall.holder.OneCardHolder;
import com.quavatro.cyvozo.business.friend.tab.adapter.holder.FriendSectionViewHolder;
import com.quavatro.cyvozo.business.main.channel.HomeChannelErrorListener;
import com.quavatro.cyvozo.business.recommend.view.banner.RecBannerHolder;
import com.quavatro.cyvozo.business.recommend.view.footer.HomeRecFooterHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.FriendTabHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.HomeRecOfficialHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.HomieSubPageViewHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.ImpressHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.LoadFinishHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.LoadHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.RankCardHolder;
import com.quavatro.cyvozo.business.recommend.view.holder.SeatCardHolder;
import com.quavatro.cyvozo.business.recommend.view.nosupport.NoSupportHolder;
import com.quavatro.cyvozo.business.recommend.view.samecity.SameCityHotHolder;
import com.quavatro.cyvozo.business.recommend.view.text.TextHolder;
import com.quavatro.cyvozo.business.recommend.view.topnews.TopNewsHolder;
import com.quavatro.cyvozo.business.recommend.view.wealth.RecWealthViewHolder;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.card.rec.CardFactory;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class RecommendCardAdapter extends BaseRecyclerAdapter implements ItemBinder<HomeRecCard> {
    /**
     * Static, so every instance shares it; openLive uses it as the source tag only when
     * useGlobalFromTag is set and this string is non-empty.
     */
    public static String globalFromTag = "";
    /**
     * bindCard nulls the cover's posi tag only when this is false; true leaves tags untouched.
     */
    protected boolean clearTags = true;
    protected boolean useGlobalFromTag = false;
    /**
     * Used only when an ImpressHolder is created, so setSpanCount must be called before such
     * holders are built.
     */
    private int spanCount;
    private int itemWidth;
    private boolean showLabel = false;
    /**
     * Optional; read when a type 21 holder is created to choose which FriendTabHolder factory
     * runs.
     */
    private HomeChannelErrorListener channelCallback;
    /**
     * Compared with "recommend" and "rec_official" in the click paths to decide the preference
     * write and which click log is sent.
     */
    protected String pageTag;
    protected String sourcePage;
    protected Activity hostActivity;

    /**
     * Items are the cards themselves, or null for positions past the end of the list.
     */
    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ItemViewHolder) holder, position);
    }

    /**
     * The constructors differ only in which flags they set; any flag not set keeps clearTags true,
     * useGlobalFromTag false and showLabel false.
     */
    public RecommendCardAdapter(Activity hostActivity, String pageTag, String sourcePage) {
        super(hostActivity);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        this.hostActivity = hostActivity;
    }

    public RecommendCardAdapter(Activity hostActivity, String pageTag, String sourcePage, boolean clearTags) {
        super(hostActivity);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        this.hostActivity = hostActivity;
        this.clearTags = clearTags;
    }

    public RecommendCardAdapter(Activity hostActivity, String pageTag, String sourcePage, boolean clearTags, boolean useGlobal) {
        super(hostActivity);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        this.hostActivity = hostActivity;
        this.clearTags = clearTags;
        this.useGlobalFromTag = useGlobal;
    }

    public RecommendCardAdapter(Activity hostActivity, String pageTag, String sourcePage, boolean clearTags, boolean useGlobal, boolean showLabel) {
        super(hostActivity);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        this.hostActivity = hostActivity;
        this.clearTags = clearTags;
        this.useGlobalFromTag = useGlobal;
        this.showLabel = showLabel;
    }

    /**
     * Same as the three-argument form plus showLabel; the boolean placed before sourcePage keeps
     * this signature apart from the clearTags overload.
     */
    public RecommendCardAdapter(Activity hostActivity, String pageTag, boolean showLabel, String sourcePage) {
        super(hostActivity);
        this.pageTag = pageTag;
        this.sourcePage = sourcePage;
        this.hostActivity = hostActivity;
        this.showLabel = showLabel;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Example: a card with cover_type 0 and style 2 gets type 2 from getCardType and lands on
        // OneCardHolder, while cover_type 1007 lands on DecorateChannelHolder. Card holders
        // receive this adapter as ItemBinder, so their clicks return to onCardClick.
        switch (viewType) {
            case 1:
            case 2:
            case 5:
            case 8:
            case 1000:
                IKLog.verbose("HomeHallCardAdapter onCreateBaseViewHolder: TYPE_NEW_LIVE");
                return OneCardHolder.create(mInflater, parent, CardFactory.create(pageTag, sourcePage, viewType, showLabel), this);
            case 12:
                return TopNewsHolder.create(mInflater, parent, pageTag, sourcePage);
            case Integer.MIN_VALUE:
                return HomeRecFooterHolder.createHolder(mInflater, parent);
            case 7:
                return TextHolder.create(mInflater, parent);
            case 6:
                return RecBannerHolder.create(mInflater, parent, sourcePage);
            case 16:
            case 4321:
                return BigCardHolder.create(mInflater, parent, CardFactory.create(pageTag, sourcePage, viewType, showLabel), this);
            case 15:
                return SameCityHotHolder.createHolder(mInflater, parent, hostActivity, pageTag, sourcePage);
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1008:
                return DecorateHolder.create(mInflater, parent, CardFactory.create(pageTag, sourcePage, viewType, showLabel), this);
            case 9:
                return RecWealthViewHolder.create(mInflater, parent, sourcePage);
            case 32:
                return ImpressHolder.create(mInflater, parent, pageTag, sourcePage, spanCount);
            case 3:
            case 1006:
                return DecorateChannelHolder.create(mInflater, parent, CardFactory.create(pageTag, sourcePage, viewType, showLabel), this);
            case 4:
            case 1007:
                // Only these two types pass useGlobalFromTag into the card factory.
                return DecorateChannelHolder.create(mInflater, parent, CardFactory.create(pageTag, sourcePage, viewType, showLabel, useGlobalFromTag), this);
            case 21:
                return channelCallback != null
                        ? FriendTabHolder.create(mInflater, parent, pageTag, sourcePage, channelCallback)
                        : FriendTabHolder.create(mInflater, parent, pageTag, sourcePage);
            case 22:
                return SeatCardHolder.create(mInflater, parent, hostActivity, pageTag, sourcePage);
            case 23:
                return RankCardHolder.create(mInflater, parent, hostActivity, pageTag, sourcePage);
            case 24:
                return FriendSectionViewHolder.create(mInflater, parent, pageTag, sourcePage);
            case 25:
                return LoadHolder.create(mInflater, parent);
            case 26:
                return LoadFinishHolder.create(mInflater, parent);
            case 1011:
                return HomieSubPageViewHolder.create(mInflater, parent, pageTag, sourcePage);
            case 20:
                return HomeRecOfficialHolder.create(mInflater, parent, hostActivity, pageTag, sourcePage);
            // Any unmatched type, including -1 for a null card or a card without a cover, gets
            // NoSupportHolder.
            default:
                return NoSupportHolder.create(mInflater, parent, hostActivity, pageTag, sourcePage);
        }
    }

    @Override
    public int getItemViewType(int itemPosition) {
        // getCard is resolved dynamically, so a subclass that shifts positions in getCard shifts
        // view types too.
        return getCardType(getCard(itemPosition));
    }

    public HomeRecCard getCard(int itemPosition) {
        List<HomeRecCard> cards = getData();
        // Returns null for a null or empty list and for positions at or past the end; a negative
        // position on a non-empty list reaches List.get and throws IndexOutOfBoundsException.
        if (!CollectionUtils.isEmpty(cards)) {
            if (itemPosition < cards.size()) {
                return cards.get(itemPosition);
            }
        }
        return null;
    }

    public void bindCard(ItemViewHolder holder, int itemPosition) {
        HomeRecCard card = getCard(itemPosition);
        // The card object is changed in place, so the removed posi tag stays gone on later binds
        // of the same card.
        if (!clearTags) {
            clearCoverTags(card);
        }
        holder.bindData(card, itemPosition);
    }

    private void clearCoverTags(HomeRecCard card) {
        if (card == null) {
            return;
        }
        if (card.cover != null && card.cover.tags != null) {
            card.cover.tags.posi = null;
        }
    }

    @Override
    public int getItemCount() {
        List<HomeRecCard> list = getData();
        return list == null ? 0 : list.size();
    }

    public void setChannelCallback(HomeChannelErrorListener channelCallback) {
        this.channelCallback = channelCallback;
    }

    /**
     * The footer card has only isLoad set, so getCardType gives it type 25 and it becomes a
     * LoadHolder.
     */
    public void addLoadingFooter() {
        HomeRecCard card = new HomeRecCard();
        card.isLoad = true;
        card.isLoadFinish = false;
        add(card);
    }

    /**
     * Replaces a trailing loading or finished footer, if there is one, so only one footer remains;
     * the new card has type 26. On an empty list, getCard(-1) returns null through the empty check
     * and nothing is removed.
     */
    public void addLoadFinishFooter() {
        HomeRecCard card = new HomeRecCard();
        card.isLoadFinish = true;
        card.isLoad = false;
        HomeRecCard temp = getCard(getItemCount() - 1);
        if (temp != null && (temp.isLoadFinish || temp.isLoad)) {
            remove(getItemCount() - 1);
        }
        add(card);
    }

    /**
     * Removes one trailing footer, appends the page, then adds a fresh loading footer, so after
     * each call the last item is a loading card. Example: [A, B, loading] plus [C] becomes [A, B,
     * C, loading].
     */
    public void appendData(List<HomeRecCard> list) {
        HomeRecCard card = getCard(getItemCount() - 1);
        if (card != null && (card.isLoad || card.isLoadFinish)) {
            remove(getItemCount() - 1);
        }
        addAll(list);
        addLoadingFooter();
    }

    /** The width (px) of one grid column, as the list container works it out from the screen. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Checks run in a fixed order and the first match wins: footer flags, explicit local_type,
     * record info, global list, then cover fields. A card with both isLoad and isLoadFinish set
     * matches neither footer branch and falls through.
     */
    public int getCardType(HomeRecCard card) {
        if (card == null)
            return -1;
        if (card.isLoadFinish && !card.isLoad) {
            return 26;
        }
        if (card.isLoad && !card.isLoadFinish) {
            return 25;
        }
        // -1 marks local_type as unset; any other value overrides every rule below.
        if (card.local_type != -1) {
            return card.local_type;
        }
        if (card.recordLiveInfo != null) {
            return 8;
        }
        if (!CollectionUtils.isEmpty(card.globalList)) {
            return 15;
        }
        if (card.cover == null)
            return -1;
        if (card.cover.style == 24) {
            return 24;
        }
        if (card.cover.isBigCard()) {
            return 4321;
        }
        // A cover_type of 0 defers to style; for example, style 5 with cover_type 0 yields 5,
        // which opens a web route on click.
        if (card.cover.cover_type == 0) {
            return card.cover.style;
        } else {
            return card.cover.cover_type;
        }
    }

    @Override
    public void onCardClick(View view, HomeRecCard card) {
        // Clicks that ClickUtils.isFastClick reports as repeated within 500 ms on this view are
        // ignored.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }
        // Types with no case here, such as 3, 4, 1006 and 1007, do nothing in this method.
        switch (getCardType(card)) {
            case 1:
            case 2:
            case 16:
            case 1008:
            case 4321:
                openLive(card);
                break;
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                openLive(card);
                break;
            case 8:
                openRecordLive(card);
                break;
            case 5:
                openWeb(card);
                break;
            default:
        }
    }

    private void openRecordLive(HomeRecCard card) {
        if (card == null) {
            return;
        }
        LiveModel liveModel = card.recordLiveInfo;
        // Audio rooms go through openLiveSettings and all others through openLiveWallet, both with
        // position 0 and pageTag.
        boolean ret = LiveTypeUtils.isAudioRoom(liveModel);
        if (ret) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveSettings(hostActivity, liveModel, 0, pageTag);
        } else {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveWallet(hostActivity, liveModel, 0, pageTag);
        }
    }

    private void openLive(HomeRecCard card) {
        // A live_info with an empty id but a known creator opens that creator's home page instead
        // of a room and stops here; with no creator, the code carries on to the room path.
        if (card != null && card.data != null && card.data.live_info != null && TextUtils.isEmpty(card.data.live_info.id)) {
            if (card.data.live_info.creator != null) {
                ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHome(hostActivity, card.data.live_info.creator.id);
                return;
            }
        }
        if (card == null || card.data == null) return;
        if ("live".equals(card.data.redirect_type)) {
            LiveModel live = card.data.live_info;
            if (live == null) return;
            // Tag text defaults to "0" and is replaced by cover.tags.posd.text when that is
            // non-empty; it becomes the last argument to openLiveRoom.
            String text = "0";
            if (card.cover != null && card.cover.tags != null) {
                if (card.cover.tags.posd != null) {
                    if (!TextUtils.isEmpty(card.cover.tags.posd.text)) {
                        text = card.cover.tags.posd.text;
                    }
                }
            }

            if ("recommend".equals(pageTag)) {
                IKLog.verbose("RecLiveHolder live_id: " + live.id);
                // Only the recommend page records the entered live id under this preference key.
                PreferenceStore.of("enter_from_recommend_is_cut", "").set(live.id);
            }

            String fromTag = sourcePage;
            // A non-empty globalFromTag replaces sourcePage only when useGlobalFromTag is set; an
            // empty one keeps sourcePage.
            if (useGlobalFromTag) {
                fromTag = TextUtils.isEmpty(globalFromTag) ? sourcePage : globalFromTag;
            }

            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(hostActivity,
                    live,
                    0,
                    "",
                    pageTag,
                    fromTag,
                    live.position,
                    "",
                    "",
                    text);
            // RoomManager's previous-room fields are written after the room is opened, and only
            // when the creator is known.
            if (live.creator != null) {
                RoomManager.ins().prevLiveUid = live.creator.id;
                RoomManager.ins().preLiveCardPos = live.position;
            }
            // The rec_official page logs through the operation-card click tracker; all other pages
            // use the generic card click log.
            if ("rec_official".equals(pageTag)) {
                LegacyTrackers.sendOperCardClickLog(sourcePage, card);
            } else {
                LegacyTrackers.sendCardClickLog(sourcePage, card);
            }
        }
    }

    private void openWeb(HomeRecCard card) {
        if (card == null || card.data == null || !"web".equals(card.data.redirect_type)) {
            return;
        }
        // Only the first ticker's link is used; a null or empty list, a null first entry or an
        // empty link each ends the method without opening anything or logging.
        ArrayList<TickerModel> list = card.data.ticker;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        TickerModel ticker = list.get(0);
        if (ticker == null) {
            return;
        }
        String url = ticker.link;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils2.openRouter(hostActivity, url, "ticker");
        if ("rec_official".equals(pageTag)) {
            LegacyTrackers.sendOperCardClickLog(sourcePage, card);
        } else {
            LegacyTrackers.sendCardClickLog(sourcePage, card);
        }
    }

}
