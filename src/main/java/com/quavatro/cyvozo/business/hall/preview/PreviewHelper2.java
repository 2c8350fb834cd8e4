/*
 * Shows a muted live-stream preview over one card of a RecyclerView list, in a rounded overlay
 * container that is placed inside a ViewGroup supplied by a PreviewHost. attach wires the scroll
 * listener and EventBus subscription, and requestPreview posts a short delayed task. That task
 * picks a completely visible card, moves the container over it and starts a VideoPlayer on the
 * TextureView's surface. Playback only starts while canPreview holds (foreground, not scrolling,
 * Wi-Fi, not blocked); surface callbacks and player events then drive the fade-in, barrage and
 * bottom info. stopPreview, onPause and onDestroy release the player and clear the per-card state.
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
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.ArrayList;

import xin.banana.stream.Pipeline;

/**
 * @Des: preview helper for controlling the stream preview in the list item
 */
public class PreviewHelper2 {
    
    /**
     * Video output; its alpha stays 0 until the fade-in started by the player's first-frame event
     * raises it to 1.
     */
    private final TextureView textureView;
    
    private HallPreviewBottomArea bottomArea;
    
    private BarrageView barrageView;
    
    private SimpleDraweeView coverView;
    
    private TextureContainerWithNoTouch container;
    
    private LabelView label;
    
    private BigLabelView bigLabel;
    
    private LabelViewI labelI;
    
    private BiglabelViewI bigLabelI;

    /**
     * Built from the TextureView's SurfaceTexture once it is available and nulled when it is
     * destroyed; playCurrentStream does nothing while this is null.
     */
    private Surface surface;
    
    /**
     * Card whose stream is being previewed; empty after stopPreview. Barrage, bottom area and
     * tracking reports all read it.
     */
    private Optional<CardData> cardOption = Optional.empty();
    
    /**
     * Set on any nonzero scroll delta and cleared on idle; while true canPreview is false, so no
     * preview starts mid-scroll.
     */
    private boolean isScrolling;
    
    private RecyclerView inRecyclerView;
    
    private Handler handler;
    
    private SecureRandom random;
    
    private PreviewHost host;
    
    private VideoPlayer videoPlayer;
    
    /**
     * Layout position of the previewed card, or -1 when nothing is previewed.
     */
    private int currentIndex = -1;
    
    /**
     * Keeps the overlay aligned with the list while it scrolls, and chooses a card again when
     * scrolling settles.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false;
                if (!isForeground) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Completely visible bounds; if no item is fully visible both are -1, so with
                // currentIndex -1 no new request is made.
                final int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                final int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // Chooses again only when the previewed card has left the fully visible range,
                // e.g. currentIndex 2 with visible 4..7; a card still in range keeps playing.
                if (currentIndex < firstVisibleItem || currentIndex > lastVisibleItem) {
                    IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onScrollStateChanged------startPreview()----");
                    requestPreview();
                }

                if (canPreview()) {
                    barrageView.resumeAnimation();
                }
            }
        }
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Moves the container opposite to the scroll delta so it follows its card, e.g. dy 12
            // lowers topMargin by 12px and the video slides up with the item.
            if (dx != 0 || dy != 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                if (lp != null) {
                    lp.topMargin -= dy;
                    lp.leftMargin -= dx;
                    container.requestLayout();
                }

                isScrolling = true;
                barrageView.pauseAnimation();
            }
        }
    };
    
    private String tagSource;
    
    private String sourceTag;
    
    private ValueAnimator fadeAnimator;
    
    private int previewPosition;
    
    private Pair<View, HomeRecCard> currentCard;
    
    private CoverTag coverTags;
    
    private boolean isForeground;
    
    /**
     * Held in a field so removeCallbacks can cancel a pending run before a new one is posted or on
     * stop.
     */
    private Runnable previewTask = () -> runPreviewTask();
    
    private boolean blocked;
    
    /**
     * Builds the overlay once; addView order sets drawing order, so the video is at the bottom,
     * followed by the bottom area, barrage, cover image and both labels.
     */
    public PreviewHelper2(Context context, String source, String tagSource) {
        handler = new Handler();
        isForeground = true;
        container = new TextureContainerWithNoTouch(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceListener());
        container.addView(textureView);
        container.setRoundLayoutRadius((int) AndroidUnit.DP.toPx(10));

        bottomArea = new HallPreviewBottomArea(context);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        bottomParams.bottomMargin = (int) AndroidUnit.DP.toPx(8);
        container.addView(bottomArea, bottomParams);

        barrageView = new BarrageView(context);
        FrameLayout.LayoutParams barrageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        barrageParams.gravity = Gravity.BOTTOM;
        barrageParams.bottomMargin = (int) AndroidUnit.DP.toPx(36);
        container.addView(barrageView, barrageParams);

        coverView = new SimpleDraweeView(context);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams((int) AndroidUnit.DP.toPx(35),
                (int) AndroidUnit.DP.toPx(35));
        coverParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        coverParams.bottomMargin = (int) AndroidUnit.DP.toPx(36);
        coverParams.rightMargin = (int) AndroidUnit.DP.toPx(6);
        container.addView(coverView, coverParams);
        
        label = new LabelView(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.TOP;
        container.addView(label, labelParams);
        labelI = new LabelViewI(context);
        FrameLayout.LayoutParams labelParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams2.gravity = Gravity.TOP | Gravity.END;
        container.addView(labelI, labelParams2);
        
        sourceTag = source;
        this.tagSource = tagSource;
        
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----New-----");
        
        random = new SecureRandom();
    }
    
    /**
     * The 10ms delay lets repeated calls within one frame collapse into a single run.
     */
    public void requestPreview() {
        schedulePreview(10);
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPreview()-----");
    }
    
    /**
     * Any pending task is dropped first, so only the latest request runs; when previewing is not
     * allowed, the cover is cleared instead.
     */
    private void schedulePreview(int delayMillis) {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----mPreviewTask----startPreview---delayMillis ="+delayMillis+"-----");
        handler.removeCallbacks(previewTask);
        if (canPreview()) {
            handler.postDelayed(previewTask, delayMillis);
        } else {
            resetCover();
        }
    }
    
    /**
     * Conditions are checked again because they may have changed during the delay; attach must
     * have run, otherwise inRecyclerView is null and nothing happens.
     */
    private void runPreviewTask() {
        resetCover();

        if (!canPreview()) {
            return;
        }

        if (inRecyclerView != null && inRecyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) inRecyclerView
                    .getLayoutManager();
            final int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----mPreviewTask----startPreview-----");
            startPlayback(firstVisibleItem, lastVisibleItem);
        }
    }
    
    /**
     * Moves the container into the host's ViewGroup, chooses a card and, for a video live, sizes
     * and places the container over the card's cover before playing. Audio lives only get labels
     * and do not play.
     */
    private void startPlayback(int first, int last) {
        ViewGroup attached = host.getContainer();
        int coverId = host.getCoverViewId();
        if (attached == null) {
            return;
        }
        // A view can have only one parent, so it is detached from wherever the last preview put it
        // before being added again.
        if (container.getParent() != null) {
            ((ViewGroup)container.getParent()).removeView(container);
        }
        attached.addView(container);
        // -2 marks that no card has been chosen yet; it is overwritten with the adapter position
        // once a card is found.
        previewPosition = -2;
        Pair<View, HomeRecCard> pair = findPreviewCard(inRecyclerView, first, last);
        if (pair == null) {
            return;
        }
        View view = pair.first;
        ViewGroup inner = null;
        // When the host names a cover view inside the item, that inner view sets the video's size
        // and position instead of the whole item.
        if (coverId != -1 && view.findViewById(coverId) != null) {
            inner = view.findViewById(coverId);
        }
        container.setVisibility(View.VISIBLE);
        previewPosition = inRecyclerView.getChildAdapterPosition(view);

        //set label
        if (pair.second.cover != null && pair.second.cover.tags != null) {
            FrameLayout.LayoutParams barragePars = (FrameLayout.LayoutParams) barrageView.getLayoutParams();
            FrameLayout.LayoutParams coverPars = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            if (pair.second.cover.isBigCard()) {
                //big
                if (bigLabel == null) {
                    bigLabel = new BigLabelView(label.getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP;
                    container.addView(bigLabel, params);
                }
                bigLabel.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
                bigLabel.setData(pair.second.cover.tags, tagSource);
                
                //big
                if (bigLabelI == null) {
                    bigLabelI = new BiglabelViewI(labelI.getContext());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.END;
                    container.addView(bigLabelI, params);
                }
                bigLabelI.setVisibility(View.VISIBLE);
                labelI.setVisibility(View.GONE);
                bigLabelI.setData(pair.second.cover.tags);
                
                bottomArea.setLargeStyle();
                barragePars.bottomMargin = (int) AndroidUnit.DP.toPx(40);
                coverPars.bottomMargin = (int) AndroidUnit.DP.toPx(40);
            } else {
                if (bigLabel != null) {
                    bigLabel.setVisibility(View.GONE);
                }
                label.setVisibility(View.VISIBLE);
                label.setData(pair.second.cover.tags, tagSource);
                
                if (bigLabelI != null) {
                    bigLabelI.setVisibility(View.GONE);
                }
                labelI.setVisibility(View.VISIBLE);
                labelI.setData(pair.second.cover.tags);
                
                bottomArea.setSmallStyle();
                barragePars.bottomMargin = (int) AndroidUnit.DP.toPx(36);
                coverPars.bottomMargin = (int) AndroidUnit.DP.toPx(32);
            }
            barrageView.setLayoutParams(barragePars);
            coverView.setLayoutParams(coverPars);
        }

        CardData card = pair.second.data;
        // A null card or missing live info also ends here without playing.
        if (card != null && card.live_info != null && !card.live_info.isAudioLive() && !card.live_info.isAudioClub()) {
            // start preview video
            int width = view.getWidth();
            int height = view.getHeight();
            int[] pos = new int[2];
            if (inner != null) {
                inner.getLocationOnScreen(pos);
                width = inner.getWidth();
                height = inner.getHeight();
            } else {
                view.getLocationOnScreen(pos);
            }
            int[] pos2 = new int[2];
            attached.getLocationOnScreen(pos2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Margins are screen positions relative to the host container, e.g. cover at (40,600)
            // and container at (0,200) give leftMargin 40 and topMargin 400.
            params.leftMargin = pos[0] - pos2[0];
            params.topMargin = pos[1] - pos2[1];
            container.setLayoutParams(params);
            cardOption = Optional.ofNullable(card);
            currentCard = pair;
            // Saved so the scroll listener can tell when this card leaves the fully visible range.
            currentIndex = inRecyclerView.getChildLayoutPosition(view);

            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPreview----startPlay()-----");

            playCurrentStream();
        }else{
            IKLog.info("FIND_AUDIO_EXCEPTION", "startPreview data err return");
        }
    }

    private boolean canPreview() {
        // blocked is included, and the network type must be exactly Wi-Fi.
        boolean isCanPreview = isForeground && !isScrolling && Networks.getNetworkType() == Networks.NetworkType.WIFI && !blocked;
    
            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----isCanPreview()-----isCanPreview = " + isCanPreview +
                    "-----" + "mIsForeground=" + isForeground);
    
        return isCanPreview;
    }
    
    /**
     * Finds the highest-scoring playable card in range. It then gathers every in-range card with a
     * stream address whose score equals that positive maximum, or that is a multi-live big card,
     * and picks one at random, preferring big cards. Example: scores 5, 8, 8 with one 8 being big
     * returns that big card; if neither 8 is big, either 8 is picked.
     */
    private Pair<View, HomeRecCard> findPreviewCard(RecyclerView recyclerView, int start, int last) {
        ArrayList<View> childs = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            childs.add(recyclerView.getChildAt(i));
        }
        Pair<View, HomeRecCard> maxPair = Pipeline.adapt(childs)
                .filter(v -> isInRange(recyclerView, start, last, v))
                .map(v -> getCardPair(recyclerView, v))
                .filter(pair -> isPlayable(pair))
                .max((pair1, pair2) -> compareScore(pair1, pair2))
                .orElse(null);
        ArrayList<Pair<View, HomeRecCard>> candidates = new ArrayList<>();
        if (maxPair != null) {
            // If the best card is a multi-live with score 0, the score>0 test fails for everyone,
            // so only multi-live cards become candidates.
            int score = maxPair.second.data.score;
            for (View v : childs) {
                int adapterPosition = recyclerView.getChildLayoutPosition(v);
                if (adapterPosition < start || adapterPosition > last) {
                    continue;
                }
                // Range is checked by layout position while the card is looked up by adapter
                // position; the two can differ while adapter changes are pending.
                HomeRecCard card = host.getCardAt(recyclerView.getChildAdapterPosition(v)).orElse(null);
                if (card == null || card.data == null || card.data.live_info == null || TextUtils.isEmpty(card.data.live_info.stream_addr)) {
                    continue;
                }
                // Parsed as (positive and equal to max) or multi-live.
                if (card.data.score > 0 && card.data.score == score || isMultiLive(card)) {
                    candidates.add(new Pair<>(v, card));
                }
            }
        }

        if (!candidates.isEmpty()) {
            int[] bigCandidates = new int[candidates.size()];
            int nbig = 0;
            for (int i = 0; i < candidates.size(); i++) {
                Pair<View, HomeRecCard> pair = candidates.get(i);
                if (pair.second != null && pair.second.cover != null) {
                    if (pair.second.cover.isBigCard()) {
                        bigCandidates[nbig++] = i;
                    }
                }
            }
            if (nbig > 0) {
                return candidates.get(bigCandidates[random.nextInt(nbig)]);
            } else {
                return candidates.get(random.nextInt(candidates.size()));
            }
        } else {
            return null;
        }
    }
    
    /**
     * Compares the child's layout position with the completely visible bounds, so partly visible
     * children are excluded.
     */
    private static boolean isInRange(RecyclerView recyclerView, int start, int last, View v) {
        int adapterPosition = recyclerView.getChildLayoutPosition(v);
        return (adapterPosition >= start && adapterPosition <= last);
    }
    
    private Pair getCardPair(RecyclerView recyclerView, View v) {
        return new Pair<>(v, host.getCardAt(recyclerView.getChildAdapterPosition(v)).orElse(null));
    }
    
    /**
     * Needs a card with live id and stream address, plus a positive score or multi-live status;
     * only such pairs can become the maximum.
     */
    private boolean isPlayable(Pair p) {
        return p.second != null && ((HomeRecCard)p.second).data != null && ((HomeRecCard)p.second).data.live_info != null && !TextUtils.isEmpty(((HomeRecCard)p.second).data.live_info.id) && !TextUtils.isEmpty(((HomeRecCard)p.second).data.live_info.stream_addr) && (((HomeRecCard)p.second).data.score > 0 || isMultiLive((HomeRecCard)p.second));
    }

    /**
     * Positive when the first pair scores higher, which is what max uses to order pairs.
     */
    private static int compareScore(Pair pair1, Pair pair2) {
        return ((HomeRecCard)pair1.second).data.score - ((HomeRecCard)pair2.second).data.score;
    }
    
    /**
     * Multi-live means a big card whose live info has multi equal to 1.
     */
    private boolean isMultiLive(HomeRecCard card) {
        return (card != null && card.cover != null && card.cover.isBigCard()) && (card.data != null && card.data.live_info != null && card.data.live_info.multi == 1);
    }
    
    /**
     * Clearing isForeground first makes canPreview false, so scroll-idle and event callbacks
     * cannot restart playback while paused.
     */
    public void onPause() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onPause-----");
        isForeground = false;
        stopPreviewNow();
    }
    
    /**
     * Marks the page foreground again and schedules a fresh card choice.
     */
    public void onResume() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onResume-----");
        isForeground = true;
        requestPreview();
    }
    
    public void stopPreviewNow() {
        stopPreview(0);
    }
    
    /**
     * @param postDelay millis to release after
     */
    public void stopPreview(int postDelay) {
        resetCover();
        textureView.setAlpha(0);
        handler.removeCallbacks(previewTask);
        if (videoPlayer != null) {
            VideoPlayer v = videoPlayer;
            if (postDelay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer(v);
                    }
                }, postDelay);
            } else {
                releasePlayer(v);
                IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----stopPreview----mVideoPlayer.release()-----mVideoPlayer = " + videoPlayer.toString() +
                "  setNull");
            }
        }
        videoPlayer = null;
        barrageView.stopAnimation();
        barrageView.unsubscribe();
        currentIndex = -1;
        cardOption = Optional.empty();
    }
    
    /**
     * The display surface is detached before release.
     */
    private void releasePlayer(VideoPlayer v) {
        v.setDisplay((Surface) null);
        v.release();
    }
    
    /**
     * Creates the player only when none exists, muted and in live mode, showing the current
     * surface, which may still be null until the texture becomes available.
     */
    private void initPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(AppContext.getApplication(), 0, 1L);
            IKLog.info("FIND_AUDIO_EXCEPTION","PreviewHelper----initPlayerIfNeed----NewVideoPlayer======" + videoPlayer.toString());
            videoPlayer.setDisplay((Surface) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.setAudioMute(true);
            videoPlayer.setEventListener(new VideoEventListener());
            videoPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        }
    }
    
    /**
     * Must run before previews can start, since the task needs inRecyclerView and startPlayback
     * calls the host. Registration is guarded so repeated attach calls do not subscribe twice.
     */
    public void attach(RecyclerView mRecycler, PreviewHost h) {
        //Initialize native log
        VideoManager.startSDKLog();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        inRecyclerView = mRecycler;
        host = h;
        inRecyclerView.addOnScrollListener(scrollListener);
    }
    
    /**
     * Hides the overlay and stops playback, then schedules a new card choice.
     */
    public void hidePreview() {
        container.setVisibility(View.GONE);
        stopPreviewNow();
        schedulePreview(10);
    }
    
    /**
     * Fires on the player's first-frame event with the video's pixel size; aligns a big card's
     * video vertically, then fades the texture in over 300ms and binds the extra views when the
     * fade ends.
     */
    private void startFadeIn(int width, int height) {
        coverTags = currentCard != null && currentCard.second != null && currentCard.second.cover != null ? currentCard.second.cover.tags : null;
        if (currentCard != null && currentCard.second != null && currentCard.second.cover != null && currentCard.second.cover.isBigCard()) {
            int wd = DensityUtils.getScreenHeight(AppContext.getContext());
            // For big cards the offset relates screen height to container height. With screen 2000
            // and container 1000, di/2 is 500 and expecting is 360, giving -140; with container
            // 1600, di/2 is 200, giving 160.
            int di = wd - container.getHeight();
            int expecting = (int) (wd * 18.f / 100);
            if (di / 2 > expecting) {
                expecting = -(di / 2 - expecting);
            } else {
                expecting -= di / 2;
            }
            container.setVideoTopMargin(expecting);
        } else {
            container.setVideoTopMargin(0);
        }
        container.setRealHW(container.getWidth(), container.getHeight(), width, height);
        
        if (textureView != null) {
            textureView.setAlpha(0);
        }
        
        // Cancelling the previous fade makes its listener skip the end work and restore full
        // alpha.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;
            
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the newest, uncancelled fade binds views; an older animator that ends late
                // does nothing.
                if (animation != fadeAnimator || cancelled) {
                    return;
                }
                RecHolderUtil.bindCardERect(coverTags, coverView);
                SimpleDraweeView coverView1 = coverView;
                BarrageView barrageView1 = barrageView;
                int barrageMarginRight = 0;
                // When the cover image is visible after binding, the barrage keeps clear of it by
                // its width plus right margin.
                if (coverView1 != null && coverView1.getVisibility() == View.VISIBLE && barrageView1 != null) {
                    ViewGroup.LayoutParams lp = coverView1.getLayoutParams();
                    if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                        barrageMarginRight = mlp.width + mlp.rightMargin;
                    }
                }
                int finalBarrageMarginRight = barrageMarginRight;
                // Barrage and bottom area use the live info of the card held when the fade ends;
                // an empty cardOption skips both.
                cardOption.map(data -> liveInfoOfCard(data)).ifPresent(model -> {
                    showBarrage(finalBarrageMarginRight, model);
                });

                cardOption.map(data -> liveInfoOfNullableCard(data)).ifPresent(model -> {
                    bindBottomArea(model);
                });

            }

            private void showBarrage(int finalBarrageMarginRight, LiveModel model) {
                barrageView.show(model.id, 0, finalBarrageMarginRight);
            }

            private static LiveModel liveInfoOfCard(CardData data) {
                return data.live_info;
            }

            private static LiveModel liveInfoOfNullableCard(CardData data) {
                if (data == null) {
                    return null;
                }
                return data.live_info;
            }

            private void bindBottomArea(LiveModel model) {
                if (bottomArea != null) {
                    bottomArea.bind(model, coverTags == null ?null : coverTags.posc);
                }
            }

            // Restores full opacity so a cancelled fade never leaves the video half transparent.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
                if (textureView != null) {
                    textureView.setAlpha(1);
                }
            }
        });
        anim.addUpdateListener(animation -> updateAlpha(animation));
        fadeAnimator = anim;
        fadeAnimator.start();
    }
    
    private void updateAlpha(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        if (textureView != null) {
            textureView.setAlpha(v);
        }
    }
    
    /**
     * Unregisters before stopping so no event callback runs during teardown.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopPreviewNow();
        VideoManager.stopSDKLog();
    }
    
    /**
     * Stops at once when an event arrives and previewing is no longer allowed, e.g. after the
     * network leaves Wi-Fi.
     */
    public void onEventMainThread(PreviewFlag flag) {
        if (!canPreview()) {
            stopPreviewNow();
        }
    }

    private static LiveModel liveInfoOf(CardData data) {
        return data.live_info;
    }

    private static String liveIdOf(LiveModel model) {
        return model.id;
    }

    /**
     * A token matching the current live id is reported only while the overlay is visible and fully
     * faded in; with no card the id is an empty string.
     */
    public void onEventMainThread(PreviewToken previewToken) {
        if (previewToken == null) {
            return;
        }
        String liveId = cardOption.map(data -> liveInfoOf(data)).map(model -> liveIdOf(model)).orElse("");
        IKLog.verbose("ClickPreviewEvent cardInfo live_id: "+liveId);
        IKLog.verbose("ClickPreviewEvent event live_id: "+previewToken.getToken());
        if (liveId.equals(previewToken.getToken())) {
            if (container.getVisibility() == View.VISIBLE && textureView.getAlpha() == 1) {
                HallCoverTracker.reportLiveCoverIn(cardOption, currentIndex, sourceTag);
            }
        }
    }
    
    /**
     * Called both after a card is chosen and when the surface becomes available, so whichever
     * comes second starts the stream; if the surface is ready before a card is chosen, cardOption
     * is empty and nothing plays.
     */
    private void playCurrentStream() {
        if (surface == null) {
            return;
        }

        if (!canPreview()) {
            return;
        }

        initPlayer();
        cardOption.map(data -> liveInfoOrNull(data)).map(model -> streamAddrOf(model)).ifPresent(streamAddr -> {
            playUrl(streamAddr);
        });

    }

    private static LiveModel liveInfoOrNull(CardData data) {
        return data.live_info;
    }

    private static String streamAddrOf(LiveModel model) {
        return model.stream_addr;
    }

    /**
     * Mute is set again before start, so the preview stays silent for every stream.
     */
    private void playUrl(String streamAddr) {
        videoPlayer.setStreamUrl(streamAddr, false);
        videoPlayer.setAudioMute(true);
        videoPlayer.start();
        IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----startPlay()----VideoPlayer.start()-----");
    }

    /**
     * Cancels the fade, clears the bottom text and hides the cover image; other overlay views keep
     * their state.
     */
    private void resetCover() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (bottomArea != null) {
            bottomArea.clearText();
        }
        if (coverView != null) {
            coverView.setImageResource(0);
            coverView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Supplies cards by adapter position and the ViewGroup the overlay is added to; a cover view
     * id of -1 means the whole item view is used.
     */
    public static abstract class PreviewHost {
        
        protected abstract Optional<HomeRecCard> getCardAt(int position);
        
        protected abstract ViewGroup getContainer();
        
        protected int getCoverViewId() {
            return -1;
        }
    }
    
    /**
     * Keeps the player's output surface in step with the TextureView's texture lifecycle.
     */
    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (surfaceTexture == null) {
                return;
            }
            // if surface is re-created, set a new output surface to player.
            surface = new Surface(surfaceTexture);
            initPlayer();

            if (videoPlayer != null) {
                videoPlayer.setDisplay(surface);
            }
            IKLog.info("FIND_AUDIO_EXCEPTION", "PreviewHelper----onSurfaceTextureAvailable----startPlay()-----");
            playCurrentStream();
        }
        
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        
        }
        
        /**
         * Playback stops before the surface is released; returning true lets the TextureView
         * release the SurfaceTexture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            stopPreviewNow();
            surface.release();
            surface = null;
            return true;
        }
        
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        
        }
    }
    
    /**
     * Player events with no player left only clear the cover. Code 602 starts the fade-in with the
     * video's size, 5 shows the container and reports the card shown, 19, 110 and 502 are ignored,
     * and other codes do nothing.
     */
    private class VideoEventListener implements VideoEvent.EventListener {
        
        @Override
        public void onVideoEvent(int what) {
            if (videoPlayer == null) {
                resetCover();
                return;
            }
            switch(what) {
                case 19:
                case 110:
                case 502:
                    return;
                case 602:
        
                    int width = videoPlayer.ijkMediaPlayer.getVideoWidth();
                    int height = videoPlayer.ijkMediaPlayer.getVideoHeight();
        
                    startFadeIn(width, height);
                    break;
                case 5:
                    container.setVisibility(View.VISIBLE);
                    HallCoverTracker.reportCardShow(cardOption, currentIndex, sourceTag);
                    break;
            }
        }
    }

}
