/*
 * Renders a home recommendation card whose decorated layout holds a channel pager. It labels the
 * cover with the room shown on the pager's current page and routes taps to a channel, room or game
 * page. attach inflates the layout and wires the pager so that each page change rebinds the tags.
 * bindData then clears the pager, fills the background and pager from the channel's room list, and
 * binds the current page. The room list is filtered in place during binding, so pager positions
 * read later on click index that filtered list.
 */
package com.quavatro.cyvozo.common.card.home.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.RecExtra;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;
import com.quavatro.cyvozo.business.recommend.view.holder.CardCallback;
import com.quavatro.cyvozo.business.recommend.view.channel.RecChannelPageView;
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.common.card.rec.base.DecoratedCard;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @desc 频道卡片，支持切换频道
 */
public class ChannelCard extends DecoratedCard<HomeRecCard> implements View.OnClickListener, CardCallback<LiveModel> {
    /**
     * When true, click tracking and navigation use pageKey, the key chosen at bind time, instead
     * of the fixed pageName.
     */
    protected boolean useCurrentKey = false;
    private String pageName;
    /**
     * Keeps its previous value, empty at first, whenever bindData returns early at its null guard,
     * and onClick can still read it then.
     */
    private String pageKey = "";
    private RecChannelPageView pageView;
    private String from;
    /**
     * Position of this card in its host list, supplied from outside and forwarded to the navigator
     * separately from data.position.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Whether tag A's view was visible after the last label binding; it is passed along when a
     * special room opens the channel.
     */
    private boolean tagVisible = false;

    /**
     * The factory passes groupType as from, which onClick compares with "rec_official" to choose
     * the operator click log.
     */
    public ChannelCard(int layoutRes, String pageName, String from, boolean useCurrentKey) {
        super(layoutRes);
        this.pageName = pageName;
        this.from = from;
        this.useCurrentKey = useCurrentKey;
    }

    @Override
    protected void onViewInflated() {
        // Runs from DecoratedCard.attach right after inflation, so pageView stays null until
        // attach; bindData, clicks, onRefresh and onRelease all need attach to have happened
        // first.
        pageView = findView(R.id.channel_page);
        pageView.setOnChannelPageChangeListener(new RecChannelPageView.ChannelPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Rebinds the name, city and label tags for each page the pager lands on, so the
                // cover text follows the carousel.
                selectChannelItem(position);
            }
        });
    }

    @Override
    public void bindData() {
        // Clearing runs before the null guard, so a card rebound with incomplete data keeps no
        // stale pager pages or autoplay.
        clearTags();
        if (data == null || data.cover == null || data.data == null) return;
        tagVisible = false;
        // The background step runs first because it filters the room list and fills the pager, and
        // selectChannelItem then indexes that same filtered list.
        bindBackground();
        selectChannelItem(pageView.getRealPosition());
        // A non-empty global tag from the adapter overrides pageName as the tracking key.
        if (TextUtils.isEmpty(RecommendCardAdapter.globalFromTag)) {
            pageKey = pageName;
        } else {
            pageKey = RecommendCardAdapter.globalFromTag;
        }
    }

    private void clearTags() {
        bindTags((CoverTag) null);
        pageView.setAutoPlay(false);
        pageView.setData(null);
    }


    public Context getContext() {
        // Falls back to the application context while no layout has been inflated.
        return inflatedView != null ? inflatedView.getContext() : AppContext.getApplication();
    }


    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void selectChannelItem(int position) {
        HomeRecChannel channel = data.data.channel;
        // A missing or out-of-range room leaves the tags untouched; for example, 3 rooms and
        // position 3 return here.
        if (channel == null || CollectionUtils.isEmpty(channel.cards) || channel.cards.size() <= position) {
            return;
        }
        LiveModel cardSelected = channel.cards.get(position);
        if(cardSelected==null){
            return;
        }
        bindTagF(cardSelected);
        // Tag C shows the room name, or the creator's nick when the name is empty; with neither,
        // tag C keeps what it had.
        if (!TextUtils.isEmpty(cardSelected.name)) {
            CoverTag.PosCTag tag = new CoverTag.PosCTag();
            tag.text = cardSelected.name;
            bindTagC(tag);
        } else {
            UserModel user = cardSelected.creator;
            if (user != null) {
                CoverTag.PosCTag tag = new CoverTag.PosCTag();
                tag.text = user.nick;
                bindTagC(tag);
            }
        }
        CoverTag.PosBTag tag = new CoverTag.PosBTag();
        // City is bound unconditionally, null included.
        tag.text = cardSelected.city;
        bindTagB(tag);
        bindLabels(cardSelected);
    }

    private void bindLabels(LiveModel card) {
        // Without label tags, tagVisible keeps its current value, which bindData has just reset to
        // false.
        if (card.label_tags == null) {
            return;
        }
        bindTagsExtra(RecHolderUtil.toCoverTag(card.label_tags));
        // Read after binding so that it reflects whether the label data left tag A visible.
        if (view.getTagAView() != null) {
            tagVisible = view.getTagAView().getVisibility() == View.VISIBLE;
        } else {
            tagVisible = false;
        }
    }

    private void bindBackground() {
        // All of this needs the background slot; without it the pager is never filled, so binding
        // never starts autoplay.
        if (view.getTagBGView() != null) {
            SimpleDraweeView bgView = view.getTagBGView().getBg();
            String coverUrl = data.cover.image;
            if (!TextUtils.isEmpty(coverUrl)) {
                bgView.setVisibility(View.VISIBLE);
                // A non-empty cover URL is drawn as a static background at a third of imageSize
                // and, further down, keeps the pager empty.
                ImageLoader2.loadImage(coverUrl, bgView, R.drawable.default_room, imageSize / 3, imageSize / 3);
            }
            HomeRecChannel channel = data.data.channel;
            if (channel == null) {
                return;
            }
            ArrayList<LiveModel> list = channel.cards;
            if (CollectionUtils.isEmpty(list)) {
                // With no rooms and no cover URL, the bundled default_room drawable is shown
                // through a resource URI instead.
                if (TextUtils.isEmpty(coverUrl)) {
                    bgView.setVisibility(View.VISIBLE);
                    bgView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                }
                return;
            }
            // 非游戏轮播去除游戏卡片
            if (!"game_channel".equals(data.data.redirect_type)) {
                for (Iterator<LiveModel> iterator = list.iterator(); iterator.hasNext(); ) {
                    LiveModel card = iterator.next();
                    if (card != null && !"game".equalsIgnoreCase(card.live_type))
                        continue;
                    iterator.remove();
                }
                // If filtering emptied the list, the default image is shown as in the empty case
                // above.
                if (list.size() == 0) {
                    if (TextUtils.isEmpty(coverUrl)) {
                        bgView.setVisibility(View.VISIBLE);
                        bgView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                    }
                    return;
                }
            }
            // bg cover
            if (TextUtils.isEmpty(coverUrl)) {
                // The pager takes at most the first four rooms as a subList view of channel.cards:
                // 6 rooms give pages 0 to 3, and 2 rooms give pages 0 and 1.
                int len = Math.min(4, list.size());
                pageView.setData(list.subList(0, len));
                // Autoplay starts only when carousel_type is not 1.
                if (isCarousel()) {
                    pageView.setAutoPlay(true);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (data == null || data.data == null) {
            return;
        }
        // Taps within 500 ms of the previous one on this view are dropped.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }
        String redirectType = data.data.redirect_type;
        // An empty redirect type ends here without logging; any other value is logged even if no
        // case below matches it.
        if (TextUtils.isEmpty(redirectType)) {
            return;
        }
        // roomName is cleared for every logged click and set again only in the live branch.
        RoomStateHolder.getInstance().roomName = "";
        // from holds the factory's groupType, so "rec_official" groups get the operator click log.
        if ("rec_official".equals(from)) {
            LegacyTrackers.sendOperCardClickLog(useCurrentKey ? pageKey : pageName, data);
        } else {
            LegacyTrackers.sendCardClickLog(useCurrentKey ? pageKey : pageName, data);
        }

        switch (redirectType) {
            case "channel":// 频道
                openChannelPage();
                break;
            case "live":// 房间
                RoomStateHolder.getInstance().roomName = data.data.token;
                HomeRecChannel channel = data.data.channel;
                // The pager's current page picks the room, and an out-of-range page falls back to
                // 0; for example, page 5 with 3 rooms opens room 0.
                int position = pageView.getRealPosition();
                if (channel != null && channel.cards != null && (position < 0 || position >= channel.cards.size())) {
                    position = 0;
                }
                if (channel != null && !CollectionUtils.isEmpty(channel.cards) && channel.cards.get(position) != null) {
                    // Emotion-audio rooms open directly, special rooms open the channel with
                    // tracking tags, and other rooms open the channel list at the current page.
                    if (LiveTypeUtils.isEmotionAudio(channel.cards.get(position))) {
                        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(getContext(), channel.cards.get(position), from, channel.tab_key, position, "");
                    } else if (LiveTypeUtils.isSpecialRoom(channel.cards.get(position))) {
                        openChannelWithTrack(view, channel);
                    }else {
                        openChannel(channel);
                    }
                }
                break;
            case "game_channel":// 游戏
                openGame();
                break;
        }
    }

    private void openChannel(HomeRecChannel channel) {
        // The clamp below reads the channel argument, which the only caller takes from
        // data.data.channel, so this guard covers it.
        if (data.data.channel == null || data.data.channel.cards == null) {
            return;
        }
        int position = pageView.getRealPosition();
        if (position < 0 || position >= channel.cards.size()) {
            position = 0;
        }
        // Three positions reach the navigator: the pager page, the card data's data.position, and
        // the host-list position from setPosition.
        int position2 = data.position;
        String channelKey = useCurrentKey ? pageKey : pageName;
        ServiceLocator.getInstance().getService(LiveNavigator.class).openRecChannel(getContext(), channel, position, position2, this.position, channelKey, from, true);
    }

    private void openGame() {
        if (data.data.channel == null || data.data.channel.cards == null) {
            return;
        }
        // Game cards pass the card's extra data instead of a tracking key.
        RecExtra recExtra = data.data.extra;
        int position = pageView.getRealPosition();
        if (position < 0 || position >= data.data.channel.cards.size()) {
            position = 0;
        }
        ServiceLocator.getInstance().getService(LiveNavigator.class).openRecChannel(getContext(), data.data.channel, position, this.position, recExtra);
    }

    private void openChannelPage() {
        HomeRecChannel channel = data.data.channel;
        // Opens the channel without a pager page; nothing happens when the room list is empty.
        if (channel != null && !CollectionUtils.isEmpty(channel.cards)) {
            int position2 = data.position;
            String channelKey = useCurrentKey ? pageKey : pageName;
            ServiceLocator.getInstance().getService(LiveNavigator.class).openRecChannel(getContext(), data.data.channel, position2, channelKey);
        }
    }

    private void openChannelWithTrack(View view, HomeRecChannel channel) {
        if (channel != null && !CollectionUtils.isEmpty(channel.cards)) {
            int position = pageView.getRealPosition();
            if (position < 0 || position >= channel.cards.size()) {
                position = 0;
            }
            int position2 = data.position;
            String channelKey = useCurrentKey ? pageKey : pageName;
            // For example, pageName "home" and tab_key "music" give "home_music", and from
            // "rec_official" replaces it with "oper_music".
            channelKey += "_" + channel.tab_key;
            String pageTag ="rec_official".equals(from)?"oper_"+channel.tab_key:channelKey;
            String redirectType =useCurrentKey ? pageKey : pageName;
            ServiceLocator.getInstance().getService(LiveNavigator.class)
                    .openRecChannel(getContext(), channel, position, position2, from, pageTag, tagVisible, this.position,redirectType);
        }
    }

    @Override
    public void onRefresh() {
        // Autoplay resumes only if the pager holds pages and the card is a carousel, so a
        // static-cover card stays still.
        if (!pageView.isAutoPlay() && pageView.hasData() && isCarousel()) {
            pageView.setAutoPlay(true);
        }
    }

    @Override
    public void onRelease() {
        // Stops autoplay while the card is released; onRefresh restarts it.
        if (pageView.isAutoPlay()) {
            pageView.setAutoPlay(false);
        }
    }

    private boolean isCarousel() {
        // Missing data or cover counts as a carousel; only carousel_type 1 turns autoplay off.
        return data == null || data.cover == null || data.cover.carousel_type != 1;
    }

}
