/*
 * One live card in the friend list's horizontal strip. bindData stores the entity and its position
 * and fills the cover, icon, mask and title views, hiding any optional view whose string is empty.
 * A tap, if the holder is bound to an entity with live_info and ClickUtils does not reject it as
 * too fast, sends a TrackRecCardClick event when the card has a cover. It then logs a live view
 * with LiveTrackLogger and opens the room through LiveNavigator, and finally records the creator
 * in RoomManager. The tab key, card and source tag are fixed when the holder is created.
 */
package com.quavatro.cyvozo.business.friend.tab.adapter.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.friend.tab.entity.HallPublicLiveEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRecCardClick;
import com.wellara.core.framework.ServiceLocator;

public class PublicLiveViewHolder extends ItemViewHolder<HallPublicLiveEntity> {
    private SimpleDraweeView coverImage;
    private SimpleDraweeView iconImage;
    private SimpleDraweeView maskImage;
    private TextView titleView;
    /**
     * Set by bindData and read by onItemClick; null until the first successful bind.
     */
    private HallPublicLiveEntity entity;
    private int position;
    private String tabKey;
    private HomeRecCard card;
    private String sourceTag;//来源标记

    public static PublicLiveViewHolder create(LayoutInflater inflater, ViewGroup parent, String tabKey, HomeRecCard card, String sourceTag) {
        View root = inflater.inflate(R.layout.item_hall_friend_live_card, parent, false);
        return new PublicLiveViewHolder(root, tabKey, card, sourceTag);
    }

    public PublicLiveViewHolder(View itemView, String tabKey, HomeRecCard card, String sourceTag) {
        super(itemView);
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.item_cover);
        iconImage = (SimpleDraweeView) itemView.findViewById(R.id.item_icon);
        maskImage = (SimpleDraweeView) itemView.findViewById(R.id.item_mask);
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        this.tabKey = tabKey;
        this.card = card;
        this.sourceTag = sourceTag;
        // The lambda passes the constructor's card, which is the same object as the card field.
        itemView.setOnClickListener(v -> onItemClick(card, itemView, v));
    }

    private void onItemClick(HomeRecCard card, View itemView, View v) {
        // Clicks on an unbound card or a card without a live room do nothing.
        if (this.entity == null || this.entity.live_info == null) {
            return;
        }
        LiveModel liveModel = this.entity.live_info;
        // A click that ClickUtils reports as too fast is dropped before any tracking, logging or
        // navigation.
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        // The click event is tracked only when the card has a cover. card_token is filled only
        // when card data exists, and obj_uid only when the live model has a creator.
        if (this.card != null && this.card.cover != null) {
            TrackRecCardClick trackHomeRecCardClick = new TrackRecCardClick();
            trackHomeRecCardClick.tab_key = tabKey;
            trackHomeRecCardClick.pos = String.valueOf(card.position);
            if (this.card.data != null) {
                trackHomeRecCardClick.card_token = card.data.token;
            }
            trackHomeRecCardClick.obj_type = String.valueOf(this.card.cover.style);
            trackHomeRecCardClick.obj_id = liveModel.id;
            trackHomeRecCardClick.token = liveModel.token;
            if (liveModel.creator != null) {
                trackHomeRecCardClick.obj_uid = String.valueOf(liveModel.creator.id);
            }
            TrackDispatcher.track(trackHomeRecCardClick);
        }
        // For example, sourceTag "friend" and tabKey "party" give "friend_party_banner".
        String fromTag = sourceTag + "_" + tabKey + "_banner";
        // The creator id is sent as -1 when there is no creator; the position is the one stored by
        // the last bindData.
        LiveTrackLogger.reportLiveView(liveModel.id, Optional.ofNullable(liveModel.creator).map(PublicLiveViewHolder::creatorId).orElse(-1), fromTag, String.valueOf(position), liveModel.online_users, liveModel.distance, LiveTypeUtils.getEffectiveLiveType(liveModel), "click", liveModel.token, "", "", "", "0");
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), liveModel, 0, "", "tab_channel", tabKey, liveModel.position, "", "", "0", false);
        // The previous-live uid and card position in RoomManager are updated only when the creator
        // is known.
        if (liveModel.creator != null) {
            RoomManager.ins().prevLiveUid = liveModel.creator.id;
            RoomManager.ins().preLiveCardPos = liveModel.position;
        }
    }

    /**
     * Boxes the creator id so Optional.map yields an Integer that orElse(-1) can fall back from.
     */
    private static Integer creatorId(UserModel userModel) {
        return userModel.id;
    }

    /**
     * A null entity keeps the previous binding. The cover is loaded from the creator's portrait,
     * with default_room as the placeholder, only when a creator exists; otherwise the recycled
     * view keeps its old image.
     */
    @Override
    public void bindData(HallPublicLiveEntity entity, int position) {
        if (entity == null) {
            return;
        }
        this.entity = entity;
        this.position = position;
        if (entity.live_info != null && entity.live_info.creator != null) {
            ImageLoader2.loadImage(entity.live_info.creator.portrait, coverImage, R.drawable.default_room, 126, 110);
        }

        if (TextUtils.isEmpty(entity.icon)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(entity.icon, iconImage, 0, 30, 30);
        }

        if (TextUtils.isEmpty(entity.image)) {
            maskImage.setVisibility(View.GONE);
        } else {
            maskImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(entity.image, maskImage, 0, 126, 60);
        }
        if (TextUtils.isEmpty(entity.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entity.title);
        }
    }
}
