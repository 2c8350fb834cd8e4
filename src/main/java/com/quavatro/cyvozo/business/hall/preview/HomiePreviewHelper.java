/*
 * Shows a muted live video preview over one fully visible card of a RecyclerView, choosing the
 * visible card with the highest score that has a stream address. A single delayed task does this
 * work: it finds the card, places the overlay at that card's window position inside the host's
 * container, and starts a VideoPlayer that draws to a TextureView. The task is queued after
 * resume, when scrolling stops, and by prepareCover. While the list scrolls, the overlay is
 * shifted by the scroll deltas. Pause, hidePreview, or a PreviewFlag event that finds preview
 * disallowed releases the player. attach must be called before any preview can run.
 */
package com.quavatro.cyvozo.business.hall.preview;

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

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewFlag;
import com.quavatro.cyvozo.business.hall.preview.event.PreviewToken;
import com.quavatro.cyvozo.business.hall.view.widget.HomieItemView;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xin.banana.stream.Pipeline;

public class HomiePreviewHelper {
    /**
     * The card now being previewed; startPlay3 reads its stream address and both event reports
     * read it. stopPreview leaves it set, so it keeps the last card until another pass binds a new
     * one.
     */
    private Optional<HomeRecCard> currentCard = Optional.empty();
    private boolean isScrolling = false;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates the
     * helper; previewTask and the delayed player releases run there.
     */
    private Handler handler = new Handler();

    /**
     * Layout position of the child that holds the preview, or -1 when there is none; the
     * idle-scroll check starts a new pass when this falls outside the completely visible range.
     */
    private int previewPosition = -1;

    /**
     * One shared instance, so removeCallbacks can cancel it; postPreview removes it before
     * posting, which keeps at most one pass queued.
     */
    private final Runnable previewTask = this::previewVisibleItems;

    /**
     * Set only by onResume and onPause; canPreview refuses while this is false.
     */
    private boolean isForeground = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The scrolling flag is cleared only once the list is idle. Example: with
            // previewPosition -1 and a fully visible range of 0..3, a new pass is queued after 10
            // ms, while an overlay still on position 2 is kept.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false;

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }

                // The list must use a LinearLayoutManager or a subclass of it; any other manager
                // fails this cast.
                LinearLayoutManager m = (LinearLayoutManager) manager;
                int startIndex = m.findFirstCompletelyVisibleItemPosition();
                int endIndex = m.findLastCompletelyVisibleItemPosition();

                if (previewPosition < startIndex || previewPosition > endIndex) {
                    IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----onScrollStateChanged------startPreview()----");
                    startPreview3();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // onScrolled can report zero deltas, which change nothing here. Subtracting the deltas
            // keeps the overlay over its card: scrolling by dy = 30 moves it 30 pixels up. The
            // flag set here blocks canPreview until the list goes idle.
            if (dx != 0 || dy != 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) homieView.getLayoutParams();
                if (lp != null) {
                    lp.topMargin -= dy;
                    lp.leftMargin -= dx;

                    homieView.requestLayout();
                }

                isScrolling = true;
            }
        }
    };
    /**
     * Created lazily by initPlayer and set back to null by stopPreview, detach and surface
     * destruction.
     */
    private VideoPlayer player;
    private final TextureView textureView;

    private HomieItemView homieView;

    /**
     * Holds the texture view and the label; it is handed to homieView as video content the first
     * time a pass finds it without a parent.
     */
    private TextureContainerWithNoTouch videoContainer;

    private String liveId;

    private String tagSource;

    private LabelView labelView;
    /**
     * Supplies the overlay container and the cards; set in attach and used on every pass.
     */
    private PreviewHost host;

    /**
     * createContainer is called on every preview pass, and a null result ends that pass;
     * getCardHolder receives an adapter position, which is -1 for a child that has none.
     */
    public static abstract class PreviewHost {
        protected abstract ViewGroup createContainer();

        protected abstract Optional<HomeRecCard> getCardHolder(int pos);
    }

    /**
     * Builds the overlay views only; no surface or player exists yet, and nothing previews until
     * both attach and onResume have run.
     */
    public HomiePreviewHelper(Context ctx, String liveId, String from) {
        homieView = new HomieItemView(ctx, liveId, from);

        videoContainer = new TextureContainerWithNoTouch(ctx);

        textureView = new TextureView(ctx);
        textureView.setSurfaceTextureListener(new PreviewSurfaceCallback());

        // The texture view must stay the first child, because TextureContainerWithNoTouch sizes
        // only child 0 and only when it is a TextureView; the label is added after it.
        videoContainer.addView(textureView);

        videoContainer.setRoundLayoutRadius((int) AndroidUnit.DP.toPx(10f));

        labelView = new LabelView(ctx);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.TOP;
        videoContainer.addView(labelView, flp);

        this.liveId = liveId;

        this.tagSource = from;

        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----New-----");
    }

    private void startPreview3() {
        int delayMillis = 10;
        postPreview(delayMillis);
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----startPreview()-----");
    }

    /**
     * Any queued pass is dropped first, and a new one is queued only if canPreview holds now;
     * previewVisibleItems checks again when it runs, since state can change during the delay.
     */
    private void postPreview(int delayMillis) {
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----mPreviewTask----startPreview---delayMillis =" + delayMillis + "-----");
        handler.removeCallbacks(previewTask);

        if (canPreview()) {
            handler.postDelayed(previewTask, delayMillis);
        }
    }

    /**
     * Runs on the handler; it reads the recyclerView field, which stays null until attach, and
     * passes the completely visible range to showPreviewInRange.
     */
    private void previewVisibleItems() {
        if (!canPreview()) {
            return;
        }

        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        LinearLayoutManager m = (LinearLayoutManager) recyclerView.getLayoutManager();

        int startIndex = m.findFirstCompletelyVisibleItemPosition();
        int endIndex = m.findLastCompletelyVisibleItemPosition();

        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----mPreviewTask----startPreview-----");
        showPreviewInRange(startIndex, endIndex);
    }

    private void showPreviewInRange(int startIndex, int endIndex) {
        // The overlay is hidden at once and stays hidden until applyVideoSize fades it back in, so
        // a pass that finds no container or no card leaves it hidden.
        homieView.animate().alpha(0).setDuration(0);
        homieView.fadeOutPortraits();

        ViewGroup container = this.host.createContainer();
        if (container == null) {
            return;
        }
        // These parent checks make each add happen only once, so later passes reuse the same
        // views.
        if (homieView.getParent() == null) {
            container.addView(homieView);
        }
        if (videoContainer.getParent() == null) {
            homieView.setVideoContent(videoContainer);
        }

        Pair<View, HomeRecCard> findResult = findPreviewCard(recyclerView, startIndex, endIndex);
        if (findResult == null) {
            return;
        }

        View view = findResult.first;
        HomeRecCard card = findResult.second;

        homieView.bindCard(card);

        if (card.cover != null && card.cover.tags != null) {
            labelView.setData(card.cover.tags, tagSource);
        }

        //计算homieview 布局
        int[] viewCoord = new int[2];
        view.getLocationInWindow(viewCoord);
        int[] rivCoord = new int[2];
        container.getLocationInWindow(rivCoord);
        //计算两view的位置差（相对坐标）用于layout
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
        // Example: a card at window (40, 600) and a container at (0, 200) give leftMargin 40 and
        // topMargin 400, with the overlay sized to match the card.
        layoutParams.leftMargin = viewCoord[0] - rivCoord[0];
        layoutParams.topMargin = viewCoord[1] - rivCoord[1];
        homieView.setLayoutParams(layoutParams);

        // Card and position are stored before playback, since startPlay3 reads the address from
        // currentCard and the event reports use the position.
        currentCard = Optional.ofNullable(card);
        previewPosition = recyclerView.getChildLayoutPosition(view);

        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----startPreview----startPlay()-----");
        startPlay3();
    }

    //是否允许开启预览
    private boolean canPreview() {
        // All three conditions must hold: resumed, list not moving, and a Wi-Fi connection.
        // Scheduling, running a pass and starting playback each check this again.
        boolean isCanPreview = isForeground && !isScrolling && Networks.getNetworkType() == Networks.NetworkType.WIFI;
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----isCanPreview()-----isCanPreview = " + isCanPreview + "-----mIsForeground=" + this.isForeground);
        return isCanPreview;
    }

    /**
     * Makes two passes over the attached children. The first keeps in-range children whose card
     * has data, a cover and a stream address, and takes the highest score. The second returns the
     * first in-range child, in child order, whose card shares that address. Example: A (score 5)
     * and B (score 9), both on address X, give A. Returns null when no card qualifies.
     */
    private Pair<View, HomeRecCard> findPreviewCard(RecyclerView recyclerView, int startIndex, int endIndex) {

        final List<View> visibleItems = new ArrayList<>();

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            visibleItems.add(recyclerView.getChildAt(i));
        }

        Pair<View, HomeRecCard> cardWithMaxScore = Pipeline.adapt(visibleItems)
                .filter(pair -> isInRange(recyclerView, startIndex, endIndex, pair))
                .map(pair -> toCardPair(recyclerView, pair))
                .filter(pair -> hasStreamAddr(pair))
                .max((left, right) -> compareScore(left, right))
                .orElse(null);

        List<Pair<View, HomeRecCard>> sameAddrCards = new ArrayList<>();
        if (cardWithMaxScore == null) {
            return null;
        }

        String streamAddr = cardWithMaxScore.second.cover.syn_stream_addr;

        for (View view : visibleItems) {
            int position = recyclerView.getChildLayoutPosition(view);

            if (position < startIndex || position > endIndex) {
                continue;
            }

            // The card is looked up by adapter position, while the range test above uses layout
            // position, the same as in the first pass.
            int viewPos = recyclerView.getChildAdapterPosition(view);
            HomeRecCard card = this.host.getCardHolder(viewPos).orElse(null);
            // Here card.data is also checked, as in hasStreamAddr, since compareScore above
            // dereferences data.
            if (card == null || card.cover == null || card.data == null) {
                continue;
            }

            if (TextUtils.isEmpty(card.cover.syn_stream_addr) || !card.cover.syn_stream_addr.equals(streamAddr)) {
                continue;
            }

            sameAddrCards.add(new Pair<>(view, card));
        }

        if (sameAddrCards.isEmpty()) {
            return null;
        }

        return sameAddrCards.get(0);
    }

    /**
     * Tests the child's layout position against the completely visible range, inclusive at both
     * ends.
     */
    private static boolean isInRange(RecyclerView recyclerView, int startIndex, int endIndex, View v) {
        int position = recyclerView.getChildLayoutPosition(v);

        // 不在预览范围内
        if (position < startIndex || position > endIndex) {
            return false;
        }

        return true;
    }

    /**
     * Pairs the view with its card, or with null when the host returns none; hasStreamAddr then
     * drops the null cards.
     */
    private Pair toCardPair(RecyclerView recyclerView, View v) {
        int pos = recyclerView.getChildAdapterPosition(v);
        return new Pair(v, this.host.getCardHolder(pos).orElse(null));
    }

    private static boolean hasStreamAddr(Pair pair) {
        return pair.second != null
                && ((HomeRecCard) pair.second).data != null
                && ((HomeRecCard) pair.second).cover != null
                && !TextUtils.isEmpty(((HomeRecCard) pair.second).cover.syn_stream_addr);
    }

    /**
     * Positive when left has the higher score, which is what max needs to select the larger one.
     */
    private static int compareScore(Pair left, Pair right) {
        return ((HomeRecCard) left.second).data.score - ((HomeRecCard) right.second).data.score;
    }

    /**
     * Clears foreground first, so any pass still queued or posted later is refused, and then
     * releases everything at once.
     */
    public void onPause() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----onPause-----");
        this.isForeground = false;
        this.hidePreview();
    }

    /**
     * Waits 1000 ms before the first pass after resuming.
     */
    public void onResume() {
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----onResume-----");
        this.isForeground = true;
        int delayMillis = 1000;
        this.postPreview(delayMillis);
    }

    public void hidePreview() {
        this.stopPreview(0);
    }

    /**
     * A positive delay fades the overlay out over 150 ms and releases the old player after delay
     * ms; with 0, as hidePreview passes, the release happens at once. The field is cleared
     * immediately in both cases, so the next preview creates a new player while the old one may
     * still be waiting to be released.
     */
    public void stopPreview(final int delay) {
        if (delay <= 0) {
            homieView.animate().alpha(0).setDuration(delay);
        } else {
            int duration = 150;
            homieView.animate().alpha(0).setDuration(duration);
        }

        homieView.fadeOutPortraits();

        handler.removeCallbacks(previewTask);

        if (player != null) {
            final VideoPlayer current = player;

            if (delay > 0) {

                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                releasePlayer(current);
                            }
                        },
                        delay
                );

            } else {
                releasePlayer(current);
                IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----stopPreview----mVideoPlayer.release()-----mVideoPlayer = " + player.toString() + "  setNull");
            }

        }

        this.player = null;

        this.previewPosition = -1;
    }

    /**
     * Clears the display before release, as surface destruction also does.
     */
    private void releasePlayer(VideoPlayer videoPlayer) {
        videoPlayer.setDisplay((Surface) null);
        videoPlayer.release();
    }

    /**
     * Creates a player only when none exists. It draws to the current surface, which is null until
     * the texture is available; in that case the surface callback sets the display later.
     */
    private void initPlayer() {
        if (player == null) {
            player = new VideoPlayer(AppContext.getApplication(), 0, 1L);
            player.setDisplay((Surface) null);
            player.setDisplay(surface);
            player.setAudioMute(true);
            player.setEventListener(new PreviewVideoEventHandler());
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        }
    }

    /**
     * Registers for the preview events only once and moves the scroll listener from any earlier
     * list to this one, so calling it again just swaps the list and the host. SDK logging started
     * here is stopped in detach.
     */
    public void attach(RecyclerView recyclerView, PreviewHost host) {
        VideoManager.startSDKLog();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }
        this.recyclerView = recyclerView;
        this.host = host;

        this.recyclerView.addOnScrollListener(this.scrollListener);

    }

    /**
     * Fades the overlay out over 150 ms and queues a pass after 10 ms, subject to canPreview.
     */
    public void prepareCover() {
        int duration = 150;
        this.homieView.animate().alpha(0).setDuration(duration);
        this.homieView.fadeOutPortraits();

        this.postPreview(10);
    }

    /**
     * Passes the container's current size with showType 0, through the four-argument setRealHW,
     * and then fades the overlay in over 150 ms; this is the only place it is faded back in.
     */
    private void applyVideoSize(int videoWidth, int videoHeight) {
        videoContainer.setRealHW(videoContainer.getWidth(), videoContainer.getHeight(), videoWidth, videoHeight);
        homieView.animate().alpha(1).setDuration(150);
    }

    private RecyclerView recyclerView;

    private Surface surface;

    /**
     * Pairs with attach: it unregisters from events, releases the surface and the player, drops
     * the queued pass, and stops SDK logging.
     */
    public void detach() {
        EventBus.getDefault().unregister(this);

        if (surface != null) {
            surface.release();
        }

        if (player != null) {
            player.release();
            IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----detach----mVideoPlayer.release()-----");
            player = null;
        }

        this.handler.removeCallbacks(previewTask);

        VideoManager.stopSDKLog();

    }

    /**
     * The flag's contents are not read; every post re-checks canPreview and hides the preview when
     * the check fails.
     */
    public void onEventMainThread(PreviewFlag flag) {
        if (!canPreview()) {
            hidePreview();
        }
    }

    /**
     * Any missing link in the card chain falls back to the same default. A click is reported only
     * when the token matches the current card's live id, the video container is visible and the
     * texture is fully opaque.
     */
    public void onEventMainThread(PreviewToken playingLiveId) {
        if (playingLiveId == null) {
            return;
        }

        String cardLiveId = currentCard.map(c -> c.data)
                .map(c -> c.live_info)
                .map(m -> m.id)
                .orElse("");

        IKLog.verbose("ClickPreviewEvent cardInfo live_id: " + cardLiveId);
        IKLog.verbose("ClickPreviewEvent event live_id: " + playingLiveId.getToken());

        if (cardLiveId.equals(playingLiveId.getToken())
                && this.videoContainer.getVisibility() == View.VISIBLE
                && this.textureView.getAlpha() == 1) {
            // 确认了是当前预览卡上点击了预览，上报
            HallCoverTracker.reportRecLiveCoverIn(currentCard, previewPosition, liveId);
        }
    }

    /**
     * Plays nothing when the current card has no cover address; an existing player is reused.
     */
    private void startPlay3() {
        if (!canPreview()) {
            return;
        }

        initPlayer();

        currentCard
                .map(c -> c.cover)
                .map(m -> m.syn_stream_addr)
                .ifPresent(this::playStream);
    }

    /**
     * Resetting first lets the same player switch to a new stream; mute is set again just before
     * start.
     */
    private void playStream(String streamAddr) {
        player.reset();
        player.setStreamUrl(streamAddr, false);
        player.setAudioMute(true);
        player.start();
        IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----startPlay()----VideoPlayer.start()-----");
    }

    /**
     * Ties the player to the texture's lifetime. Each time the texture becomes available, a new
     * Surface wraps it and playback of currentCard is attempted, which covers a pass that ran
     * before the surface existed.
     */
    private class PreviewSurfaceCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            HomiePreviewHelper.this.surface = new Surface(surface);
            initPlayer();

            // A player created before the surface existed still needs its display set here.
            if (player != null) {
                player.setDisplay(HomiePreviewHelper.this.surface);
            }
            IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----onSurfaceTextureAvailable----startPlay()-----");
            startPlay3();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is released and the field is cleared, so a later initPlayer builds a
            // new instance.
            if (player != null) {
                player.setDisplay((Surface) null);
                player.release();
                IKLog.info("FIND_AUDIO_EXCEPTION", "HomiePreviewHelper----onSurfaceTextureDestroyed----mVideoPlayer.release()-----");
                player = null;
            }
            if (HomiePreviewHelper.this.surface != null) {
                HomiePreviewHelper.this.surface.release();
            }
            HomiePreviewHelper.this.surface = null;
            // Returning true tells TextureView that the SurfaceTexture may be released after this
            // callback.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Ignores events once the player has been cleared. Only two codes act: one reads the decoded
     * video size and resizes the container, and the other shows the container and reports the card
     * display; the other listed codes do nothing.
     */
    private class PreviewVideoEventHandler implements VideoEvent.EventListener {

        @Override
        public void onVideoEvent(int event) {
            if (player == null) {
                return;
            }

            switch (event) {
                case 19:
                case 110:
                case 502:
                    break;
                case 602:
                    // 按视频宽高调整预览尺寸
                    int width = player.ijkMediaPlayer.getVideoWidth();
                    int height = player.ijkMediaPlayer.getVideoHeight();

                    applyVideoSize(width, height);
                    break;
                case 5:
                    // 显示预览并上报
                    videoContainer.setVisibility(View.VISIBLE);
                    HallCoverTracker.reportRecCardShow(currentCard, previewPosition, liveId);
                    break;
            }
        }
    }
}
