/*
 * Binds one live room card. bindCard clears and fills the three text views and picks the
 * LiveModel, and then loadCover chooses a cover image based on the live type. A click opens that
 * room through LiveNavigator once the card is a live redirect and the click is not debounced. A
 * GoRoomListener, if set, is notified first. Around navigation, the click posts a PreviewToken on
 * EventBus, records the creator and position in RoomManager, and sends a click log whose kind
 * depends on source. initViews runs from the constructor, so a subclass override runs before that
 * subclass's own field initializers.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewToken;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

public class LiveCardHolder extends ItemViewHolder<HomeRecCard> implements View.OnClickListener {
    /**
     * Called on each click that passes the checks in onClick, before the room is opened.
     */
    public interface GoRoomListener {
        void onGoRoom();
    }

    protected HomeRecCard currentCard;
    /**
     * The card's live_info, or null when cover, data or live_info is missing; loadCover and
     * onClick then do nothing.
     */
    protected LiveModel currentLive;
    protected String tabKey;
    protected boolean enabled = true;
    /**
     * When true, onClick prefers RecommendCardAdapter.globalFromTag, set by FriendTabHolder's
     * selected tab, over tabKey.
     */
    protected boolean useSharedTab = false;
    protected String source;
    protected View container;
    /**
     * Screen width in pixels, used to size cover image requests.
     */
    protected int width;
    protected SimpleDraweeView bgImage;
    protected TextView posBText, numText, posCText;
    protected SimpleDraweeView bottomImage;
    protected Context context;
    private GoRoomListener goRoomListener;
    /**
     * The posb and posc tags are shown only when this is 2, its starting value.
     */
    private int tagMode = 2;
    protected boolean pending = false;

    public LiveCardHolder(View itemView, Context context, String source, String tabKey) {
        super(itemView);
        this.context = context;
        this.source = source;
        this.tabKey = tabKey;
        initViews();
    }

    protected void initViews() {
        bgImage = (SimpleDraweeView) findView(R.id.img_bg);
        posBText = (TextView) findView(R.id.tv_posb);
        posCText = (TextView) findView(R.id.tv_posc);
        numText = (TextView) findView(R.id.tv_num);

        // numText gets a numeric typeface loaded from the app assets through TypefaceService.
        Typeface typeFace = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(context.getAssets(), "DINCond-Bold-Num-Regular.ttf");

        numText.setTypeface(typeFace);
        itemView.setOnClickListener(this);

        width = DensityUtils.getScreenWidth(AppContext.getContext());
        container = findView(R.id.item_container);

    }

    @Override
    public void bindData(HomeRecCard item, int index) {
        bindCard(item);
        // Order matters here: loadCover reads currentLive, which bindCard sets.
        loadCover(currentLive);
    }


    protected void loadCover(LiveModel live) {
        if (live == null || bgImage == null || width <= 0) {
            return;
        }

        if ("game".equalsIgnoreCase(live.live_type)) {// 游戏直播
            if (live.extra != null && !TextUtils.isEmpty(live.extra.cover)) {
                // Game covers are requested at a 16:9 size at half the screen width; for example,
                // width 1080 gives 540 by 540 / 16 * 9 = 33 * 9 = 297 in integer math.
                final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(live.extra.cover, width / 2, width / 2 / 16 * 9);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else if (live.creator != null && !TextUtils.isEmpty(live.creator.portrait)) {
                // Portraits are requested square at a third of the width, which is 360 on a 1080
                // screen.
                final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(live.creator.portrait, width / 3, width / 3);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                // With no usable URL, the bundled default_room drawable is shown through a res
                // URI.
                bgImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            }
        } else if (live.isAudioClub() || live.isMulti4Video()) {
            // Audio club and four-person video rooms prefer the room cover and fall back to the
            // creator's portrait.
            if (live.room != null && !TextUtils.isEmpty(live.room.cover)) {
                final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(live.room.cover, width / 3, width / 3);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else if (live.creator != null && !TextUtils.isEmpty(live.creator.portrait)) {
                final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(live.creator.portrait, width / 3, width / 3);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                bgImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            }
        } else {
            if (live.creator != null && !TextUtils.isEmpty(live.creator.portrait)) {
                final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(live.creator.portrait, width / 3, width / 3);
                ImageLoader2.loadImage(bgImage, url, ImageRequest.CacheChoice.DEFAULT);
            } else {
                bgImage.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            }
        }
    }

    protected void bindCard(HomeRecCard card) {
        this.currentCard = card;

        // The texts are cleared first so a recycled holder doesn't keep an earlier card's labels
        // when this card lacks them.
        posBText.setText("");
        posCText.setText("");
        numText.setText("");

        if (card == null || card.cover == null || card.data == null || card.data.live_info == null) {
            currentLive = null;
            return;
        }
        currentLive = card.data.live_info;
        // Writes the card's list position into the model; onClick passes it to navigation and to
        // RoomManager.
        currentLive.position = card.position;

        if (card.cover.tags != null) {
            if (card.cover.tags.posb != null && tagMode == 2) {
                posBText.setText(card.cover.tags.posb.text);
            }

            if (card.cover.tags.posc != null && tagMode == 2) {
                String text = card.cover.tags.posc.text;

                // When the posc text is just the creator's nick, it is limited to one line; other
                // text may wrap to two lines.
                boolean noName = !TextUtils.isEmpty(text) && currentLive.creator != null
                        && text.equals(currentLive.creator.nick);

                posCText.setMaxLines(noName ? 1 : 2);
                posCText.setText(text);
            }
        }

        setNumber(currentLive.real_number_text, numText);
    }

    @SuppressLint("SetTextI18n")
    protected void setNumber(String num, TextView numText) {
        // Formats the count into a styled subtitle through HallTextUtils.
        this.numText.setText(HallTextUtils.buildSubtitleSpannable(num));
    }

    @Override
    public void onClick(View v) {
        // Only cards whose redirect_type is exactly "live" open a room; other types ignore clicks.
        if (currentCard == null || currentCard.data == null || !"live".equals(currentCard.data.redirect_type)) {
            return;
        }
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        if (currentLive == null) {
            return;
        }

        // The posd tag text is forwarded to navigation, with "0" when the tag is absent or empty.
        String posDText = "0";
        if (currentCard.cover != null && currentCard.cover.tags != null &&
                currentCard.cover.tags.posd != null &&
                !TextUtils.isEmpty(currentCard.cover.tags.posd.text)) {
            posDText = currentCard.cover.tags.posd.text;
        }

        if (goRoomListener != null) {
            goRoomListener.onGoRoom();
        }
        if ("recommend".equals(source)) {
            if (currentLive == null) {
                return;
            }
            IKLog.verbose("RecLiveHolder live_id: " + currentLive.id);
            // For the recommend source, the live id is stored under enter_from_recommend_is_cut
            // before the room is entered.
            PreferenceStore.of("enter_from_recommend_is_cut", "").set(currentLive.id);
        }
        // Announces the room about to be entered to EventBus subscribers.
        EventBus.getDefault().post(new PreviewToken(currentLive.id));
        String fromTag = tabKey;
        if (useSharedTab) {
            // For example, when globalFromTag is empty, the holder's own tabKey is still used.
            fromTag = TextUtils.isEmpty(RecommendCardAdapter.globalFromTag) ? tabKey : RecommendCardAdapter.globalFromTag;
        }
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), currentLive, 0, "", source, fromTag, currentLive.position, "", "", posDText);
        // RoomManager is updated only when the live model has a creator.
        if (currentLive.creator != null) {
            RoomManager.ins().prevLiveUid = currentLive.creator.id;
            RoomManager.ins().preLiveCardPos = currentLive.position;
        }
        // rec_official cards are logged as operation card clicks; every other source uses the
        // normal card click log.
        if ("rec_official".equals(source)) {
            LegacyTrackers.sendOperCardClickLog(tabKey, currentCard);
        } else {
            LegacyTrackers.sendCardClickLog(tabKey, currentCard);
        }
    }

    public void setOnGoRoomListener(GoRoomListener listener) {
        goRoomListener = listener;
    }

}
