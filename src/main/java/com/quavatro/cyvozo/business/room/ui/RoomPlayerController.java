/*
 * Drives live-stream playback for a room screen: it gets or creates a VideoPlayer, binds it to a
 * TextureView surface, starts the room's stream and sizes the video container once frame
 * dimensions are known. Playback is set up in the constructor and setters, then launched through
 * setLoadingVisible, onStart or the surface callback, and torn down through hideControls,
 * showControls or pausePlayback. Player events, EventBus events and dispatcher message 3050 all
 * share the player, surface and flag fields, and can stop, restart or reroute the stream. An
 * open-log timer armed at first start is cancelled by a successful open report or by
 * pausePlayback; otherwise it logs a failed open.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.BusiPhoneCallEvent;
import com.quavatro.cyvozo.business.room.helper.RoomChangeTimer;
import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomNetManager;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.ui.event.DualFlagEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.room.ui.widget.activity.base.StreamLayoutAdapter;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.mechanism.log.player.PlayerOpenInfoHolder;
import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NamedFlag;
import com.quavatro.cyvozo.business.room.data.event.NetChangeEvent;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class RoomPlayerController implements RoomPlayerView, RoomPlayView.ControlLayoutProvider {
    private Activity activity;
    /**
     * Set only by getPlayTime and passed to setStreamUrl on every resumePlayback, so it stays 0
     * until getPlayTime has been called.
     */
    private long enterTime;
    private int statusBarHeight;
    private Surface surface;
    private SurfaceCallback surfaceListener;
    private TextureView textureView;
    private RoomSurfaceControlLayout textureContainer;
    private Handler handler;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    private int displayHeight;
    private LiveModel liveModel;
    private RoomPlayView roomFragment;
    private VideoPlayer player;
    /**
     * Set once a surface texture is available or resized; first-frame open reports are sent only
     * while this is true.
     */
    private boolean surfaceReady;
    private boolean usesCachedPlayer;
    /**
     * True once the player has rendered a frame, or when a cached player was already started;
     * until then setPlayerState(1) is ignored.
     */
    private boolean firstFrameShown;
    /**
     * Lets scheduleTimeout arm the timer only once; the constructor and setLiveModel set it again.
     */
    private boolean firstPlayPending;
    /**
     * Set when a FlagHolder event is disabled, and cleared only when a later enabled event finds
     * both a player and a surface to restart.
     */
    private boolean pausedByCall;
    /**
     * True only for a cached player until its first open report; it is passed as isFirst, so that
     * report logs open type "1" and later ones log "2".
     */
    private boolean openReportPending;
    /**
     * Set by player event 6 and cleared by events 3, 4, 19 and 110; while true, the timeout task
     * logs nothing.
     */
    private boolean buffering;
    private boolean destroyed;
    /**
     * Open info received over EventBus; when present, sendOpenLog prefers it to the holder's copy
     * and to the player's own values.
     */
    private PlayerOpenInfoModel openInfo;
    private String streamUrl;
    private boolean optimalRoute;
    /**
     * Set through setMuted; when true, the surface callback calls setAudioFade(2) once the surface
     * is available.
     */
    private boolean audioFadeIn;
    private boolean fullScreenFlag;
    /**
     * Set through setVideoVisible; controls whether onStart and the surface callback start
     * playback themselves.
     */
    private boolean autoPlay;
    private Runnable timeoutTask;
    /**
     * Built and registered in the constructor and unregistered in pausePlayback, so each
     * controller must be paused to stop receiving message 3050.
     */
    private final PhoneCallListener phoneCallListener;

    /**
     * Refreshes the cached screen size; on a long screen the width is replaced by the value
     * computed from the height, so the two stay linked.
     */
    private void updateDisplaySize(Activity activity) {
        this.displayWidth = DensityUtils.getScreenWidth(activity);
        this.displayHeight = DensityUtils.getScreenHeight(activity);
        if (ScreenLayoutUtil.isLongScreen()) {
            this.displayWidth = ScreenLayoutUtil.computeHeightForWidth(this.displayHeight);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.updateDisplaySize(this.activity);
    }

    @Override
    public long getPlayTime() {
        // Stamps the current time as the enter time as a side effect, so the value passed to
        // setStreamUrl depends on when this was last called.
        this.enterTime = System.currentTimeMillis();
        return this.enterTime;
    }

    @Override
    public void pausePlayback() {
        // Undoes every registration made in the constructor, then releases the player and cancels
        // any pending open timeout.
        this.phoneCallListener.unregister();
        EventBus.getDefault().unregister(this);
        this.hideControls();
        this.handler.removeCallbacks(this.timeoutTask);
        this.destroyed = true;
    }

    @Override
    public boolean isPlaying() {
        // Returns the destroyed flag, which only pausePlayback sets to true.
        return this.destroyed;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        assert liveModel != null;

        PKDebugLog.logTrace("xyz:RoomPlayer:createFragment setLiveModel");
        this.liveModel = liveModel;
        // Re-arms the open timeout, so the next start that actually begins playback logs an open
        // for this new model.
        this.firstPlayPending = true;
    }

    @Override
    public void setTextureView(final TextureView textureView) {
        this.textureView = textureView;
        this.textureView.setSurfaceTextureListener(this.surfaceListener);
        // Reuses a surface texture handed over by LivePlayerManager, if one is waiting, so the
        // texture view can show frames from a cached player.
        final SurfaceTexture surfaceTexture = LivePlayerManager.takeSurfaceTexture();
        if (surfaceTexture != null) {
            this.textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void setSurfaceControlLayout(RoomSurfaceControlLayout textureContainer) {
        this.textureContainer = textureContainer;
    }

    @Override
    public RoomSurfaceControlLayout getSurfaceLayout() {
        return this.textureContainer;
    }

    @Override
    public void setFragment(RoomPlayView fragment) {
        this.roomFragment = fragment;
        this.roomFragment.setControlListener(this);
    }

    @Override
    public void setMuted(boolean muted) {
        this.audioFadeIn = muted;
    }

    @Override
    public void setVideoVisible(boolean visible) {
        this.autoPlay = visible;
    }

    @Override
    public void setLandscape(boolean landscape) {
        this.fullScreenFlag = landscape;
    }

    @Override
    public void setLoadingVisible(boolean landscape) {
        // When the flag is true, a cached player is taken over and its first open report is marked
        // as type "1".
        this.usesCachedPlayer = landscape;
        if (this.usesCachedPlayer) {
            this.openReportPending = true;
            this.player = LivePlayerManager.takePlayer();
        }

        // If no cached player was available, resumePlayback creates a new one; otherwise the
        // cached player is first bound to this surface and listener.
        if (this.player == null) {
            this.retryPlay();
        } else {
            this.attachAndPlay();
        }

    }

    @Override
    public void onStart() {
        // Only when auto play was requested through setVideoVisible; otherwise playback waits for
        // another trigger.
        if (this.autoPlay) {
            this.resumePlayback2();
        }

        // A taken-over cached player has its audio turned on when the screen starts.
        if (this.usesCachedPlayer && this.player != null) {
            this.player.setAudioMute(false);
        }

    }

    /**
     * Restarts the stream and, unless the room is flagged as phoning, reattaches the surface,
     * which hideControls detached.
     */
    public void resumePlayback2() {
        this.resumePlayback();
        if (this.player != null && this.surface != null && !RoomManager.ins().isPhoning) {
            this.player.setDisplay(this.surface);
        }

    }

    @Override
    public void hideControls() {
        // Clears the first-frame and buffering flags so that a later player starts with the video
        // hidden and timeouts log again.
        this.firstFrameShown = false;
        this.buffering = false;
        if (this.player != null) {
            // The display is detached before stop and release, and the field is nulled so that the
            // next resumePlayback builds a new player.
            this.player.setDisplay((Surface) null);
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        if (this.roomFragment != null) {
            this.roomFragment.resetPlayer();
        }
    }

    /**
     * Releases the player like hideControls but leaves the flags and the fragment alone and hides
     * the video container; the container must already be set.
     */
    @Override
    public void showControls() {
        if (this.player != null) {
            this.player.setDisplay((Surface) null);
            this.player.stop();
            this.player.release();
            this.player = null;
        }

        this.textureContainer.setVisibility(View.GONE);
    }

    @Override
    public void resumePlayback() {
        // This creates a player if none exists, so it must run before the field is used below.
        // Without a liveModel, no stream is set or started.
        this.createPlayerIfNeeded();
        // The URL and route are read again from the model on each call; optimalRoute is true only
        // when the model's optimal value is 0.
        if (this.liveModel != null) {
            this.streamUrl = this.liveModel.stream_addr;
            this.optimalRoute = this.liveModel.optimal == 0;
        }
        // With an empty stream address the player is created but neither started nor given a URL.
        if (!TextUtils.isEmpty(this.streamUrl) && this.liveModel != null) {
            int liveUid = this.liveModel.creator != null ? this.liveModel.creator.id : 0;
            this.player.setStreamUrl(this.streamUrl, this.optimalRoute, liveUid, this.enterTime, true);
            PKDebugLog.logTrace("xyz:RoomPlayer:startPlay live_uid=" + liveUid + "    enterTime=" + this.enterTime);
            // setStreamUrl runs on every call, but start and the open timer only when the player
            // is not already playing.
            if (!this.player.isPlaying()) {
                this.player.start();
                PKDebugLog.logTrace("xyz:RoomPlayer:mVideoPlayer.start() live_uid=" + liveUid + "     uId=" + ServiceLocator.getInstance().getService(LoginService.class).getUid());
                this.scheduleTimeout();
            }
        }

        // The fragment always receives the current player, including one that has just been
        // created.
        if (this.roomFragment != null) {
            this.roomFragment.setVideoPlayer(this.player);
        }
    }

    private void retryPlay() {
        this.resumePlayback();
    }

    /**
     * A cached player may already have shown frames, so firstFrameShown is copied from
     * LivePlayerManager and setPlayerState(1) can apply without waiting for event 602.
     */
    private void attachAndPlay() {
        this.firstFrameShown = LivePlayerManager.isPlayerStarted();
        this.player.setDisplay(this.surface);
        this.player.setEventListener(new PlayerEventListener());
        this.resumePlayback();
    }

    /**
     * A new player is bound to the current surface, which may still be null, and to a new event
     * listener; the surface callback binds it again once the surface exists.
     */
    private void createPlayerIfNeeded() {
        if (this.player == null) {
            this.player = new VideoPlayer(AppContext.getContext(), 0, 1L);
            this.player.setDisplay(this.surface);
            this.player.setEventListener(new PlayerEventListener());
            this.player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        }

    }

    @Override
    public void setPlayerState(int state) {
        // The state is used directly as the texture alpha: 0 always hides the video, and 1 shows
        // it only after a first frame, so an early call with 1 leaves the alpha unchanged.
        if (state != 1 || this.firstFrameShown) {
            this.textureView.setAlpha((float) state);
        }
    }

    @Override
    public void onPageLoaded() {
        PKDebugLog.logTrace("xyz:RoomPlayer:handleTextureView() called mContext=[" + this.activity + "]mLiveModel=[" + (this.liveModel != null) + "]mRoomFragment=[" + this.roomFragment + "]mTextureContainer=[" + this.textureContainer + "]videoWidth=[" + this.videoWidth + "]videoHeight=[" + this.videoHeight + "]mTextureContainer.getLayoutParams()=[" + this.textureContainer.getLayoutParams() + "]");
        // Layout is skipped unless the activity, model, fragment and container are all set and
        // both video dimensions are nonzero.
        if (this.activity != null && this.liveModel != null && this.roomFragment != null && this.textureContainer != null) {
            if (this.videoWidth != 0 && this.videoHeight != 0) {
                if (this.textureContainer.getLayoutParams() == null) {
                    return;
                }

                int androidContentHeight = this.activity.findViewById(android.R.id.content).getHeight();
                int streamType = this.liveModel.rotate;
                int showType = this.roomFragment.getPlayState();
                boolean isMultiLive = this.liveModel.isMultiLive();
                RoomUserPkManager pkControlModel = this.roomFragment.getRoomPkManager();
                // The adapter picked by the model's rotate value sizes the container from the
                // content height, the full-screen flag, the video size, the fragment's play state,
                // the multi-live mode and the PK manager.
                StreamLayoutAdapter.create(streamType).applyLayout(this.textureContainer, androidContentHeight, this.fullScreenFlag, this.videoWidth, this.videoHeight, showType, isMultiLive, pkControlModel);
                PKDebugLog.logTrace("xyz:RoomPlayer:handleTextureView() called    androidContentHeight=" + androidContentHeight + "    streamType=" + streamType + "   showType=" + showType + "   isMultiLive=" + isMultiLive);
            }
        }
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return this.player;
    }

    @Override
    public void onMessage(String stream) {
        // Only a non-empty URL that differs from the current one triggers a switch, and only when
        // a player exists.
        if (!TextUtils.isEmpty(stream) && !TextUtils.equals(stream, this.streamUrl)) {
            if (this.player != null) {
                try {
                    // The field is updated before reset, so if the switch throws, the new URL is
                    // still kept as current and is not switched to again by a repeated message.
                    this.streamUrl = stream;
                    this.player.reset();
                    this.player.setStreamUrl(this.streamUrl, this.optimalRoute);
                    this.player.start();
                    PKDebugLog.logTrace("xyz:RoomPlayer:changeStreamAddress() called with: stream = [" + stream + "]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void scheduleTimeout() {
        // For example, the first start after setLiveModel clears the flag, records the enter time
        // and posts the task for 10 seconds later; later starts post nothing until the flag is set
        // again.
        if (this.firstPlayPending) {
            this.firstPlayPending = false;
            this.handler.removeCallbacks(this.timeoutTask);
            RoomManager.ins().setEnterTime(System.currentTimeMillis());
            this.handler.postDelayed(this.timeoutTask, 10000L);
        }

    }

    /**
     * The performance mark is taken on the calling thread, while the open details are gathered and
     * logged on the IO executor.
     */
    private void reportPlayerOpenAsync() {
        if (this.liveModel != null) {
            PerformanceTracker.onRoomPlayReady(this.liveModel.id);
        }

        RxExecutors.Io.execute(() -> {
            this.reportPlayerOpen();
        });
    }

    private void reportPlayerOpen() {
        if (this.liveModel != null) {
            PlayerOpenInfoModel infoModel = new PlayerOpenInfoModel();
            // Server and timing details are copied from the player only when both are non-empty;
            // otherwise the report falls back to other sources in sendOpenLog.
            if (this.player != null && !TextUtils.isEmpty(this.player.getCurIPString()) && !TextUtils.isEmpty(this.player.getPlayerOpenDetail())) {
                infoModel.setServer(this.player.getCurIPString());
                infoModel.setDetail_time(this.player.getPlayerOpenDetail());
            }

            // The pending flag is read and then cleared, so only the first report after a
            // cached-player handover counts as type "1".
            this.reportOpenInfo(infoModel, this.openReportPending);
            this.openReportPending = false;
        }
    }

    private void reportOpenInfo(PlayerOpenInfoModel info, boolean isFirst) {
        // A successful open report cancels the timeout, so the failure log from the timer can no
        // longer fire.
        this.handler.removeCallbacks(this.timeoutTask);
        this.sendOpenLog(info, 0, isFirst);
    }

    /**
     * Status 0 is sent by the open report and status 1 by the timeout task; this method needs
     * liveModel to be set because its id and logFrom are read.
     */
    private void sendOpenLog(PlayerOpenInfoModel info, int open_status, boolean isFirst) {
        long elapsed = ActivityTimer.getInstance().getElapsed();
        String domain = "";
        String server = "";
        String detail_time = "";
        // Source order: the EventBus open info if received, else the holder's shared copy; fields
        // of the passed info fill only values that are still empty.
        if (this.openInfo != null) {
            domain = this.openInfo.getDomain();
            server = this.openInfo.getServer();
            detail_time = this.openInfo.getDetail_time();
        } else {
            PlayerOpenInfoModel tmpInfo = PlayerOpenInfoHolder.getInstance().getPlayerOpenInfo();
            if (tmpInfo != null) {
                domain = tmpInfo.getDomain();
                server = tmpInfo.getServer();
                detail_time = tmpInfo.getDetail_time();
            }
        }

        if (info != null) {
            if (TextUtils.isEmpty(domain)) {
                domain = info.getDomain();
            }

            if (TextUtils.isEmpty(server)) {
                server = info.getServer();
            }

            if (TextUtils.isEmpty(detail_time)) {
                detail_time = info.getDetail_time();
            }
        }

        // For example, a detail string of {"all_time":350} logs 350; a missing key or a parse
        // error is printed and leaves 0.
        int all_time = 0;
        if (!TextUtils.isEmpty(detail_time)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(detail_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                try {
                    all_time = jsonObject.getInt("all_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String player_open_type = isFirst ? "1" : "2";
        LiveTrackLogger.reportStreamOpen(open_status, this.liveModel.id, all_time, domain, server, this.liveModel.logFrom, "1", detail_time, player_open_type, elapsed);
    }

    private void switchStreamUrl() {
        // A new address is not requested while PK is running or the link status is above 0.
        boolean landscape = this.roomFragment.isPkRunning();
        boolean rtmpFlag = landscape || LinkSession.getInstance().getLinkStatus() > 0;
        if (this.liveModel != null && !rtmpFlag) {
            // The address request uses type 2; its response goes to SwitchUrlAction, which
            // switches the URL only when the response says so.
            RoomNetManager.requestLiveAddr(this.liveModel.stream_addr, this.liveModel.id, 2, null).doOnNext(new SwitchUrlAction(this.player)).subscribe(new DefaultSubscriber("RoomFragment VideoEvent.PLYAER_SWITCH_URL_EVENT"));
        }

    }

    public void onEventMainThread(BusiPhoneCallEvent event) {
        // Only types 1 and 2 are handled, and the phoning flag changes only while the room manager
        // says the user is in the room.
        if (event.type == 1) {

            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = true;
            }

            // Type 1 releases the player whether or not the user is in the room; type 2 resumes
            // playback only when in the room.
            this.hideControls();
        } else if (event.type == 2) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = false;
                this.resumePlayback2();
            }

        }
    }

    public void onEventMainThread(NetChangeEvent event) {
        // A network change asks for a new address only if the event requests it and a player
        // exists.
        if (event.needSwitch && this.player != null) {
            this.switchStreamUrl();
        }

    }

    public void onEventMainThread(FlagHolder event) {
        if (!event.isEnabled()) {
            this.pausedByCall = true;
        } else if (this.pausedByCall) {

            // With no player or surface yet, the restart stays pending until a later enabled
            // event.
            if (this.player != null && this.surface != null) {
                this.pausedByCall = false;
                this.player.start();
                PKDebugLog.logTrace("xyz:RoomPlayer:onEventMainThread() called with: event = [" + event + "]");
            }
        }

    }

    public void onEventMainThread(NamedFlag event) {
        if (this.roomFragment != null && this.player != null && !TextUtils.isEmpty(event.name)) {
            // While PK is running the event is ignored; otherwise an enabled event switches to the
            // event's name as URL, and a disabled one returns to the model's stream address.
            if (!this.roomFragment.isPkRunning()) {
                try {
                    if (event.enabled) {
                        this.player.switchUrl(event.name, 0, 0L);
                    } else {
                        this.player.switchUrl(this.liveModel.stream_addr, 0, 1L, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void onEventMainThread(DualFlagEvent event) {
        // rightFlag takes precedence: it releases the player and closes the activity; leftFlag
        // only releases the player; with neither set, playback resumes and the surface is
        // reattached unless phoning.
        if (event.rightFlag) {
            this.hideControls();
            if (this.activity != null) {
                this.activity.finish();
            }
        } else if (event.leftFlag) {
            this.hideControls();
        } else {
            this.resumePlayback();
            if (this.player != null && this.surface != null && !RoomManager.ins().isPhoning) {
                this.player.setDisplay(this.surface);
            }
        }

    }

    /**
     * Stored for sendOpenLog, where it takes precedence over the holder's copy.
     */
    public void onEventMainThread(PlayerOpenInfoModel event) {
        this.openInfo = event;
    }

    /**
     * Registers the phone-call and EventBus listeners at once, so pausePlayback has to run for
     * each controller to undo them.
     */
    public RoomPlayerController(Activity activity) {
        this.statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getApplication());
        this.handler = new Handler();
        // Default 720 by 1280 size lets layout run before the player reports real dimensions.
        this.videoWidth = 720;
        this.videoHeight = 1280;
        this.displayWidth = 0;
        this.displayHeight = 0;
        this.liveModel = null;
        this.player = null;
        this.surfaceReady = false;
        this.usesCachedPlayer = false;
        this.firstFrameShown = false;
        this.firstPlayPending = true;
        this.pausedByCall = false;
        this.openReportPending = false;
        this.buffering = false;
        this.openInfo = null;
        this.streamUrl = null;
        this.optimalRoute = false;
        this.audioFadeIn = false;
        this.fullScreenFlag = true;
        this.autoPlay = false;
        // Logs a failed open (status 1) when the stream has not been reported open in time
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                RoomPlayerController.this.handler.removeCallbacks(RoomPlayerController.this.timeoutTask);
                // No failure is logged while the player is buffering or while the fragment reports
                // its exit as blocked; the task runs on the main handler and needs the fragment to
                // be set.
                if (!RoomPlayerController.this.buffering && !RoomPlayerController.this.roomFragment.isExitBlocked()) {
                    RoomPlayerController.this.sendOpenLog(null, 1, false);
                }
            }
        };
        // Registration happens in the constructor, so events can arrive before a model, fragment
        // or texture view has been set.
        this.phoneCallListener = new PhoneCallListener();
        this.phoneCallListener.register();
        EventBus.getDefault().register(this);
        this.destroyed = false;
        this.activity = activity;
        // A surface handed over by LivePlayerManager is reused; if none is waiting, the surface
        // callback creates one later.
        this.surface = LivePlayerManager.takeSurface();
        this.surfaceListener = new SurfaceCallback();
        this.updateDisplaySize(activity);
    }

    /**
     * Applies the result of a new-address request to the player it was created for.
     */
    private static class SwitchUrlAction implements Action1 {
        /**
         * Does not keep the player reachable; if the player has been collected, the response is
         * ignored.
         */
        private WeakReference<VideoPlayer> playerRef;

        @Override
        public void call(Object event) {
            RoomNetManager.LiveAddrResponse addrResponse = (RoomNetManager.LiveAddrResponse) event;
            this.applySwitchUrl(addrResponse);
        }

        SwitchUrlAction(VideoPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        public void applySwitchUrl(RoomNetManager.LiveAddrResponse result) {
            if (this.playerRef != null && this.playerRef.get() != null) {
                VideoPlayer mVideoPlayer = this.playerRef.get();
                // Only a response marked needSwitch changes the stream, and any error from the
                // player is printed and swallowed.
                if (mVideoPlayer != null && result != null && result.needSwitch) {
                    String streamUrl = result.getAddr();

                    try {
                        mVideoPlayer.setSwitchUrlMessage(streamUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private class PlayerEventListener implements VideoEvent.EventListener {

        /**
         * Events are ignored when the player or fragment is missing; every handled event,
         * including ones with no case, is finally passed to the fragment with the full-screen
         * flag.
         */
        @Override
        public void onVideoEvent(int event) {
            if (RoomPlayerController.this.player != null && RoomPlayerController.this.roomFragment != null) {
                int liveUid = RoomPlayerController.this.liveModel != null && RoomPlayerController.this.liveModel.creator != null ? RoomPlayerController.this.liveModel.creator.id : -1;
                String nick = RoomPlayerController.this.liveModel != null && RoomPlayerController.this.liveModel.creator != null ? RoomPlayerController.this.liveModel.creator.nick : "no nick";
                int uId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                switch (event) {
                    // Event 19 restarts the same stream with reset then start, and clears
                    // buffering.
                    case 19:
                        RoomPlayerController.this.buffering = false;
                        if (RoomPlayerController.this.player != null) {
                            RoomPlayerController.this.player.reset();
                            RoomPlayerController.this.player.start();
                        }

                        PKDebugLog.logTrace("xyz:RoomPlayer:STREAM_COMPLETE live_uid=" + liveUid + "     uId=" + uId + "  nick=" + nick + "  mVideoPlayer != null" + (RoomPlayerController.this.player != null));
                        break;
                    case 5:
                        PKDebugLog.logTrace("xyz:RoomPlayer:STREAM_BUFFERING live_uid=" + liveUid + "     uId=" + uId + "  nick=" + nick);
                        break;
                    // Event 6 is the only event that sets buffering, which stops the timeout from
                    // logging a failure.
                    case 6:
                        RoomPlayerController.this.buffering = true;
                        break;
                    case 3:
                    case 4:

                        RoomPlayerController.this.buffering = false;
                        PKDebugLog.logTrace("xyz:RoomPlayer:STREAM_PAUSED||NETWORK_ERROR||STREAM_NO_DATA live_uid=" + liveUid + "     uId=" + uId + "  nick=" + nick);
                        break;
                    case 110:
                        RoomPlayerController.this.buffering = false;
                        PKDebugLog.logTrace("xyz:RoomPlayer:STREAM_PAUSED||NETWORK_ERROR||STREAM_NO_DATA live_uid=" + liveUid + "     uId=" + uId + "  nick=" + nick);
                        break;
                    // Event 502 asks for a new address, subject to the PK and link checks in
                    // switchStreamUrl.
                    case 502:
                        RoomPlayerController.this.switchStreamUrl();
                        break;
                    // Event 602 records the real video size, falling back to 720 or 1280 for any
                    // dimension at or below 0, then lays out the container, shows the video and
                    // reports the open if a surface is ready.
                    case 602:
                        RoomChangeTimer.logFirstFrame();
                        int width = RoomPlayerController.this.player.ijkMediaPlayer.getVideoWidth();
                        int height = RoomPlayerController.this.player.ijkMediaPlayer.getVideoHeight();
                        RoomPlayerController.this.videoWidth = width <= 0 ? 720 : width;
                        RoomPlayerController.this.videoHeight = height <= 0 ? 1280 : height;
                        RoomPlayerController.this.firstFrameShown = true;
                        RoomPlayerController.this.onPageLoaded();
                        RoomPlayerController.this.setPlayerState(1);
                        if (RoomPlayerController.this.surfaceReady) {
                            RoomPlayerController.this.reportPlayerOpenAsync();
                        }

                        PKDebugLog.logTrace("xyz:RoomPlayer:VIDEO_FIRST_RENDERING live_uid=" + liveUid + "     uId=" + uId + "  nick=" + nick);
                }

                RoomPlayerController.this.roomFragment.setScreenState(event, RoomPlayerController.this.fullScreenFlag);
            }
        }
    }

    private class SurfaceCallback implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // An existing surface is kept, so a handed-over surface takes precedence over wrapping
            // the new texture.
            if (surface != null) {
                if (RoomPlayerController.this.surface == null) {
                    RoomPlayerController.this.surface = new Surface(surface);
                }

                RoomPlayerController.this.createPlayerIfNeeded();
                if (RoomPlayerController.this.player != null) {
                    RoomPlayerController.this.player.setDisplay(RoomPlayerController.this.surface);
                }

                // A frame may have been rendered before the surface existed, so the video is shown
                // and the open reported here instead.
                if (RoomPlayerController.this.firstFrameShown) {
                    RoomPlayerController.this.setPlayerState(1);
                    RoomPlayerController.this.reportPlayerOpenAsync();
                }

                RoomPlayerController.this.surfaceReady = true;
                // Ready is set before resuming, so a first frame arriving after this point is
                // reported by event 602.
                if (RoomPlayerController.this.autoPlay) {
                    RoomPlayerController.this.resumePlayback();
                }

                if (RoomPlayerController.this.audioFadeIn && RoomPlayerController.this.player != null) {
                    RoomPlayerController.this.player.setAudioFade(2);
                }

            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // A resize after a cached-player handover sends the pending first open report if a
            // frame is already shown.
            RoomPlayerController.this.surfaceReady = true;
            if (RoomPlayerController.this.openReportPending && RoomPlayerController.this.firstFrameShown) {
                RoomPlayerController.this.setPlayerState(1);
                RoomPlayerController.this.reportPlayerOpenAsync();
            }

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The display is detached before the surface is released, so the player is not left
            // holding a released surface.
            if (RoomPlayerController.this.player != null) {
                RoomPlayerController.this.player.setDisplay((Surface) null);
            }

            if (RoomPlayerController.this.surface != null) {
                RoomPlayerController.this.surface.release();
            }

            RoomPlayerController.this.surface = null;
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    // Stops the player whenever message 3050 is dispatched
    private class PhoneCallListener {
        private final MessageListener listener;

        private PhoneCallListener() {
            this.listener = (what, arg1, arg2, payload) -> {
                this.onPhoneCallEvent(what, arg1, arg2, payload);
            };
        }

        private void register() {
            MessageDispatcher.getInstance().register(3050, this.listener);
        }

        private void unregister() {
            MessageDispatcher.getInstance().unregister(3050, this.listener);
        }

        /**
         * All arguments are ignored; every message received releases the player through
         * hideControls.
         */
        private void onPhoneCallEvent(int what, int arg1, int arg2, Object payload) {
            RoomPlayerController.this.hideControls();
        }

    }
}
