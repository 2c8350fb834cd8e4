/*
 * Shows broadcast cards in a RecyclerView: each row has a broadcaster's name, an age and gender
 * badge, up to two user avatars, a title and a viewer count, and a tap opens the card's live room.
 * getData() feeds both binding and clicks. onBindViewHolder routes through bindCard, which
 * bounds-checks the position and passes a non-null card to BroadcastViewHolder.bindData. The click
 * listener is set once per holder and re-reads the card at the holder's current adapter position
 * when tapped. The pageSource and tabType fields are read at click time, so a later setPageSource
 * affects the next tap.
 */
package com.quavatro.cyvozo.business.social.tab.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.homehall.api.entity.card.BroadCastData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.List;

public class HomieBroadcastAdapter extends BaseRecyclerAdapter {
    /**
     * Passed to openLiveRoom, and it chooses the click log: "rec_official" sends the
     * operation-card log, and every other value sends the plain card log.
     */
    private String tabType;
    /**
     * Stays null until setPageSource is called; while it is empty, clicks open the room with
     * fallbackSource instead.
     */
    private String pageSource;
    /**
     * Filled from the constructor's pageSource argument; both click logs always use this value,
     * while the room-opening source prefers pageSource.
     */
    private String fallbackSource;

    public HomieBroadcastAdapter(Context context, String tabType, String pageSource) {
        super(context);
        this.tabType = tabType;
        // The constructor's pageSource argument fills only fallbackSource, so the pageSource field
        // stays null until setPageSource runs.
        this.fallbackSource = pageSource;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new BroadcastViewHolder(mInflater.inflate(R.layout.homie_broadcast_item_view, parent, false));
    }

    /**
     * Returns without binding when the list is empty, the position is past the end or the card is
     * null, and in those cases a recycled holder keeps what it showed before. Example: with 3
     * cards, position 3 fails the check position <= 2.
     */
    public void bindCard(ItemViewHolder baseHolder, int position) {
        List<HomeRecCard> homeRecCards = getData();
        if (CollectionUtils.isEmpty(homeRecCards)) {
            return;
        }
        if (position <= homeRecCards.size() - 1) {
            HomeRecCard card = homeRecCards.get(position);
            if (card == null) {
                return;
            }
            baseHolder.bindData(card, position);
        }
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ItemViewHolder) holder, position);
    }

    class BroadcastViewHolder extends ItemViewHolder<HomeRecCard> {

        /**
         * bindData sets its width to 35dp or 65dp to fit one or two avatars.
         */
        FrameLayout portraitContainer;
        FXAASimpleDraweeView leftPortrait;
        FXAASimpleDraweeView rightPortrait;
        TextView titleView;
        TextView nameView;
        TextView ageView;
        TextView onlineNumberView;

        public BroadcastViewHolder(View itemView) {
            super(itemView);
            portraitContainer = itemView.findViewById(R.id.homie_broadcast_portrait);
            leftPortrait = itemView.findViewById(R.id.homie_broadcast_portrait_left);
            rightPortrait = itemView.findViewById(R.id.homie_broadcast_portrait_right);
            titleView = itemView.findViewById(R.id.homie_broadcast_title);
            nameView = itemView.findViewById(R.id.homie_broadcast_name);
            ageView = itemView.findViewById(R.id.homie_broadcast_age);
            onlineNumberView = itemView.findViewById(R.id.homie_broadcast_online_number);
            // The number typeface is loaded once, when the holder is created, not on each bind.
            onlineNumberView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),"DINCond-Bold-Num-Regular.ttf"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CollectionUtils.isEmpty(getData())) {
                        return;
                    }
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder
                    // is being removed or updated; the next check rejects that, along with any
                    // index past the end.
                    int position = getAdapterPosition();
                    if (position >= getData().size() || position < 0) {
                        return;
                    }
                    HomeRecCard homeRecCard = (HomeRecCard) getData().get(getAdapterPosition());
                    if (null == homeRecCard || null == homeRecCard.data) {
                        return;
                    }
                    // Only after the card checks pass is the click handed to
                    // ClickUtils.isFastClick with a 500 threshold and this view; a true result
                    // drops the click.
                    if (ClickUtils.isFastClick(500, v)) {
                        return;
                    }
                    LiveModel liveModel = homeRecCard.data.live_info;
                    if (liveModel == null) {
                        return;
                    }

                    // The position string sent to openLiveRoom stays "0" unless the whole
                    // cover.tags.posd chain is non-null and its text is non-empty.
                    String pos = "0";
                    if (homeRecCard.cover != null
                        && homeRecCard.cover.tags != null
                        && homeRecCard.cover.tags.posd != null
                        && !TextUtils.isEmpty(homeRecCard.cover.tags.posd.text)) {
                        pos = homeRecCard.cover.tags.posd.text;
                    }
                    // Example: before setPageSource is called, from is fallbackSource; after
                    // setPageSource("x"), from is "x".
                    String from = TextUtils.isEmpty(HomieBroadcastAdapter.this.pageSource) ? fallbackSource : HomieBroadcastAdapter.this.pageSource;
                    // This writes into the card's own LiveModel, so the key stays set on that
                    // model for later clicks and for any other code that reads the card.
                    liveModel.dataSourceKey = "party_broadcast";
                    ServiceLocator.getInstance().getService(LiveNavigator.class).
                        openLiveRoom(itemView.getContext(), liveModel, 0
                            , "", tabType, from, "party_broadcast"
                            , liveModel.position, "", "", pos);
                    // The creator id and card position are stored on RoomManager.ins() only when a
                    // creator is present; otherwise the earlier values are kept.
                    if (liveModel.creator != null) {
                        RoomManager.ins().prevLiveUid = liveModel.creator.id;
                        RoomManager.ins().preLiveCardPos = liveModel.position;
                    }
                    // Both logs receive fallbackSource, not the resolved from value passed to
                    // openLiveRoom.
                    if ("rec_official".equals(tabType)) {
                        LegacyTrackers.sendOperCardClickLog(fallbackSource, homeRecCard);
                    } else {
                        LegacyTrackers.sendCardClickLog(fallbackSource, homeRecCard);
                    }
                }
            });
        }

        /**
         * Each branch resets the name, age, badge, title and count, so recycled rows show no stale
         * text. The left avatar is not reset when a broadcaster exists but the users list is
         * empty.
         */
        @Override
        public void bindData(HomeRecCard bean, int position) {
            if (bean == null) {
                return;
            }
            BroadCastData broadCastData = null;
            if (bean.broadcast != null) {
                broadCastData = bean.broadcast;
            }

            if (broadCastData != null) {
                if (broadCastData.broadcaster != null) {
                    nameView.setText(TextUtils.isEmpty(broadCastData.broadcaster.name) ? "" : broadCastData.broadcaster.name);               //昵称
                    setAgeText(AgeCalculator.calculateAge(broadCastData.broadcaster.birth));
                    // Gender 0 selects the badge and shows the female icon; any other value leaves
                    // it unselected and shows the male icon.
                    ageView.setSelected(broadCastData.broadcaster.gender == 0);          //gender 性别
                    ageView.setCompoundDrawablesWithIntrinsicBounds(broadCastData.broadcaster.gender == 0 ? getContext().getResources()
                        .getDrawable(R.drawable.nearby_female) : getContext().getResources()
                        .getDrawable(R.drawable.nearby_male), null, null, null);
                    // The first user's avatar is loaded only when the users list is non-empty.
                    if (broadCastData.users != null && !broadCastData.users.isEmpty()) {
                        ImageLoader2.loadImage(broadCastData.users.get(0).avatar, leftPortrait, R.drawable.default_head_perfect);
                    }
                } else {
                    // With no broadcaster, the row gets the same defaults as a missing broadcast:
                    // blank name, no age, a selected badge with the female icon, and the
                    // placeholder image in the left avatar.
                    nameView.setText("");
                    setAgeText(0);
                    ageView.setSelected(true);          //gender 性别
                    ageView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                        .getDrawable(R.drawable.nearby_female), null, null, null);
                    ImageLoader2.loadImage("", leftPortrait, R.drawable.default_head_perfect);
                }

                titleView.setText(broadCastData.text);
                // view_num is formatted by AppUtils2.formatCountWithWanDecimal, while a missing
                // broadcast shows a literal "0".
                onlineNumberView.setText(AppUtils2.formatCountWithWanDecimal(broadCastData.view_num));      //人数
            } else {
                nameView.setText("");               //昵称
                setAgeText(0);
                ageView.setSelected(true);          //gender 性别
                ageView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                    .getDrawable(R.drawable.nearby_female), null, null, null);
                ImageLoader2.loadImage("", leftPortrait, R.drawable.default_head_perfect);
                titleView.setText("");
                onlineNumberView.setText("0");      //人数
            }

            // With zero or one user, the container stays 35dp wide and the right avatar is hidden;
            // with two or more, it widens to 65dp and shows users.get(1). Example: 3 users give
            // 65dp and the second user's avatar, and the third user is never shown.
            if (broadCastData == null || broadCastData.users == null || broadCastData.users.size() <= 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) portraitContainer.getLayoutParams();
                params.width = DensityUtils.dpToPx(getContext(), 35);
                portraitContainer.setLayoutParams(params);
                rightPortrait.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) portraitContainer.getLayoutParams();
                params.width = DensityUtils.dpToPx(getContext(), 65);
                portraitContainer.setLayoutParams(params);
                rightPortrait.setVisibility(View.VISIBLE);
                // For the second avatar, buz_type 1 uses the default head as its placeholder, and
                // any other type uses the empty-broadcast icon.
                if (broadCastData.buz_type == 1) {
                    ImageLoader2.loadImage(broadCastData.users.get(1).avatar, rightPortrait, R.drawable.default_head_perfect);
                } else {
                    ImageLoader2.loadImage(broadCastData.users.get(1).avatar, rightPortrait, R.drawable.broadcast_empty_icon);
                }
            }
        }

        /**
         * An age of 0 or less, such as the 0 passed when no broadcaster is known, blanks the text
         * and pads 1dp on every side. A positive age sets left padding to 0 and right padding to
         * 3dp. Example: where 1dp is 3px, age 25 gets padding 0, 3, 9, 3.
         */
        private void setAgeText(int ageNum) {
            int padding = DensityUtils.dpToPx(getContext(), 1);
            if (ageNum <= 0) {
                ageView.setText("");
                ageView.setPadding(padding, padding, padding, padding);
            } else {
                ageView.setText(String.valueOf(ageNum));
                ageView.setPadding(0, padding, padding * 3, padding);
            }
        }
    }
}
