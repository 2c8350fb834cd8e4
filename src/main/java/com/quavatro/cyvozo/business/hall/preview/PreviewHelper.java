/*
 * Plays a muted live-stream preview over one card of a RecyclerView list. The constructor builds a
 * rounded container with a TextureView and overlay views; attach() hooks up a scroll listener and
 * the EventBus. Each start request goes through the Handler, whose task picks a fully visible,
 * playable, top-scoring card, moves the container into it and stores that card as pendingCard.
 * Playback begins only when a Surface exists, pendingCard is set and canPreview() holds; either
 * attachPreview or onSurfaceTextureAvailable can trigger it. Player events then drive the fade-in,
 * barrage and bottom-area binding, and stopPreviewAfter tears all of this down.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewFlag;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewToken;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.HomeHallListContainer;
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagIView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import xin.banana.stream.Pipeline;

public class PreviewHelper {
    private Context context;
    private TextureContainerWithNoTouch container;
    private TextureView textureView;
    private HallPreviewBottomArea bottomArea;
    private BarrageView barrageView;
    private RecyclerView recyclerView;
    private VideoPlayer player;
    private SimpleDraweeView coverImage;
    private LabelView label;
    private ComponentTagIView tagView;
    private BigLabelView bigLabel;
    private BiglabelViewI bigLabelIcon;
    /**
     * Card whose stream should play. attachPreview sets it and stopPreviewAfter empties it;
     * startPlayback, the fade-in listener and the trackers read it.
     */
    private Optional<CardData> pendingCard = Optional.empty();
    /**
     * View/card pair from the last successful attach. stopPreviewAfter does not clear it, so
     * fadeInPreview reads whichever card was attached most recently.
     */
    private Pair<View, HomeRecCard> currentPreview;
    private String pageTag;
    private String sourceTag;
    /**
     * Set by release(), cleared by attach() and onResume(); retryIfNeeded reschedules only while
     * it is false.
     */
    private boolean isReleased;
    /**
     * Set by pausePreview and cleared by resumePreview; together with isForeground and isScrolling
     * it gates every start through canPreview().
     */
    private boolean isPaused;
    private boolean isForeground = true;
    private boolean isScrolling = false;
    /**
     * Used by pickPreviewCard to choose among candidates that tie on score.
     */
    private SecureRandom random;
    /**
     * All delayed work goes through this one Handler, so removeCallbacks(mPreviewTask) can cancel
     * a pending start before a new one is posted.
     */
    private Handler handler = new Handler();
    /**
     * Layout position of the previewing card, or -1 when nothing plays. The scroll listener
     * compares it with the completely visible range to decide whether to pick again.
     */
    private int previewIndex = -1;
    private boolean surfaceAvailable;
    /**
     * Retries counted inside the current 3-second window that starts at lastRetryTime.
     */
    private int retryCount;
    private long lastRetryTime;
    private Surface surface;
    private PreviewHost host;
    /**
     * Adapter position of the card that holds the container. It is set to -2 while a pick is in
     * progress or after a pick fails, so no long-click position can match it in invokeCallback.
     */
    private int previewPosition;
    private HomeHallListContainer.IPreloadRecycleViewCallBack preloadCallback;

    private ValueAnimator fadeAnimator;
    private CoverTag currentCoverTag;


    /**
     * Builds the preview views once and leaves the container unattached; attachPreview later
     * inserts it into a card. The addView order sets the drawing order: the video is at the
     * bottom, and the bottom area, barrage, cover, label and corner tag are drawn over it in that
     * order. The barrage sits 36dp above the bottom, and the 35dp cover sits at the bottom-right
     * corner, also 36dp up.
     */
    public PreviewHelper(Context context, String pageTag, String sourceTag) {
        this.context = context;

        this.container = new TextureContainerWithNoTouch(context);

        // textureview
        this.textureView = new TextureView(context);
        this.textureView.setSurfaceTextureListener(new PreviewSurfaceListener());
        this.container.addView(this.textureView);
        this.container.setRoundLayoutRadius((int) AndroidUnit.DP.toPx(10));

        // bottom
        this.bottomArea = new HallPreviewBottomArea(context);
        FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout
                                                                                         .LayoutParams
                                                                                         .WRAP_CONTENT);
        bottomLp.gravity = Gravity.BOTTOM;
        bottomLp.bottomMargin = (int) AndroidUnit.DP.toPx(8);
        this.container.addView(this.bottomArea, bottomLp);

        // barrage view
        this.barrageView = new BarrageView(context);
        FrameLayout.LayoutParams barrageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout
                                                                                          .LayoutParams
                                                                                          .WRAP_CONTENT);
        barrageLp.gravity = Gravity.BOTTOM;
        barrageLp.bottomMargin = (int) AndroidUnit.DP.toPx(36);
        this.container.addView(this.barrageView, barrageLp);

        // cover
        this.coverImage = new SimpleDraweeView(context);
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams((int) AndroidUnit.DP.toPx(35) , (int) AndroidUnit.DP
                .toPx(35));
        coverLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        coverLp.bottomMargin = (int) AndroidUnit.DP.toPx(36);
        coverLp.rightMargin = (int) AndroidUnit.DP.toPx(6);
        this.container.addView(this.coverImage, coverLp);

        // label
        this.label = new LabelView(context);
        FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout
                                                                                        .LayoutParams
                                                                                        .WRAP_CONTENT);
        labelLp.gravity = Gravity.TOP;
        this.container.addView(this.label, labelLp);
        this.tagView = new ComponentTagIView(context);
        FrameLayout.LayoutParams tagViewLp = new FrameLayout.LayoutParams((int)AndroidUnit.DP.toPx(36), (int)AndroidUnit.DP.toPx(36));
        tagViewLp.gravity = Gravity.END | Gravity.TOP;
        tagViewLp.topMargin = (int)AndroidUnit.DP.toPx(6);
        tagViewLp.rightMargin = (int)AndroidUnit.DP.toPx(6);
        this.container.addView(this.tagView, tagViewLp);

        this.pageTag = pageTag;
        this.sourceTag = sourceTag;
        this.isReleased = false;
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----New-----");
        this.random = new SecureRandom();
    }

    /**
     * Requests a preview after a short 10ms delay; every public restart path goes through here.
     */
    private void startPreview2() {
        int delayTime = 10;
        schedulePreview(delayTime);
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPreview()-----");
    }

    /**
     * Removing the pending task first makes repeated calls collapse into a single run. When the
     * gates fail, only the cover and the bottom text are reset; the player is left as it is.
     */
    private void schedulePreview(int delayMillis) {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----mPreviewTask----startPreview---delayMillis =" + delayMillis +
                   "-----");
        handler.removeCallbacks(mPreviewTask);
        if (canPreview()) {
            handler.postDelayed(mPreviewTask, delayMillis);
        } else {
            resetPreviewView();
        }
    }

    /**
     * Limits restarts after surface loss. The window starts when more than 3000ms have passed
     * since lastRetryTime, which resets the count to 0. Later calls inside that window raise the
     * count to 1, then 2, then 3, so at most three reschedules happen per window. surfaceAvailable
     * is read before onSurfaceTextureDestroyed clears it.
     */
    private void retryIfNeeded() {
        if ((System.currentTimeMillis() - this.lastRetryTime) > 3000) {
            this.retryCount = 0;
            this.lastRetryTime = System.currentTimeMillis();
        } else {
            this.retryCount++;
        }

        if (!this.isReleased && this.surfaceAvailable && this.retryCount < 3) {
            this.schedulePreview(100);
        }
    }

    /**
     * Runs on the handler after the delay. It checks canPreview() again because scrolling, pausing
     * or a network change may have happened in between. Only completely visible positions are
     * passed on, so a card that is partly off screen is never chosen.
     */
    private Runnable mPreviewTask = () -> {
        //播放之前重置封面
        resetPreviewView();
        if (!canPreview()) {
            return;
        }
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIndex = lm.findFirstCompletelyVisibleItemPosition();
        int lastIndex = lm.findLastCompletelyVisibleItemPosition();
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----mPreviewTask----startPreview-----");
        attachPreview(firstIndex, lastIndex);
    };

    /**
     * Moves the shared container into the chosen card and starts playback. The container is first
     * removed from its old parent, because a View can have only one parent. Only non-audio live
     * cards get the container added and a stored pendingCard; for audio cards the container stays
     * detached and nothing plays.
     */
    private void attachPreview(int firstIndex, int lastIndex) {
        ViewGroup cardGroup = host.getContainer();
        int previewViewId = host.getPreviewViewId();
        if (cardGroup == null) {
            return;
        }
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        ViewGroup cardPreview = null;

        previewPosition = -2;
        Pair<View, HomeRecCard> pair = pickPreviewCard(recyclerView, firstIndex, lastIndex);
        if (pair == null) {
            return;
        }
        View cardItemView = pair.first;
        int videoWidth;
        int videoHeight;
        // A host id of -1 (the default) or an id the card lacks makes the code fall back to the
        // whole item view as the host.
        if (previewViewId != -1 && cardItemView.findViewById(previewViewId) != null) {
            cardPreview = cardItemView.findViewById(previewViewId);
        }

        container.setVisibility(View.VISIBLE);
        previewPosition = recyclerView.getChildAdapterPosition(cardItemView);
        // Label style follows the card type. Big cards use the big label, the icon view and the
        // large bottom style, with barrage and cover margins of 40dp each. Other cards use the
        // normal label, the corner tag and the small style, with a 36dp barrage margin and a 32dp
        // cover margin.
        if (!(pair.second.cover == null || pair.second.cover.tags == null)) {
            FrameLayout.LayoutParams barrageLayoutParams = (FrameLayout.LayoutParams) barrageView.getLayoutParams();
            FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            if (pair.second.cover.isBigCard()) {
                // The big label views are created on first use only and reused afterwards; small
                // cards just hide them.
                if (bigLabel == null) {
                    bigLabel = new BigLabelView(label.getContext());
                    FrameLayout.LayoutParams bigLabelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout
                                                                                                   .LayoutParams
                                                                                                   .WRAP_CONTENT);
                    bigLabelLp.gravity = Gravity.TOP;
                    container.addView(bigLabel, bigLabelLp);
                }
                bigLabel.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                bigLabel.setData(pair.second.cover.tags , sourceTag);

                if (bigLabelIcon == null) {
                    bigLabelIcon = new BiglabelViewI(tagView.getContext());
                    FrameLayout.LayoutParams bigLabellp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout
                                                                                                      .LayoutParams
                                                                                                      .WRAP_CONTENT);
                    bigLabellp.gravity = Gravity.TOP | Gravity.END;
                    container.addView(bigLabelIcon, bigLabellp);
                }
                bigLabelIcon.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.GONE);
                bigLabelIcon.setData(pair.second.cover.tags);


                bottomArea.setLargeStyle();
                barrageLayoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(40);
                coverLayoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(40);
            } else {
                if (bigLabel != null) {
                    bigLabel.setVisibility(View.GONE);
                }
                label.setVisibility(View.VISIBLE);
                label.setData(pair.second.cover.tags , sourceTag);
                if (bigLabelIcon != null) {
                    bigLabelIcon.setVisibility(View.GONE);
                }
                if (pair.second.cover.tags != null) {
                    tagView.setData(pair.second.cover.tags.posi);
                }
                bottomArea.setSmallStyle();
                barrageLayoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(36);
                coverLayoutParams.bottomMargin = (int) AndroidUnit.DP.toPx(32);
            }
            // The layout params were changed in place, so they are set again to make the views lay
            // out with the new margins.
            barrageView.setLayoutParams(barrageLayoutParams);
            coverImage.setLayoutParams(coverLayoutParams);
        }


        CardData cardData = pair.second.data;
        if (cardData != null && cardData.live_info != null && (!cardData.live_info.isAudioLive() && !cardData.live_info
                .isAudioClub())) {
            int[] items = new int[2];

            int cardWidth = cardItemView.getWidth();
            int cardHeight = cardItemView.getHeight();

            // The container size is the host's size minus its padding. For example, a 360px-wide
            // host with 8px padding on each side gives a 344px-wide container.
            if (cardPreview != null) {
                cardPreview.getLocationOnScreen(items);
                videoWidth = cardPreview.getWidth() - cardPreview.getPaddingLeft() - cardPreview.getPaddingRight();
                videoHeight = cardPreview.getHeight() - cardPreview.getPaddingTop() - cardPreview.getPaddingBottom();
            } else {
                videoWidth = cardWidth - cardItemView.getPaddingLeft() - cardItemView.getPaddingRight();
                videoHeight = cardHeight - cardItemView.getPaddingTop() - cardItemView.getPaddingBottom();
                // Without a preview view id, the item view itself hosts the container when it is a
                // ViewGroup.
                if (cardItemView instanceof ViewGroup) {
                    cardPreview = (ViewGroup) cardItemView;
                }
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth , videoHeight);
            container.setLayoutParams(params);
            if (cardPreview != null) {
                cardPreview.addView(container);
            }

            // pendingCard must be set before startPlayback, which reads the stream URL from it. If
            // the TextureView has no surface yet, startPlayback returns, and
            // onSurfaceTextureAvailable starts playback once the attached container gets one.
            this.pendingCard = Optional.ofNullable(cardData);
            this.currentPreview = pair;
            // Stores the layout position, which the scroll listener and shouldStopPreview compare
            // with the visible range; previewPosition keeps the adapter position instead.
            this.previewIndex = recyclerView.getChildLayoutPosition(cardItemView);

            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPreview----startPlay()-----");
            this.startPlayback();
        } else {
            IKLog.info("FIND_AUDIO_EXCEPTION", "startPreview data err return");
        }
    }

    /**
     * Preview is allowed only when the host is in the foreground, the list is not scrolling, the
     * network type is WiFi and the preview is not paused.
     */
    private boolean canPreview() {
        boolean isCanPreview = isForeground && !isScrolling && Networks.getNetworkType() == Networks.NetworkType.WIFI && !isPaused;
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----isCanPreview()-----isCanPreview = " + isCanPreview +
                   "-----mIsForeground=" + isForeground);
        return isCanPreview;
    }

    /**
     * Picks in two passes. The first pass finds the highest-scoring playable in-range card. The
     * second collects every in-range card with a stream address whose score is positive and equal
     * to that maximum, plus any multi-live card; it then picks at random among the big cards, or
     * among all candidates if none are big. For example, with visible scores 5, 8 and 8 plus a
     * multi-live card scoring 0, the multi-live card wins because it is the only big card.
     */
    private Pair<View, HomeRecCard> pickPreviewCard(RecyclerView recyclerView, int first, int last) {
        List<View> visibleViews = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            visibleViews.add(recyclerView.getChildAt(i));
        }

        Pair<View, HomeRecCard> maxPair = Pipeline.adapt(visibleViews)
                                                  // find in screen
                                                  .filter(item -> isInRange(recyclerView , first , last , item))
                                                  // get the items
                                                  .map(item -> pairWithCard(recyclerView , item))
                                                  .filter(pair -> isPlayable(pair))
                                                  .max((a , b) -> compareScore(a , b))
                                                  .orElse(null);

        // to find same score or big pan
        List<Pair<View, HomeRecCard>> maxScorePairs = new ArrayList<>();
        // When nothing passes the first pass, maxPair is null and the method returns null without
        // a second pass.
        if (maxPair != null) {
            int maxScore = maxPair.second.data.score;

            for (View item : visibleViews) {
                int index = recyclerView.getChildLayoutPosition(item);
                if (index >= first && index <= last) {
                    HomeRecCard card = host.getCardCache(recyclerView.getChildAdapterPosition(item)).orElse(null);
                    // 新增多人直播车会放
                    if (card != null && card.data != null && card.data.live_info != null && !TextUtils.isEmpty
                            (card.data.live_info.stream_addr)) {
                        if ((card.data.score > 0 && card.data.score == maxScore) || isMultiLiveCard(card)) {
                            maxScorePairs.add(new Pair<>(item , card));
                        }
                    }
                }
            }

            if (!maxScorePairs.isEmpty()) {
                // rands holds the indices in maxScorePairs of the big cards, and num is how many
                // of them there are.
                int[] rands = new int[maxScorePairs.size()];
                int num = 0;
                for (int rand = 0; rand < maxScorePairs.size(); ++rand) {
                    if (maxScorePairs.get(rand).second != null && maxScorePairs.get(rand).second.cover != null && maxScorePairs
                            .get(rand).second.cover.isBigCard()) {
                        rands[num++] = rand;
                    }
                }
                // 大卡一个都不剩时
                if (num <= 0) {
                    int size = maxScorePairs.size();
                    return maxScorePairs.get(random.nextInt(size));
                } else {
                    return maxScorePairs.get(rands[random.nextInt(num)]);
                }
            }
        }

        return null;
    }

    /**
     * Inclusive check of a child's layout position against the completely visible range.
     */
    private static boolean isInRange(RecyclerView recyclerView, int first, int last, View item) {
        int index = recyclerView.getChildLayoutPosition(item);
        if (index >= first && index <= last) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the host's card cache by adapter position; a missing card gives a null second
     * element, which isPlayable rejects.
     */
    private Pair pairWithCard(RecyclerView recyclerView, View item) {
        return new Pair(item , host.getCardCache(recyclerView.getChildAdapterPosition(item)).orElse(null));
    }

    /**
     * A card is playable if it has live info with a non-empty id and stream address, and either a
     * positive score or the multi-live flag.
     */
    private boolean isPlayable(Pair<View, HomeRecCard> pair) {
        HomeRecCard card = pair.second;
        boolean canPlay = card != null && card.data != null && card.data.live_info != null && !TextUtils.isEmpty(card.data.live_info.id) && !TextUtils.isEmpty(pair.second.data.live_info.stream_addr);
        return canPlay && (pair.second.data.score > 0 || isMultiLiveCard(pair.second));
    }


    /**
     * Orders by score difference, so Pipeline.max keeps the higher score.
     */
    private static int compareScore(Pair<View, HomeRecCard> a, Pair<View, HomeRecCard> b) {
        return a.second.data.score - b.second.data.score;
    }

    /**
     * 是否是多人直播车
     */
    private boolean isMultiLiveCard(HomeRecCard card) {
        if (card != null && card.cover != null && card.cover.isBigCard() && card.data != null && card.data.live_info !=
                                                                                                 null && card.data
                                                                                                         .live_info.multi == 1) {
            return true;
        }
        return false;
    }


    /**
     * Clearing isForeground makes every later schedulePreview reset instead of starting, until
     * onResume.
     */
    public void onPause() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onPause-----");
        isForeground = false;
        stopPreview();
    }


    /**
     * Also clears isReleased, so surface-loss retries are allowed again after a release.
     */
    public void onResume() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onResume-----");
        isForeground = true;
        isReleased = false;
        startPreview2();
    }

    public void stopPreview() {
        stopPreviewAfter(0);
    }

    /**
     * Hides the video at once. The current player is copied into a local first, so that a delayed
     * release still targets that player after the field is nulled. Nulling the field right away
     * makes the next initPlayerIfNeeded create a fresh player. Barrage, previewIndex, pendingCard
     * and the cover are cleared on every call, whether or not a player existed.
     */
    public void stopPreviewAfter(int milliseconds) {
        // 隐藏播放界面
        textureView.setAlpha(0f);
        handler.removeCallbacks(mPreviewTask);
        VideoPlayer localPlayer = this.player;

        if (localPlayer != null) {
            if (milliseconds > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer(localPlayer);
                    }
                } , milliseconds);
            } else {
                releasePlayer(localPlayer);
                IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----stopPreview----mVideoPlayer.release()-----" + "mVideoPlayer = "
                                                   + player.toString() + "  setNull");
            }
        }
        this.player = null;

        barrageView.stopAnimation();
        barrageView.unsubscribe();
        this.previewIndex = -1;
        this.pendingCard = Optional.empty();
        this.resetPreviewView();
    }

    /**
     * Detaches the display before releasing, so the released player no longer holds the Surface.
     */
    private void releasePlayer(VideoPlayer videoPlayer) {
        videoPlayer.setDisplay((Surface) null);
        videoPlayer.release();
    }


    /**
     * Creates a muted live-stream player on the application context and binds the current surface
     * to it, which may still be null; onSurfaceTextureAvailable binds the surface later.
     */
    private void initPlayerIfNeeded() {
        if (this.player == null) {
            this.player = new VideoPlayer(AppContext.getApplication() , 0 , 1);
            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----initPlayerIfNeed----NewVideoPlayer======" + this.player.toString());

            this.player.setDisplay((Surface) null);
            this.player.setDisplay(this.surface);
            this.player.setAudioMute(true);
            this.player.setEventListener(new PreviewPlayerEventListener());
            this.player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        }
    }

    /**
     * Must run before any preview can start, because mPreviewTask and attachPreview use
     * recyclerView and host. The isRegistered check keeps repeated calls from registering on the
     * EventBus twice.
     */
    public void attach(RecyclerView recyclerView, PreviewHost host) {
        VideoManager.startSDKLog();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.recyclerView = recyclerView;
        this.host = host;
        this.recyclerView.addOnScrollListener(scrollListener);
        this.isReleased = false;
    }

    /**
     * Returns true when there is no list, nothing is playing, or the previewing card has left the
     * completely visible range. For example, previewIndex 7 with visible positions 3..6 gives
     * true.
     */
    public boolean shouldStopPreview(RecyclerView rv) {
        if (rv == null) {
            return true;
        }
        if (player != null && player.isPlaying()) {
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            int firstIndex = lm.findFirstCompletelyVisibleItemPosition();
            int lastIndex = lm.findLastCompletelyVisibleItemPosition();
            if (previewIndex < firstIndex || previewIndex > lastIndex) {
                return true;
            }
            return false;
        }
        //没有播放中
        return true;
    }

    /**
     * Stops the current preview, then asks for a new pick 10ms later, so another visible card may
     * take over.
     */
    public void hidePreview() {
        container.setVisibility(View.GONE);
        stopPreview();
        int delayTime = 10;
        schedulePreview(delayTime);
    }

    /**
     * Wraps the callback in a dynamic proxy implementing every interface of its class. Every call
     * is routed through invokeCallback to the stored preloadCallback. The cast holds because the
     * callback's class implements this interface.
     */
    public HomeHallListContainer.IPreloadRecycleViewCallBack wrapCallback(HomeHallListContainer
                                                                                  .IPreloadRecycleViewCallBack callback) {
        this.preloadCallback = callback;
        Class<?> clazz = callback.getClass();
        return (HomeHallListContainer.IPreloadRecycleViewCallBack) Proxy.newProxyInstance(clazz.getClassLoader() , clazz
                .getInterfaces() , this::invokeCallback);
    }

    /**
     * For onItemLongClick(ViewGroup, Integer) at the position currently previewing, the view
     * argument is replaced with the preview container. All other calls pass through unchanged.
     * Exceptions thrown by the target reach the proxy wrapped in InvocationTargetException by
     * Method.invoke.
     */
    public Object invokeCallback(Object proxy, Method method, Object[] args) throws Throwable {
        boolean validCallback = false;
        if ("onItemLongClick".equals(method.getName())) {
            if (args != null && args.length == 2) {
                validCallback = args[0] instanceof ViewGroup && args[1] instanceof Integer;
            }
        }
        if (validCallback && ((Integer) args[1]).intValue() == previewPosition) {
            args[0] = container;
        }
        return method.invoke(this.preloadCallback, args);
    }

    /**
     * Idempotent: a second pause does nothing, and resumePreview undoes it only once.
     */
    public void pausePreview() {
        if (isPaused) {
            return;
        }
        isPaused = true;
        stopPreview();
        barrageView.pauseAnimation();
    }

    public void resumePreview() {
        if (!isPaused) {
            return;
        }
        isPaused = false;
        startPreview2();
        barrageView.resumeAnimation();
    }

    /**
     * Positions the video and fades it in. For big cards the video is shifted so its top gap
     * becomes 18% of the screen height. For example, a 2000px screen with a 1000px container gives
     * topGap 500 and expectGap 360, so the margin is -140; with an 1800px container, topGap is 100
     * and the margin is +260. Other cards use a margin of 0.
     */
    private void fadeInPreview(int videoWidth, int videoHeight) {
        currentCoverTag = currentPreview != null && currentPreview.second != null && currentPreview.second.cover != null
                ? currentPreview.second.cover.tags : null;
        if (currentPreview != null &&
            currentPreview.second != null && currentPreview.second.cover != null && currentPreview
                    .second.cover.isBigCard()) {
            int appHeight = DensityUtils.getScreenHeight(AppContext.getContext());
            int topGap = (appHeight - container.getHeight()) / 2;
            int expectGap = (int) (18 * appHeight * 1.0f / 100);

            int heightDif;
            if (topGap > expectGap) {
                heightDif = -(topGap - expectGap);
            } else {
                heightDif = (expectGap - topGap);
            }
            container.setVideoTopMargin(heightDif);
        } else {
            container.setVideoTopMargin(0);
        }
        container.setRealHW(container.getWidth() , container.getHeight() , videoWidth , videoHeight);
        if (textureView != null) {
            textureView.setAlpha(0f);
        }

        // avoid fade animation for too many times
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        fadeAnimator = ValueAnimator.ofFloat(0f , 1.0f);
        fadeAnimator.setDuration(300);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Binding happens only for the latest animator when it ran to completion. An
                // animator that was replaced or cancelled leaves the barrage and bottom area
                // untouched.
                if (animation != fadeAnimator || cancelled) {
                    return;
                }

                RecHolderUtil.bindCardERect(currentCoverTag, coverImage);

                // When the cover image is visible, the barrage is offset by the cover width plus
                // its right margin, about 35dp+6dp=41dp with the constructor values, so the
                // barrage text does not run under the cover.
                int barrageOffset = 0;
                SimpleDraweeView coverImg = coverImage;
                BarrageView barrage = barrageView;
                if (coverImg != null && coverImg.getVisibility() == View.VISIBLE && barrage != null) {
                    ViewGroup.LayoutParams lp = coverImg.getLayoutParams();
                    if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams margLp = (ViewGroup.MarginLayoutParams) lp;
                        barrageOffset = margLp.width + margLp.rightMargin;
                    }
                }

                final int finalOffset = barrageOffset;

                // Both bindings read pendingCard at the end of the animation, so a stop during the
                // fade leaves it empty and nothing is bound.
                pendingCard
                        .map(data -> liveInfoOf(data))
                        .ifPresent(model -> {
                            showBarrage(finalOffset , model);
                        });

                pendingCard
                        .map(data -> liveInfoOrNull(data))
                        .ifPresent(model -> {
                            bindBottomArea(model);
                        });
            }

            private void showBarrage(int finalOffset, LiveModel model) {
                barrageView.show(model.id , 0 , finalOffset);
            }

            private LiveModel liveInfoOf(CardData data) {
                return data.live_info;
            }

            private LiveModel liveInfoOrNull(CardData data) {
                return data == null ? null : data.live_info;
            }

            private void bindBottomArea(LiveModel model) {
                if (bottomArea != null) {
                    bottomArea.bind(model , currentCoverTag == null ? null : currentCoverTag.posc);
                }
            }

            // Restores full opacity, so that a fade cut short does not leave the video invisible.
            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                super.onAnimationCancel(animation);
                if (textureView != null) {
                    textureView.setAlpha(1f);
                }
            }
        });

        fadeAnimator.addUpdateListener(this::updateAlpha);
        fadeAnimator.start();
    }

    /**
     * Applies each animated value from 0 to 1 as the TextureView's opacity.
     */
    private void updateAlpha(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        if (textureView != null) {
            textureView.setAlpha(alpha);
        }
    }

    /**
     * Marks the helper released after stopping; attach() or onResume() clears the flag again.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.stopPreview();
        VideoManager.stopSDKLog();
        isReleased = true;
    }

    private static LiveModel toLiveInfo(CardData data) {
        return data.live_info;
    }

    private static String extractId(LiveModel model) {
        return model.id;
    }

    private static LiveModel toLiveInfoOrNull(CardData data) {
        return data.live_info;
    }

    private static String extractStreamAddr(LiveModel model) {
        return model.stream_addr;
    }

    /**
     * The player is muted again on every start, so previews never play sound.
     */
    private void playStream(String stream) {
        player.setStreamUrl(stream , false);
        player.setAudioMute(true);
        player.start();
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPlay()----VideoPlayer.start()-----");
    }

    /**
     * Resets only the overlays (fade, bottom text and cover image); the player and the container
     * are left to stopPreviewAfter.
     */
    private void resetPreviewView() {
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
        }
        if (this.bottomArea != null) {
            this.bottomArea.clearText();
        }
        if (this.coverImage != null) {
            this.coverImage.setImageResource(0);
            this.coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Links the TextureView's surface lifecycle to the player: a new surface starts any pending
     * playback, and a lost surface stops the preview and may schedule a retry.
     */
    private class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }

            PreviewHelper.this.surface = new Surface(surface);
            PreviewHelper.this.initPlayerIfNeeded();
            if (PreviewHelper.this.player != null) {
                PreviewHelper.this.player.setDisplay(PreviewHelper.this.surface);
            }

            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onSurfaceTextureAvailable----startPlay()-----");
            // This covers the case where attachPreview stored pendingCard before the surface
            // existed.
            PreviewHelper.this.startPlayback();

            // Set after playback starts; retryIfNeeded reads it during destruction, before it is
            // cleared below.
            PreviewHelper.this.surfaceAvailable = true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The preview stops before the Surface is released, so the player is not left bound to
            // a dead surface. Returning true lets the TextureView release the SurfaceTexture
            // itself.
            PreviewHelper.this.stopPreview();

            PreviewHelper.this.surface.release();
            PreviewHelper.this.surface = null;

            PreviewHelper.this.retryIfNeeded();

            PreviewHelper.this.surfaceAvailable = false;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Needs a surface, passing gates and a pending card with a stream address; if any of these is
     * missing, nothing plays and a later surface or scheduling callback retries.
     */
    private void startPlayback() {
        if (this.surface == null) {
            return;
        }

        if (!PreviewHelper.this.canPreview()) {
            return;
        }

        this.initPlayerIfNeeded();

        pendingCard
                .map(data -> toLiveInfoOrNull(data))
                .map(model -> extractStreamAddr(model))
                .ifPresent(this::playStream);
    }

    /**
     * Events that arrive after the player field was nulled are ignored, apart from resetting the
     * overlays.
     */
    private class PreviewPlayerEventListener implements VideoEvent.EventListener {
        @Override
        public void onVideoEvent(int event) {
            if (PreviewHelper.this.player == null) {
                resetPreviewView();
                return;
            }

            switch (event) {
                // Reads the decoded size from the underlying ijk player and hands it to
                // fadeInPreview, which sizes the video and starts the fade.
                case 602:
                    //视频尺寸获取成功
                    int videoWidth = PreviewHelper.this.player.ijkMediaPlayer.getVideoWidth();
                    int videoHeight = PreviewHelper.this.player.ijkMediaPlayer.getVideoHeight();
                    PreviewHelper.this.fadeInPreview(videoWidth , videoHeight);
                    break;

                // Shows the container and reports a card show for the pending card, index and page
                // tag.
                case 5:
                    container.setVisibility(View.VISIBLE);
                    HallCoverTracker.reportCardShow(PreviewHelper.this.pendingCard , PreviewHelper.this.previewIndex ,
                            PreviewHelper.this.pageTag);
                    break;

                // These events are received but need no action here.
                case 19:
                case 110:
                case 502:
                    break;
            }
        }
    }

    /**
     * onScrolled marks scrolling and pauses the barrage. When scrolling goes idle, the listener
     * picks again if the previewing card is no longer completely visible, and resumes the barrage
     * when the gates pass.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView , newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                PreviewHelper.this.isScrolling = false;

                if (!PreviewHelper.this.isForeground) {
                    return;
                }

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstIndex = lm.findFirstCompletelyVisibleItemPosition();
                int lastIndex = lm.findLastCompletelyVisibleItemPosition();

                // After a stop, previewIndex is -1, so a first visible position of 0 or more
                // always triggers a new pick.
                if (PreviewHelper.this.previewIndex < firstIndex || PreviewHelper.this.previewIndex > lastIndex) {
                    IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onScrollStateChanged------startPreview()----");
                    PreviewHelper.this.startPreview2();
                }
                if (PreviewHelper.this.canPreview()) {
                    PreviewHelper.this.barrageView.resumeAnimation();
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView , dx , dy);

            // RecyclerView also calls onScrolled with zero deltas after a layout; those calls must
            // not count as scrolling.
            if (dx == 0 && dy == 0) {
                // NOOP
            } else {
                PreviewHelper.this.isScrolling = true;
                PreviewHelper.this.barrageView.pauseAnimation();
            }
        }
    };

    /**
     * EventBus delivers this on the main thread. It rechecks the gates and stops the preview if
     * any gate now fails, for example after leaving WiFi.
     */
    public void onEventMainThread(PreviewFlag flag) {
        if (!this.canPreview()) {
            this.stopPreview();
        }
    }

    /**
     * Reports a cover entry only if the token matches the pending card's live id, the container is
     * visible and the fade has finished at full opacity.
     */
    public void onEventMainThread(PreviewToken token) {
        if (token == null) {
            return;
        }

        String userId = pendingCard
                .map(data -> toLiveInfo(data))
                .map(model -> extractId(model))
                .orElse("");

        IKLog.verbose("ClickPreviewEvent cardInfo live_id: " + userId);
        IKLog.verbose("ClickPreviewEvent event live_id: " + token.getToken());
        if (userId.equals(token.getToken()) && container.getVisibility() == View.VISIBLE && textureView.getAlpha() ==
                                                                                            1F) {
            HallCoverTracker.reportLiveCoverIn(pendingCard, previewIndex, pageTag);
        }
    }

    /**
     * The host supplies the container that must exist for a preview and the card cache keyed by
     * adapter position. The default preview id of -1 makes the whole item view host the video.
     */
    public static abstract class PreviewHost {
        protected abstract ViewGroup getContainer();

        protected abstract Optional<HomeRecCard> getCardCache(int position);

        protected int getPreviewViewId() {
            return -1;
        }
    }
}
