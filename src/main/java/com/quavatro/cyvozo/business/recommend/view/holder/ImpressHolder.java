/*
 * Shows a square recommendation card split into four square impression tiles, each with a
 * background portrait, a bottom image and a tag text, and each opening a channel's room on click.
 * create must call layoutItems before bindTab, because layoutItems fills the items list that
 * bindTab walks to give each tile the from tag and tab key. bindData first binds the cover images
 * and tag texts, then binds up to four channels and dispatches one TrackRecOneCardShow event
 * listing the tiles that received a live room. Tiles without a channel stay visible but ignore
 * clicks, since their channel is reset to null on every bind.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecOneCardShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：印象标签holder
 */

public class ImpressHolder extends ItemViewHolder<HomeRecCard> {
    /**
     * Holds four tiles once layoutItems has run, in layout order item1 to item4. Index i here
     * matches index i of both the cover list and the channel list.
     */
    private List<ImpressItem> items = new ArrayList<>();
    /**
     * One show event per holder, reused across binds; bindChannels overwrites its token and infos
     * before each dispatch.
     */
    private TrackRecOneCardShow trackShow;

    private ImpressHolder(View itemView) {
        super(itemView);
    }

    /**
     * containerWidth is used as both the width and the height of the whole card.
     */
    public static ImpressHolder create(LayoutInflater inflater,
                                       ViewGroup parent,
                                       String fromTag,
                                       String tabKey,
                                       int containerWidth) {
        View itemView = inflater.inflate(R.layout.home_rec_impress_holder, parent, false);
        ImpressHolder holder = new ImpressHolder(itemView);
        holder.layoutItems(itemView, containerWidth);
        // Must follow layoutItems; run against an empty items list, it would give no tile its
        // tracking tags.
        holder.bindTab(fromTag, tabKey);
        return holder;
    }

    private void bindTab(String fromTag, String tabKey) {
        for (ImpressItem item : items) {
            item.setTrackInfo(fromTag, tabKey);
        }
        TrackRecOneCardShow trackShow = new TrackRecOneCardShow();
        trackShow.tab_key = tabKey;
        // The same object type value is written to the click event in ImpressItem.trackClick.
        trackShow.obj_type = "32";
        this.trackShow = trackShow;
    }

    private void layoutItems(View itemView, int cardWidth) {
        // set holder size
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Forces a square card whatever size the layout file declares.
        layoutParams.width = cardWidth;
        layoutParams.height = cardWidth;
        itemView.setLayoutParams(layoutParams);

        // Each tile below is sized square at (cardWidth - 5dp) / 2, so two tiles plus 5dp fill the
        // width; for example, a 360px card with 5dp equal to 10px gives (360 - 10) / 2 = 175px
        // tiles.
        FrameLayout item1 = (FrameLayout) itemView.findViewById(R.id.fl_impress_holder_item1);
        FrameLayout item2 = (FrameLayout) itemView.findViewById(R.id.fl_impress_holder_item2);
        FrameLayout item3 = (FrameLayout) itemView.findViewById(R.id.fl_impress_holder_item3);
        FrameLayout item4 = (FrameLayout) itemView.findViewById(R.id.fl_impress_holder_item4);

        // set item size
        int itemWidth = (int) ((cardWidth - AndroidUnit.DP.toPx(5)) / 2);

        // init item
        items.add(new ImpressItem(item1, itemWidth));
        items.add(new ImpressItem(item2, itemWidth));
        items.add(new ImpressItem(item3, itemWidth));
        items.add(new ImpressItem(item4, itemWidth));
    }

    @Override
    public void bindData(HomeRecCard data, int index) {
        // Covers are bound before channels because addInfo reads each tile's tag text, which
        // bindCovers sets. In the reverse order, the show event would carry the previous bind's
        // tags.
        Optional.ofNullable(data)
                .map(ImpressHolder::getCover)
                .map(ImpressHolder::getCoverInfos)
                .ifPresent(this::bindCovers);
        // The card's list position, copied onto each channel's first live model so that openRoom
        // can pass it on.
        final int recPos = data.position;
        Optional.ofNullable(data)
                .map(ImpressHolder::getCardData)
                .map(ImpressHolder::getChannels)
                .ifPresent(channels -> bindChannels(recPos, index, data, channels));
    }

    private static CoverModel getCover(HomeRecCard data) {
        return data.cover;
    }

    /**
     * Returns a raw list; bindCovers casts each element to CoverModel.CoverInfoBean.
     */
    private static List getCoverInfos(CoverModel coverModel) {
        return coverModel.cover_infos;
    }

    private static CardData getCardData(HomeRecCard data) {
        return data.data;
    }

    private static List getChannels(CardData cardData) {
        return cardData.channels;
    }

    private void bindChannels(int recPos,
                              int cardPosition,
                              HomeRecCard card,
                              List<HomeRecChannel> channels) {
        // at most four items
        int itemCount = channels.size() <= 4 ? channels.size() : 4;
        ArrayList<TrackRecOneCardShow.Info> infos = new ArrayList<>();
        // Every tile is cleared first so a recycled holder cannot open an earlier card's channel
        // on tiles this card doesn't fill. For example, with two channels, tiles three and four
        // end with a null channel and ignore clicks.
        for (ImpressItem item : items) {
            item.setChannel(null, cardPosition);
        }
        // bind items
        for (int i = 0; i < itemCount; i++) {
            HomeRecChannel channel = channels.get(i);
            // A channel with no first live card is skipped: its tile is left without a channel and
            // it gets no entry in infos, so infos can be shorter than itemCount.
            if (channel.cards == null || channel.cards.isEmpty() || channel.cards.get(0) == null) {
                continue;
            }
            LiveModel liveModel = channel.cards.get(0);
            // Writes into the shared model so that the click path can read the position back from
            // channel.cards.get(0).
            liveModel.position = recPos;
            items.get(i).setChannel(channel, cardPosition);
            items.get(i).setCard(card);
            addInfo(infos, i, liveModel);
        }
        trackShow.card_token = card.data.token;
        trackShow.infos = infos;
        // Exactly one show event is sent per bind that reaches this method, even when infos is
        // empty.
        TrackDispatcher.track(trackShow);
    }

    private void addInfo(List<TrackRecOneCardShow.Info> infos, int position, LiveModel model) {
        TrackRecOneCardShow.Info info = new TrackRecOneCardShow.Info();
        info.live_id = model.id;
        info.live_type = model.live_type;
        // The key is the tile's current tag text, so it depends on bindCovers having run first.
        info.key = items.get(position).contentText.getText().toString();
        info.token = model.token;
        if (model.creator != null) {
            // Concatenation turns the numeric id into text; live_uid stays unset when there is no
            // creator.
            info.live_uid = "" + model.creator.id;
        }
        infos.add(info);
    }

    private void bindCovers(List coverInfos) {
        // Cover entries beyond the fourth are ignored, matching the four tiles.
        int itemCount = coverInfos.size() <= 4 ? coverInfos.size() : 4;
        // bind items
        for (int i = 0; i < itemCount; i++) {
            CoverModel.CoverInfoBean coverInfo = (CoverModel.CoverInfoBean) coverInfos.get(i);
            ImpressItem item = items.get(i);
            // up
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) item.bgImage.getParent()).getLayoutParams();
            // The decode size comes from the tile FrameLayout's params, the square set by setSize,
            // so the portrait is requested at tile size with default_room as the placeholder.
            ImageLoader2.loadImage(coverInfo.portrait,
                    item.bgImage,
                    R.drawable.default_room,
                    layoutParams.width,
                    layoutParams.height);
            // bottom
            ImageLoader2.loadImage(coverInfo.backend_url,
                    item.bottomImage,
                    0,
                    layoutParams.width,
                    item.bottomImage.getLayoutParams().height);
            // This text is also the tracking key read by addInfo and trackClick.
            item.contentText.setText(coverInfo.tag);
        }
    }

    /**
     * Per-tile state and click handler: the holder writes channel, card and tracking tags, and
     * they are read on click.
     */
    private static class ImpressItem implements View.OnClickListener {
        private SimpleDraweeView bgImage;
        private SimpleDraweeView bottomImage;
        private TextView contentText;
        private HomeRecChannel channel;
        private int cardPosition;
        private HomeRecCard card;
        private String from;
        private String tabKey;

        private ImpressItem(View itemView, int width) {
            bgImage = (SimpleDraweeView) itemView.findViewById(R.id.fresco_impress_holder_item_bg);
            bottomImage = (SimpleDraweeView) itemView.findViewById(R.id.fresco_impress_holder_item_bottom);
            contentText = (TextView) itemView.findViewById(R.id.tv_impress_holder_item_content);
            setSize(itemView, width);
            // The tile listens to itself, so the whole FrameLayout is the click target.
            itemView.setOnClickListener(this);
        }

        private void setSize(View itemView, int width) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // A click that ClickUtils.isFastClick reports within 500 ms is dropped.
            if (ClickUtils.isFastClick(500L, v)) {
                return;
            }
            // Requires a bound channel whose first live card has a creator, since both trackClick
            // and openRoom dereference it.
            if (channel == null || channel.cards == null || channel.cards.isEmpty() || channel.cards.get(0) == null || channel.cards.get(0).creator == null) {
                return;
            }
            trackClick(channel.cards.get(0));
            openRoom(v.getContext());
        }

        private void openRoom(Context context) {
            // This is the card position that bindChannels wrote as recPos.
            int position = channel.cards.get(0).position;
            ServiceLocator.getInstance().getService(LiveNavigator.class)
                    .openRecChannel(context, channel, 0, position, cardPosition, tabKey, from, true);
        }

        private void trackClick(LiveModel model) {
            // Tile-specific fields are layered onto the common click event built from the tab key
            // and the card.
            final TrackRecCardClick trackClick = LegacyTrackers.getTrackRecCardClick(tabKey, card, "");
            trackClick.obj_type = "32";
            trackClick.obj_id = model.id;
            trackClick.obj_key = contentText.getText().toString();
            trackClick.obj_uid = "" + model.creator.id;
            trackClick.token = model.token;
            TrackDispatcher.track(trackClick);
            // Records the creator of the room being entered in the shared RoomManager.
            RoomManager.ins().prevLiveUid = model.creator.id;
            // For example, tabKey "hot" gives the label "hot_user_like".
            final String label = String.format("%s_user_like", tabKey);
            LiveTrackLogger.reportLiveView(model.id, model.creator.id, label,
                    String.valueOf(model.position), model.online_users, model.distance, "normal",
                    "click", model.token, "", "0", cardPosition + "", "0");

        }

        private void setTrackInfo(String fromTag, String tabKey) {
            from = fromTag;
            this.tabKey = tabKey;
        }

        /**
         * A null channel marks the tile as empty, and onClick then returns early.
         */
        private void setChannel(HomeRecChannel channel, int position) {
            this.channel = channel;
            this.cardPosition = position;
        }

        public void setCard(HomeRecCard card) {
            this.card = card;
        }
    }
}
