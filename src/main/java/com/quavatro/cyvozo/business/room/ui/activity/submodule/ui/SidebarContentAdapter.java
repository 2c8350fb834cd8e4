/*
 * Backs a sidebar list with two row types: view type 0 shows recommendation cards in
 * UserLiveViewHolder, and view type 1 shows followed anchors in AnchorViewHolder. A tap on either
 * row asks LiveNetManager for the live's current info and passes the reply through the shared
 * parseLiveModel check before doing anything. A card row then either opens the room through DMGT
 * or posts a SidebarChangeRoomEvent, depending on sourceType. An anchor row opens the room, or
 * falls back to the anchor's home page when no usable live comes back. Card rows share the
 * adapter's selectedCard and selectedPosition, so only one card carries the highlight at a time.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.helper.TextStyleHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.event.SidebarChangeRoomEvent;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

public class SidebarContentAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Source tag handed to every holder; it is reused as the routing source and as the log source
     * when a room opens.
     */
    private String fromSource = "";
    /**
     * Adapter position of the highlighted card, or -1 while no card has been tapped.
     */
    private int selectedPosition = -1;
    private HomeRecCard selectedCard;
    /**
     * 1 makes card taps navigate with DMGT.gotoRoomWithSource; any other value makes them post
     * SidebarChangeRoomEvent instead.
     */
    private int sourceType = 0;

    public SidebarContentAdapter(Context context, String from, int sourceType) {
        super(context);
        this.fromSource = from;
        this.sourceType = sourceType;
    }

    /**
     * The view types match the ItemData types the presenter builds: 0 wraps a HomeRecCard and 1
     * wraps a SpecificFocusAnchorInfo.
     */
    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        switch (viewType) {
            case 0: {
                View view = mInflater.inflate(R.layout.holder_sidebar_user_live, parent, false);
                holder = new UserLiveViewHolder(view, fromSource);
                break;
            }
            case 1: {
                View view = mInflater.inflate(R.layout.holder_sidebar_anchor_live, parent, false);
                holder = new AnchorViewHolder(view, fromSource);
                break;
            }
        }
        return holder;
    }

    /**
     * Uses the position as the id, so an item's id follows its slot in the list rather than its
     * content.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static so that taps can read and update the adapter's selection fields and sourceType.
     */
    private class UserLiveViewHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
        private String sourceFrom;
        private int coverWidth = 0;
        private int coverHeight = 0;
        private RelativeLayout root;
        private SimpleDraweeView coverView;
        private TextView nameView;
        private TextView numView;
        private TextView reasonView;
        private HomeRecCard card;
        private LiveModel liveModel;

        public UserLiveViewHolder(View itemView, String sourceFrom) {
            super(itemView);
            this.sourceFrom = sourceFrom;
            // Cover size in pixels, for example 106 dp by 140 dp; loadImage passes it to
            // HostResolver to ask for an image sized to the view.
            coverWidth = DensityUtils.dpToPx(AppContext.getContext(), 106f);
            coverHeight = DensityUtils.dpToPx(AppContext.getContext(), 140f);
            itemView.setOnClickListener(this);
            root = (RelativeLayout) findView(R.id.room_view);
            coverView = (SimpleDraweeView) findView(R.id.img_bg);
            nameView = (TextView) findView(R.id.tv_name);
            // Both text views get digit typefaces loaded from the app assets through the
            // TypefaceService found by ServiceLocator.
            TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
            nameView.setTypeface(typefaceService.loadTypeface(root.getContext().getAssets(), "DINNextW1GNum-MediumItalic.ttf"));
            numView = (TextView) findView(R.id.tv_num);
            TypefaceService typefaceService2 = ServiceLocator.getInstance().getService(TypefaceService.class);
            numView.setTypeface(typefaceService2.loadTypeface(root.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf"));
            reasonView = (TextView) findView(R.id.tv_posd);
        }

        @Override
        public void bindData(HomeRecCard data, int itemPosition) {
            // Cards missing live_info are skipped entirely, so the holder keeps
            // whatever the previous card left on screen, including its stale card and liveModel.
            if (data == null || data.data == null || data.data.live_info == null) {
                return;
            }
            this.card = data;
            this.liveModel = card.data.live_info;
            // A card whose selected flag is "yes" gets the highlighted background; onClick sets
            // and clears that flag and then rebinds the row.
            int resId = R.drawable.shape_bg_sidebar_user_live;
            if ("yes".equals(card.selected) ) {
                resId = R.drawable.shape_bg_sidebar_user_live_select;
            }

            root.setBackgroundResource(resId);

            numView.setText(TextStyleHelper.buildSmallStyledText(liveModel.real_number_text));
            loadCover(liveModel);
            showTag();

            showReason();
        }

        /**
         * Picks the cover by live type. A game live uses extra.cover, then the creator portrait,
         * then the default image. An audio club or four-person video live uses the room cover.
         * Anything else, including an audio club with no room cover, uses the creator portrait or
         * else the default. For example, a game live with no extra cover but with a portrait shows
         * the portrait.
         */
        private void loadCover(LiveModel liveModel) {
            if (liveModel == null) {
                coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                return;
            }

            if ("game".equalsIgnoreCase(liveModel.live_type)) {
                if (liveModel.extra != null && !TextUtils.isEmpty(liveModel.extra.cover)) {
                    loadImage(liveModel.extra.cover);
                } else if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
                    loadImage(liveModel.creator.portrait);
                } else {
                    coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                }
            } else if ((liveModel.isAudioClub() || liveModel.isMulti4Video()) && liveModel.room != null && !TextUtils.isEmpty(liveModel.room.cover)) {
                loadImage(liveModel.room.cover);
            } else {
                if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
                    loadImage(liveModel.creator.portrait);
                } else {
                    coverView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
                }
            }
        }

        private void loadImage(String iconUrl) {
            // Rewrites the URL through HostResolver so that it is https and matches the cover's
            // pixel size before Fresco loads it with the default cache.
            String icon = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(iconUrl, coverWidth, coverHeight);
            ImageLoader2.loadImage(coverView, icon, ImageRequest.CacheChoice.DEFAULT);
        }

        /**
         * Sets visibility in both branches because a recycled row otherwise keeps the previous
         * card's reason.
         */
        private void showReason() {
            if (card == null || card.data == null || card.data.live_info == null || TextUtils.isEmpty(card.data.live_info.reason)) {
                reasonView.setVisibility(View.GONE);
                return;
            }
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(card.data.live_info.reason);
        }

        /**
         * Shows the card's posc tag text in the name view. It clears the text whenever any link in
         * the chain is missing, so a recycled row never shows an old tag.
         */
        private void showTag() {
            if (card == null || card.cover == null) {
                nameView.setText("");
                return;
            }
            CoverTag tags = card.cover.tags;
            if (tags == null || tags.posc == null || TextUtils.isEmpty(tags.posc.text)) {
                nameView.setText("");
                return;
            }
            nameView.setText(tags.posc.text);
        }

        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick(500L, v)) {
                return;
            }
            if (card == null) {
                return;
            }
            // Move the selection highlight from the previously selected card to this one
            if (!"yes".equals(card.selected)) {
                // The previous card's flag is cleared and its row redrawn, then this card is
                // flagged and redrawn. Tapping a card that is already selected skips this step and
                // goes straight to the room request.
                if (selectedCard != null && selectedPosition != -1) {
                    selectedCard.selected = "";
                    notifyItemChanged(selectedPosition);
                }
                card.selected = "yes";
                selectedCard = card;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(getAdapterPosition());
            }
            if (liveModel == null) {
                return;
            }
            requestAndEnterRoom(liveModel.id, sourceFrom, liveModel.token, liveModel.reason);

        }

        /**
         * Asks for the live's current info by id. The clicked card's reason, source and token are
         * copied onto the freshly loaded model, so the room opens with the card's context.
         */
        private void requestAndEnterRoom(String liveId, String sourceFrom, String token, String reason) {
            LiveNetManager.requestLiveInfos(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    onLiveInfosLoaded((HttpResponse2<LiveInfosModel>) response);
                }

                public void onLiveInfosLoaded(HttpResponse2<LiveInfosModel> response) {
                    LiveModel model = parseLiveModel(response);
                    if (model == null) {
                        // Any rejection by parseLiveModel, such as an ended live or a server error
                        // code, shows the same closed-live toast as a network failure.
                        showClosedToast();
                        return;
                    }

                    model.reason = reason;
                    model.dataSourceKey = sourceFrom;
                    model.logFrom = sourceFrom;
                    model.token = token;
                    // Only sourceType 1 navigates from here. Otherwise the room change is handed
                    // off as a SidebarChangeRoomEvent on the default EventBus, with false as its
                    // flag.
                    if (sourceType == 1) {
                        DMGT.gotoRoomWithSource(UserLiveViewHolder.this.getContext(), model, UserLiveViewHolder.this.sourceFrom, getAdapterPosition(), false, model.reason);
                    } else {
                        EventBus.getDefault().post(new SidebarChangeRoomEvent(model, false));
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    showClosedToast();
                }

                private void showClosedToast() {
                    ToastUtils.show("该主播已关播，再看看其他主播吧～");
                }
            }, liveId).subscribe(new DefaultSubscriber("SidebarContentAdapter getLiveInfos()"));
        }
    }

    /**
     * Static, so it has no access to the adapter's selection state. It keeps the context it gets
     * at construction for navigation.
     */
    private static class AnchorViewHolder extends ItemViewHolder<SpecificFocusInfo.SpecificFocusAnchorInfo> implements View.OnClickListener {
        private SimpleDraweeView portraitView;
        private TextView nickView;
        private ImageView liveIcon;
        private SpecificFocusInfo.SpecificFocusAnchorInfo anchorInfo;
        private Context context;
        private String fromSource;

        public AnchorViewHolder(View itemView, String fromSource) {
            super(itemView);
            this.fromSource = fromSource;
            this.context = getContext();
            itemView.setOnClickListener(this);
            portraitView = (SimpleDraweeView) findView(R.id.sdv_portrait);
            nickView = (TextView) findView(R.id.tv_nick);
            liveIcon = (ImageView) findView(R.id.iv_live);
        }

        @Override
        public void bindData(SpecificFocusInfo.SpecificFocusAnchorInfo data, int itemPosition) {
            this.anchorInfo = data;
            if (data.info == null || data.info.creator == null) {
                portraitView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
                nickView.setText("");
                liveIcon.setVisibility(TextUtils.isEmpty(data.live_id) ? View.GONE : View.VISIBLE);
                return;
            }
            UserModel user = anchorInfo.info.creator;
            // Loads the portrait at 57 by 57, with default_head as the placeholder.
            ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head, 57, 57);
            nickView.setText(user.nick);
            liveIcon.setVisibility(TextUtils.isEmpty(anchorInfo.live_id) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick(500L, v)) {
                return;
            }
            if (anchorInfo == null) {
                return;
            }
            openLiveRoom(context, anchorInfo.live_id, anchorInfo.uid, fromSource, getAdapterPosition());
        }

        /**
         * An empty live id, which the presenter sets for anchors not publicly live, opens the
         * anchor's home page when uid > 0 and otherwise does nothing. For example, live_id "" with
         * uid 123 goes to that user's home page with no network call.
         */
        private void openLiveRoom(final Context context, final String liveId, final int uid, final String fromSource, final int pos) {
            // Not live: open the anchor's home page instead
            if (StringUtils.isEmpty(liveId)) {
                if (uid > 0) {
                    DMGT.gotoOtherUserHomeWithTag(context, uid, fromSource);
                }
                return;
            }

            LiveNetManager.requestLiveInfos(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    onLiveInfosLoaded((HttpResponse2<LiveInfosModel>) response);
                }

                public void onLiveInfosLoaded(HttpResponse2<LiveInfosModel> response) {
                    LiveModel model = parseLiveModel(response);
                    if (model == null) {
                        showFallbackRoom();
                        return;
                    }
                    // When a room is already showing, the data source key records it, for example
                    // "specialfollow-" followed by the current live's id; otherwise the key
                    // returned by the server is left as it is.
                    if (RoomManager.ins().currentLive != null) {
                        model.dataSourceKey = "specialfollow-" + RoomManager.ins().currentLive.id;
                    }
                    model.logFrom = fromSource;
                    DMGT.gotoRoom(AnchorViewHolder.this.context, model, fromSource, pos);
                }

                @Override
                public void onFail(int code, String message) {
                    showFallbackRoom();
                }

                // Used both for a rejected model and for a failed request, so a tap on an anchor
                // with a valid uid always leads somewhere.
                private void showFallbackRoom() {
                    if (uid > 0) {
                        DMGT.gotoOtherUserHomeWithTag(context, uid, fromSource);
                    }
                }
            }, liveId).subscribe(new DefaultSubscriber("SidebarContentAdapter getLiveInfos()"));
        }
    }

    /**
     * Returns the first live only when the whole chain checks out: a response with an entity,
     * dm_error 0, a non-empty lives list, and a first entry that has a creator and status 1. Only
     * index 0 is examined. Callers treat null as a live that can't be entered.
     */
    private static LiveModel parseLiveModel(HttpResponse2<LiveInfosModel> response) {
        if (response == null || response.getResultEntity() == null) {
            return null;
        }
        LiveInfosModel infosModel = response.getResultEntity();
        if (infosModel == null || infosModel.dm_error != 0) {
            return null;
        }
        if (CollectionUtils.isEmpty(infosModel.lives)) {
            return null;
        }
        LiveModel model = infosModel.lives.get(0);
        if (model == null || model.creator == null || model.status != 1) {
            return null;
        }
        return model;
    }

}
