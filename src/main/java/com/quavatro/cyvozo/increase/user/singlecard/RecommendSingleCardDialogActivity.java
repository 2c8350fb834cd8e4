/*
 * Shows a full-screen dialog of recommended live cards in a horizontally snapping, seemingly
 * endless RecyclerView, and plays a muted live preview of the centered card. The model arrives
 * through the static pendingModel that showActivity sets; onCreate takes it once, and
 * autoScrollTask then jumps to the middle of the list and selects a card. Selection comes from
 * that task, from scroll-idle or from FlagHolder events, and each goes through onCardSelected,
 * which replaces the one VideoPlayer. SingleCardManager notifications and the close controls end
 * the dialog through finish, which releases the player and clears the hall refreshing flag.
 */
package com.quavatro.cyvozo.increase.user.singlecard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.RoundRelativeLayout;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.user.singlecard.placeholder.SingleCardPlaceholder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAnchorCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAnchorCardClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAnchorCardClose;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页推荐单卡片弹窗
 */
public class RecommendSingleCardDialogActivity extends CyvoZoBaseActivity implements View.OnClickListener,
        Observer {
    private RelativeLayout rootLayout;
    private RelativeLayout tipLayout; // 手势提示层
    private RoundRelativeLayout cardLayout;
    private ImageView closeButton;
    private RecyclerView cardList;
    private LinearLayoutManager layoutManager;
    private CardAdapter adapter;

    private HomeRecCard currentCard;
    private VideoPlayer videoPlayer;
    /**
     * Stays -1 until a card has been selected. The scroll listener compares against it to skip
     * reselecting the same card, and the FlagHolder handler replays it.
     */
    private int currentPosition = -1;

    private SingleCardModel cardModel;
    /**
     * Static handoff between showActivity and onCreate; clearing it in onCreate means each model
     * is consumed by one activity instance.
     */
    private static SingleCardModel pendingModel;

    /**
     * Posted from onCreate so it runs after the RecyclerView is attached; it runs once per
     * activity.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            adapter.notifyDataSetChanged();
            // 从无限列表的中间开始，并对齐到第一张卡片
            int pos = 1073741823 - 1073741823 % cardModel.cards.size();
            cardList.scrollToPosition(pos);
            // The one-second delay gives the jump time to lay out views, so that
            // findViewHolderForAdapterPosition in onCardSelected can find the holder; if it is
            // still null, nothing plays until the next selection.
            cardList.postDelayed(() -> {
                if (!isFinishing()) {
                    scrollTo(pos);
                }
            }, 1000);
        }

        // Despite its name, this does not scroll; it only selects the card at pos.
        private void scrollTo(int pos) {
            onCardSelected(pos);
        }
    };

    private ValueAnimator tipAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the static model and clears it. An activity created without a fresh showActivity
        // call finds null and finishes before any view is set.
        cardModel = pendingModel;
        pendingModel = null;
        if (cardModel == null || cardModel.cards == null) {
            finish();
            return;
        }

        setContentView(R.layout.rec_single_card_activity);
        initViews();

        if (getIntent() == null) {
            finish();
            return;
        }

        // From here on, a SingleCardPlaceholder broadcast by the manager closes this activity
        // through update; the observer is removed in onDestroy.
        SingleCardManager.getInstance().addObserver(this);

        cardList.post(autoScrollTask);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rl_root);
        cardLayout = findViewById(R.id.rl_single_card);
        cardList = findViewById(R.id.rcv_single_card);
        closeButton = findViewById(R.id.iv_close);
        tipLayout = findViewById(R.id.rl_tip);
        // Starts at the same 0.6 alpha the tip animator fades from, so there is no jump when
        // fading begins.
        tipLayout.setAlpha(0.6f);

        rootLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        adapter = new CardAdapter();
        layoutManager = new SafeLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        cardList.setLayoutManager(layoutManager);
        cardList.setAdapter(adapter);
        // The snap helper settles one card in the center after a fling, which the idle check below
        // relies on.
        new LinearSnapHelper().attachToRecyclerView(cardList);
        // Caps fling speed at 22% of the RecyclerView's default, so a fling travels a shorter
        // distance.
        setMaxFlingVelocity(cardList, (int) (cardList.getMaxFlingVelocity() * 0.22));
        cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Selects only when the scroll has stopped and exactly one card is fully visible
                // (first equals last). A value of -1 means no card is fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleItemPosition == layoutManager.findLastCompletelyVisibleItemPosition()) {
                        if (firstCompletelyVisibleItemPosition > -1) {
                            if (currentPosition == firstCompletelyVisibleItemPosition) {
                                return;
                            }
                            onCardSelected(firstCompletelyVisibleItemPosition);
                        }
                    }
                }
            }
        });

        // A gesture_flag of 1 shows the fading tip; any other value hides it at once.
        if (cardModel.gesture_flag == 1) {
            startTipAnimation();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the tip from 0.6 to 0 over 600 ms after a 1900 ms delay, so it is gone 2.5 s after
     * start. It is hidden on end or cancel, and the cancel in onDestroy reaches onAnimationCancel.
     */
    private void startTipAnimation() {
        tipAnimator = ValueAnimator.ofFloat(0.6f, 0f);
        tipAnimator.addUpdateListener(animation -> onTipAnimationUpdate(animation));
        tipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        tipAnimator.setDuration(600);
        tipAnimator.setStartDelay(1900);
        tipAnimator.start();
    }

    private void onTipAnimationUpdate(ValueAnimator animation) {
        // Reads the tipAnimator field, which is the same animator passed in as animation.
        float value = (float) tipAnimator.getAnimatedValue();
        if (tipLayout != null) {
            tipLayout.setAlpha(value);
        }
    }

    /**
     * Proceeds only when the holder for position is attached; otherwise currentPosition and
     * currentCard keep their old values. Each time it proceeds, it tracks a shown event, then on
     * the UI thread releases the old player and builds a new one bound to this holder's
     * TextureView.
     */
    private void onCardSelected(int position) {
        CardViewHolder holder = (CardViewHolder) cardList.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        currentPosition = position;
        currentCard = holder.card;

        trackCardShown(currentCard);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseVideoPlayer();
                setupVideoPlayer(holder.videoView, holder.rootLayout);
                // A card without data, or with a score of 0, plays an empty stream address.
                // Otherwise it plays the address saved in bindCard, which is itself empty when
                // live_info or creator is missing.
                if (currentCard.data == null || currentCard.data.score == 0) {
                    playStream("");
                } else {
                    playStream(holder.streamAddr);
                }
            }
        });
    }

    /**
     * Writes RecyclerView's private mMaxFlingVelocity field by reflection. Non-positive velocities
     * are ignored, and if the lookup or write throws, the stack trace is printed and the default
     * velocity stays.
     */
    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        if (velocity <= 0) {
            return;
        }
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playStream(String streamAddr) {
        // Reset comes first so the URL and mute setting apply to a fresh playback; start is called
        // last.
        videoPlayer.reset();
        videoPlayer.setStreamUrl(streamAddr, false);
        videoPlayer.setAudioMute(true);
        videoPlayer.start();
    }

    private void setupVideoPlayer(TextureView textureView, View rootLayout) {
        // Clears any display first, then attaches a Surface only when the TextureView already has
        // its SurfaceTexture; otherwise the player runs without a display.
        videoPlayer = new VideoPlayer(AppContext.getApplication(), 0, 1L);
        videoPlayer.setDisplay((Surface) null);
        if (textureView != null && textureView.getSurfaceTexture() != null) {
            videoPlayer.setDisplay(new Surface(textureView.getSurfaceTexture()));
        }
        videoPlayer.setAudioMute(true);
        videoPlayer.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                // Events arriving after releaseVideoPlayer set the field to null are ignored.
                if (videoPlayer == null) {
                    return;
                }
                switch (event) {
                    // Events 19, 110 and 502, and any code not listed, leave the layout unchanged;
                    // only 602 resizes the texture.
                    case 19:
                    case 110:
                    case 502:
                        break;

                    case 602: {
                        if (textureView == null || rootLayout == null) {
                            break;
                        }

                        // 按视频比例放大，铺满卡片并居中
                        textureView.setAlpha(1f);
                        int videoWidth = videoPlayer.ijkMediaPlayer.getVideoWidth();
                        int videoHeight = videoPlayer.ijkMediaPlayer.getVideoHeight();
                        // This is height divided by width, so a larger value means a taller video.
                        float videoRatio = (videoHeight * 1.0f) / videoWidth; // 视频的宽高比（可能大于1，也可能小于1）

                        int cardWidth = rootLayout.getWidth();
                        int cardHeight = rootLayout.getHeight();
                        float cardRatio = (cardHeight * 1.0f) / cardWidth; // 卡片的宽高比

                        // Worked example: a 720x1280 video gives 1.778 and a 600x800 card gives
                        // 1.333, so this branch sets width 600, height (int)(600*1.778)=1066 and
                        // margins -(1066-800)/2 = -133 top and bottom. A 1280x720 video (0.5625)
                        // takes the else branch: height 800, width 1422, side margins -411.
                        if (videoRatio > cardRatio) {
                            int targetWidth = cardWidth;
                            int targetHeight = (int) (targetWidth * videoRatio);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth,
                                    targetHeight);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            int verticalMargin = -(targetHeight - cardHeight) / 2;
                            params.setMargins(0, verticalMargin, 0, verticalMargin);
                            textureView.setLayoutParams(params);
                        } else {
                            int targetHeight = cardHeight;
                            int targetWidth = (int) (targetHeight / videoRatio);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth,
                                    targetHeight);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            int leftMargin = -(targetWidth - cardWidth) / 2;
                            params.setMargins(leftMargin, 0, leftMargin, 0);
                            textureView.setLayoutParams(params);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        videoPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    private void releaseVideoPlayer() {
        // Setting the field to null makes pause, resume and the event listener ignore the old
        // player, and a second call does nothing.
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    // region onResume//onPuase
    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so FlagHolder events reach this
        // activity only while it is in the foreground.
        EventBus.getDefault().register(this);
        resumeVideo();
    }

    /**
     * When the flag is enabled, a paused player is resumed. If there is no player, or it is
     * already playing, the current card's player is rebuilt through onCardSelected, which is
     * skipped before any selection. When the flag is disabled, playback pauses.
     */
    public void onEventMainThread(FlagHolder e) {
        if (e.isEnabled()) {
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                resumeVideo();
            } else {
                if (currentPosition > -1) {
                    onCardSelected(currentPosition);
                }
            }
        } else {
            pauseVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        pauseVideo();
    }
    // endregion

    private void resumeVideo() {
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            // Resumes by starting the underlying ijkMediaPlayer directly, without the reset that
            // playStream does.
            videoPlayer.ijkMediaPlayer.start();
        }
    }

    private void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    public void finish() {
        // Clears the hall refreshing flag that SingleCardManager.tryShowCard set before launching.
        // It runs on the close-button, backdrop-tap, manager-notification and early-exit paths in
        // onCreate.
        super.finish();
        ServiceLocator.getInstance().getService(HallStatus.class).setRefreshing(false);
        releaseVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling triggers onAnimationCancel, which hides the tip, before the animator is
        // dropped.
        if (tipAnimator != null) {
            tipAnimator.cancel();
            tipAnimator = null;
        }
        SingleCardManager.getInstance().deleteObserver(this);
    }

    /**
     * Stores the model statically before launching so onCreate can read it; a second call before
     * onCreate replaces it.
     */
    public static void showActivity(Context context, SingleCardModel model) {
        pendingModel = model;

        Intent intent = new Intent(context, RecommendSingleCardDialogActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // currentCard may still be null if no card was selected, in which case the close event
        // goes out without live_id or live_uid.
        trackCardClose(currentCard);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the backdrop or close button tracks a close and finishes. Tapping the card
        // container opens the room for currentCard and then tracks a click.
        if (id == R.id.rl_root || id == R.id.iv_close) {
            trackCardClose(currentCard);
            finish();
        } else if (id == R.id.rl_single_card) {
            openLiveRoom(currentCard);
            trackCardClick(currentCard);
        }
    }

    private void openLiveRoom(HomeRecCard card) {
        // Needs data, live_info and creator. It builds a router link from the live id and the
        // creator uid, passes "growth_component" as the third router argument, and does nothing
        // for an empty live id.
        if (card == null || card.data == null || card.data.live_info == null || card.data.live_info.creator == null) {
            return;
        }
        String liveId = card.data.live_info.id;
        int uid = card.data.live_info.creator.id;

        if (!TextUtils.isEmpty(liveId)) {
            String link = "inke://live=" + liveId + "&user=" + uid + "&pname=room";

            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                routerApi.open(this, link, "growth_component");
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only SingleCardPlaceholder arguments, as sent by notifyDismissed, close the dialog.
        if (arg instanceof SingleCardPlaceholder) {
            finish();
        }
    }

    /**
     * Reports Integer.MAX_VALUE items and maps each adapter position onto cards by modulo, so the
     * list looks endless in both directions from the middle start.
     */
    private class CardAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCardViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCard((CardViewHolder) holder, position);
        }

        public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(RecommendSingleCardDialogActivity.this).inflate(R
                    .layout.item_single_card_recommend, parent, false));
        }

        public void bindCard(CardViewHolder holder, int position) {
            if (cardModel == null || cardModel.cards == null) {
                return;
            }

            // Uses the holder's adapter position. With 3 cards, position 1073741825 gives index
            // 1073741825 % 3 = 2.
            holder.position = holder.getAdapterPosition();
            HomeRecCard card = cardModel.cards.get(holder.position % cardModel.cards.size());
            holder.card = card;
            // Cleared first so a recycled holder does not keep the previous card's address when
            // this card lacks live_info.
            holder.streamAddr = "";
            if (card.cover != null && card.cover.tags != null && card.cover.tags.posa != null && !TextUtils
                    .isEmpty(card.cover.tags.posa.text)) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(card.cover.tags.posa.text);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            // When data, live_info or creator is missing, default images, an empty name and "0"
            // fans are shown. Otherwise the creator portrait fills both the cover and the avatar.
            if (card.data == null || card.data.live_info == null || card.data.live_info.creator == null) {
                ImageLoader2.loadImage("", holder.coverImage, R.drawable.default_head);
                ImageLoader2.loadImage("", holder.avatarView, R.drawable.default_head);
                holder.nameView.setText("");
                holder.fansView.setText("0");
            } else {
                ImageLoader2.loadImage(card.data.live_info.creator.portrait, holder.coverImage, R.drawable
                        .default_head);
                ImageLoader2.loadImage(card.data.live_info.creator.portrait, holder.avatarView, R.drawable
                        .default_head);
                holder.nameView.setText(card.data.live_info.creator.nick);
                holder.fansView.setText("" + card.data.live_info.creator.fans_num);
                holder.streamAddr = card.data.live_info.stream_addr;
            }
            if (card.data != null && !TextUtils.isEmpty(card.data.recommend_label)) {
                holder.labelView.setText(card.data.recommend_label);
            }

            // Kept invisible until the player's event 602 resizes it and sets alpha to 1.
            holder.videoView.setAlpha(0f);
        }

        @Override
        public int getItemCount() {
            // Zero items until cardModel and its card list exist.
            return cardModel == null || cardModel.cards == null ? 0 : Integer.MAX_VALUE;
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        /**
         * card and streamAddr are written in bindCard and read by onCardSelected and the click
         * listener.
         */
        public HomeRecCard card;
        public int position;
        public RelativeLayout rootLayout;
        public SimpleDraweeView coverImage;
        public TextureView videoView;
        public TextView tagView;

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView labelView;
        public TextView fansView;
        public String streamAddr;

        public CardViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.sdv_pic);
            videoView = itemView.findViewById(R.id.texture_video);
            tagView = itemView.findViewById(R.id.tv_tag);
            avatarView = itemView.findViewById(R.id.sdv_user_icon);
            nameView = itemView.findViewById(R.id.tv_user_name);
            labelView = itemView.findViewById(R.id.tv_user_tag);
            fansView = itemView.findViewById(R.id.tv_fans_num);
            rootLayout = itemView.findViewById(R.id.rl_root);

            // 卡片宽度 = 屏幕宽度 - 100dp
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            // The cast requires the item root's parent to be a LinearLayout. Example: on a 1080 px
            // wide screen where 100 dp is 300 px, cards are 780 px wide.
            params.width = (int) (DensityUtils.getScreenWidth(RecommendSingleCardDialogActivity.this)
                    - AndroidUnit.DP.toPx(100));
            rootLayout.setLayoutParams(params);
            // Opens this holder's own card, which may differ from currentCard, and tracks no click
            // event.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(card);
                }
            });
        }
    }

    /**
     * All three trackers fill live_id and live_uid only when present, leave missing ones at their
     * defaults, and always send the event through RoomTracker.
     */
    private void trackCardShown(HomeRecCard card) {
        TrackHallAnchorCard trackHallAnchorCard = new TrackHallAnchorCard();
        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .id != null) {
            trackHallAnchorCard.live_id = card.data.live_info.id;
        }

        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .creator != null) {
            trackHallAnchorCard.live_uid = String.valueOf(card.data.live_info.creator.id);
        }

        RoomTracker.track(trackHallAnchorCard);
    }

    /**
     * Sent from onClick after the room is opened for the card container tap.
     */
    private void trackCardClick(HomeRecCard card) {
        TrackHallAnchorCardClick trackHallAnchorCardClick = new TrackHallAnchorCardClick();
        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .id != null) {
            trackHallAnchorCardClick.live_id = card.data.live_info.id;
        }

        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .creator != null) {
            trackHallAnchorCardClick.live_uid = String.valueOf(card.data.live_info.creator.id);
        }

        RoomTracker.track(trackHallAnchorCardClick);
    }

    /**
     * Sent from onBackPressed and from the backdrop and close-button taps.
     */
    private void trackCardClose(HomeRecCard card) {
        TrackHallAnchorCardClose trackHallAnchorCardClose = new TrackHallAnchorCardClose();
        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .id != null) {
            trackHallAnchorCardClose.live_id = card.data.live_info.id;
        }

        if (card != null && card.data != null && card.data.live_info != null && card.data.live_info
                .creator != null) {
            trackHallAnchorCardClose.live_uid = String.valueOf(card.data.live_info.creator.id);
        }

        RoomTracker.track(trackHallAnchorCardClose);
    }
}
