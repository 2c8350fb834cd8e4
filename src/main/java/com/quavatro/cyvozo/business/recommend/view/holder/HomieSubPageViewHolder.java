/*
 * Binds a recommendation card into a two-portrait list row and opens the live room when the row is
 * tapped. bindData stores the card and, when it is non-null, runs bindLive. bindLive fills the
 * left side from the live info and the right portrait from the first cover entry, then sets both
 * audio portrait animations. onClick reads the card and live model captured during binding. Clicks
 * are throttled, open the room through the live navigator, record it in the room manager and send
 * a click log chosen by tab type.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.hall.config.RoomNameUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.social.tab.view.HomieItemAudioPortraitView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class HomieSubPageViewHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {

    private SimpleDraweeView portraitLeft;
    private SimpleDraweeView portraitRight;
    private HomieItemAudioPortraitView audioPortraitLeft;
    private HomieItemAudioPortraitView audioPortraitRight;
    private TextView titleView;
    private TextView ownerNameView;
    private TextView onlineNumberView;
    /**
     * Last bound card; it is kept even when null, so onClick can return early on an unbound row.
     */
    private HomeRecCard card;
    /**
     * Live info of the bound card, or null when the card has none; onClick does nothing while it
     * is null.
     */
    private LiveModel liveModel;
    private String tabType;
    private String pageTag;

    public static HomieSubPageViewHolder create(LayoutInflater inflater, ViewGroup parent, String tabType, String pageTag) {
        View view = inflater.inflate(R.layout.homie_sub_page_item_view, parent, false);
        // create takes tabType before pageTag while the constructor takes pageTag first, so this
        // call swaps them to match.
        return new HomieSubPageViewHolder(view , pageTag, tabType);
    }

    public HomieSubPageViewHolder(View itemView, String pageTag, String tabType) {
        super(itemView);
        this.pageTag = pageTag;
        this.tabType = tabType;
        // Views are looked up once here and reused by every later bind.
        initViews();
    }

    private void initViews() {
        portraitLeft = (SimpleDraweeView) findView(R.id.homie_item_portrait_left);
        portraitRight = (SimpleDraweeView) findView(R.id.homie_item_portrait_right);

        audioPortraitLeft = (HomieItemAudioPortraitView) itemView.findViewById(R.id.homie_item_audio_portrait_left);
        audioPortraitRight = (HomieItemAudioPortraitView) itemView.findViewById(R.id.homie_item_audio_portrait_right);

        titleView = (TextView) findView(R.id.homie_item_title);
        ownerNameView = (TextView) findView(R.id.homie_item_owner_name);
        onlineNumberView = (TextView) findView(R.id.homie_item_online_number);

        itemView.setOnClickListener(this);

        // The online-count typeface is loaded from assets through TypefaceService once per holder.
        onlineNumberView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),"DINCond-Bold-Num-Regular.ttf"));
    }

    @Override
    public void onClick(View v) {
        if (card == null || card.data == null) return;
        // Returns early when ClickUtils reports a repeat click on this view within the 500 ms
        // window.
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        if (liveModel == null) {
            return;
        }

        // Position label sent with the navigation; it stays "0" unless the cover's posd tag has
        // non-empty text, so a posd text of "3" is sent as "3".
        String itemPos = "0";

        if (card.cover != null && card.cover.tags != null && card.cover.tags.posd != null) {
            if (!TextUtils.isEmpty(card.cover.tags.posd.text)) {
                itemPos = card.cover.tags.posd.text;
            }
        }

        // Opens the room with the bound live model, this holder's tab type and page tag, the
        // model's position and the resolved item position.
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(),
                liveModel, 0, "",
                tabType, pageTag, liveModel.position, "", "", itemPos);

        // Records the creator id and card position of the room just opened, only when a creator is
        // present; a null creator leaves the previous values in place.
        if (liveModel.creator != null) {
            RoomManager.ins().prevLiveUid = liveModel.creator.id;
            RoomManager.ins().preLiveCardPos = liveModel.position;
        }

        // Official recommendation tabs log as operation card clicks; every other tab type uses the
        // ordinary card click log.
        if ("rec_official".equals(tabType)) {
            LegacyTrackers.sendOperCardClickLog(pageTag, card);
        } else {
            LegacyTrackers.sendCardClickLog(pageTag, card);
        }
    }

    /**
     * 绑定直播数据
     */
    private void bindLive(HomeRecCard card) {
        // Without live info the row shows placeholders and liveModel is cleared, which also
        // disables clicks until a card with live info is bound.
        if (card.data == null || card.data.live_info == null) {
            liveModel = null;
            ImageLoader2.loadImage("", portraitLeft, R.drawable.bg_homie_item_empty_left);
            ownerNameView.setText("");
            titleView.setText("");
            onlineNumberView.setText("0");
        } else {
            liveModel = card.data.live_info;
            if (liveModel.creator != null) {
                audioPortraitLeft.setInfo(liveModel.creator.id, liveModel.creator.portrait, true);
                ImageLoader2.loadImage(liveModel.creator.portrait, portraitLeft, R.drawable.bg_homie_item_empty_left);
                ownerNameView.setText(TextUtils.isEmpty(liveModel.creator.nick) ? "" : liveModel.creator.nick);
                AgeCalculator.calculateAge(liveModel.creator.birth);
            } else {
                ImageLoader2.loadImage("", portraitLeft, R.drawable.bg_homie_item_empty_left);
                ownerNameView.setText("");
            }
            titleView.setText(RoomNameUtil.getRoomName(liveModel));

            onlineNumberView.setText(HallTextUtils.buildTitleSpannable(liveModel.real_number_text));
        }

        // 绑定右侧支流
        if (card.cover == null || CollectionUtils.isEmpty(card.cover.cover_infos)) {
            // With no cover entries the right portrait shows its placeholder; otherwise only the
            // first entry is used.
            ImageLoader2.loadImage("", portraitRight, R.drawable.bg_homie_item_empty_right);
        } else {
            ImageLoader2.loadImage(card.cover.cover_infos.get(0).portrait, portraitRight, R.drawable.bg_homie_item_empty_right);
        }

        // Stream animations are bound whether or not the card had live info.
        bindLeftStream(card);
        bindRightStream(card);
    }

    /**
     * 左侧为直播流
     */
    private void bindLeftStream(HomeRecCard card) {
        if (card.cover != null) {
            int creatorSteamStatus = card.cover.creator_stream_status;
            // Status 1 starts the animation and fades the left audio portrait in over 150 ms; any
            // other status stops it and fades it out.
            audioPortraitLeft.setAnimating(1 == creatorSteamStatus);
            if (1 == creatorSteamStatus) {
                audioPortraitLeft.animate().alpha(1.0f).setDuration(150);
            } else {
                audioPortraitLeft.animate().alpha(0.0f).setDuration(150);
            }
        } else {
            // No cover at all is treated like an inactive stream: stopped and faded out.
            audioPortraitLeft.setAnimating(false);
            audioPortraitLeft.animate().alpha(0.0f).setDuration(150);
        }
    }

    /**
     * 右侧为支流
     */
    private void bindRightStream(HomeRecCard card) {
        if (card.cover == null || CollectionUtils.isEmpty(card.cover.cover_infos)) {
            // With no cover entries the right audio portrait gets uid 0 and an empty portrait,
            // stops animating, and is faded fully visible rather than hidden, unlike the left
            // side.
            audioPortraitRight.setInfo(0, "", false);
            audioPortraitRight.setAnimating(false);
            audioPortraitRight.animate().alpha(1.0f).setDuration(150);
        } else {
            // The same status rule as the left side applies, using the first cover entry.
            int streamStatus = card.cover.cover_infos.get(0).stream_status;

            audioPortraitRight.setInfo(card.cover.cover_infos.get(0).uid, card.cover.cover_infos.get(0).portrait, false);

            audioPortraitRight.setAnimating(1 == streamStatus);
            if (1 == streamStatus) {
                audioPortraitRight.animate().alpha(1.0f).setDuration(150);
            } else {
                audioPortraitRight.animate().alpha(0.0f).setDuration(150);
            }
        }
    }

    @Override
    public void bindData(HomeRecCard item, int pos) {
        // The card is stored before the null check, so a null item also clears what onClick sees.
        card = item;

        if (item == null) {
            // A null item collapses the row instead of showing stale views.
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            bindLive(item);
        }
    }
}
