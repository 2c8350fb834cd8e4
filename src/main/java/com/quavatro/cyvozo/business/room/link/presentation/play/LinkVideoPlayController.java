/*
 * Plays one remote link participant's live stream into a TextureView surface through a
 * VideoPlayer, which reports its events back to this controller. startPlayback runs only once
 * SurfaceCallback has supplied a surface and setLinkModel has supplied a model with an address. It
 * then starts the player, a 15-second first-frame timer and a 500 ms voice-power poll that drives
 * the view's breathing indicator. Stall events arm a 90-second no-data timer; when it expires, the
 * player is released and the slot is removed from the presenter one second later. state goes 0
 * after reset, 1 while playing and 2 after pause or stop, and tracking records open time and
 * watched duration.
 */
package com.quavatro.cyvozo.business.room.link.presentation.play;

import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubTime;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class LinkVideoPlayController implements VideoEvent.EventListener {
    private LiveLinkModel linkModel;
    private LinkVideoReceivingView receivingView;
    /**
     * Stays true until the first event 6 arrives and is set back by reset; it gates the open
     * tracking, the 15 s timer and the start of the volume poll.
     */
    private boolean waitingFirstFrame = true;
    private CountDownTimer openTimer;
    private long openStartTime;
    private Surface surface;
    private LinkMainContract.LinkPresenter presenter;
    private VideoPlayer player;
    /**
     * Set only on the first frame and only while the presenter has a pending invite; trackDuration
     * reports nothing while it is 0.
     */
    private long playStartTime = 0;
    /**
     * trackDuration runs only when pause or stopWithDelay leaves state 1, so a second pause does
     * not report the same duration again.
     */
    private int state = 0;
    private String currentUrl;
    // 流超时的信号
    private CountDownTimer noDataTimer;
    private CountDownTimer stopTimer;

    private Subscription powerSubscription;
    private long sessionId;
    private int slotIndex;
    /**
     * Read by the volume poll: while true, breathing is never switched on, but it can still be
     * switched off.
     */
    protected boolean paused;


    public LinkVideoPlayController(LinkVideoReceivingView view, int volumeIndex, long sessionId) {
        this.receivingView = view;
        this.slotIndex = volumeIndex;
        this.sessionId = sessionId;
    }

    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLinkModel(LiveLinkModel linkModel) {
        this.linkModel = linkModel;
    }

    /**
     * Marks the controller as playing and asks the presenter to unmute this user's slot;
     * startPlayback calls it whenever it is not doing a forced restart.
     */
    private void resetOpenTimer() {
        state = 1;
        if (presenter != null) {
            presenter.unmuteSlot(getUserId());
        }
    }

    /**
     * Returns early without a surface or an address; force lets a playing controller restart, for
     * example on a new linkModel.addr.
     */
    public void startPlayback(boolean force) {
        if (isPlaying() && !force) {
            return;
        }
        if (surface == null) {
            return;
        }
        if (linkModel == null || TextUtils.isEmpty(linkModel.addr)) {
            return;
        }


        // On a forced restart the old player is released and nulled, so the following initPlayer
        // builds a fresh one for the new address.
        if (isPlaying() && force) {
            // 播放状态且强制播放则停止当前播放准备切换播放地址
            stopPlayer();
        } else {
            resetOpenTimer();
        }
        initPlayer();
        currentUrl = linkModel.addr;
        player.setStreamUrl(linkModel.addr, false, slotIndex, sessionId, false);
        player.start();
        state = 1;
        // If no frame arrives within 15 s, trackOpen(0) records a failed open. If event 6 comes
        // first, it cancels this timer, so a frame at start+3000 ms is recorded as status 1 with a
        // duration of 3000.
        if (waitingFirstFrame) {
            openStartTime = System.currentTimeMillis();

            if (openTimer != null) {
                openTimer.cancel();
            }
            openTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (waitingFirstFrame) {
                        trackOpen(0);
                    }
                }
            };
            openTimer.start();
            // Started only before the first frame, so a forced restart after the first frame
            // leaves the existing subscription running.
            startVolumePolling();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * stopPlayer nulls the player, so resuming needs startPlayback, which builds a new one.
     */
    public void pause() {
        stopPlayer();
        if (state == 1) {
            trackDuration();
        }
        state = 2;
    }

    /**
     * reset clears linkModel, so afterwards getUserId returns -1 and startPlayback returns early
     * until setLinkModel is called again.
     */
    public void release() {
        if (powerSubscription != null && !powerSubscription.isUnsubscribed()) {
            powerSubscription.unsubscribe();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        reset();
    }

    /**
     * Leaves surface, player and powerSubscription untouched; callers handle those themselves.
     */
    private void reset() {
        linkModel = null;
        waitingFirstFrame = true;
        if (openTimer != null) {
            openTimer.cancel();
            openTimer = null;
        }
        if (noDataTimer != null) {
            noDataTimer.cancel();
            noDataTimer = null;
        }
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        playStartTime = 0;
        state = 0;
    }

    /**
     * removeSlot must come before reset, because getUserId reads linkModel, which reset clears.
     */
    private void handleStop() {
        if (presenter != null) {
            presenter.removeSlot(getUserId());
        }
        reset();
    }

    private void scheduleStop() {
        stopWithDelay();
    }

    /**
     * The player is released at once and the slot is removed after 1 s. A second call within that
     * second cancels the first timer, so removeSlot runs once.
     */
    public void stopWithDelay() {
        stopPlayer();
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        stopTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                handleStop();
            }
        };
        stopTimer.start();
        if (state == 1) {
            trackDuration();
        }
        state = 2;
    }

    /**
     * Reports elapsed ms since the first frame: start at 10000 and now 70000 gives "60000". It is
     * skipped without a pending invite or a recorded start.
     */
    private void trackDuration() {
        if (presenter != null && linkModel != null && presenter.hasPendingInvite()) {
            if (playStartTime <= 0) {
                return;
            }
            String duration = Long.toString(playStartTime == 0 ? 0 : System.currentTimeMillis() - playStartTime);
            TrackLianmaiSubTime mode = new TrackLianmaiSubTime();
            mode.live_uid = Integer.toString(presenter.getLinkCount());
            mode.suid = Integer.toString(linkModel.getLinkUserId());
            mode.addr = linkModel.addr;
            mode.duration_ms = duration;
            RoomTracker.track(mode);
        }
    }

    /**
     * stop is called only while playing, but release always runs; nulling the player makes
     * isPlaying false.
     */
    private void stopPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * An existing player is kept. Otherwise the plain constructor is used when there is no
     * presenter or an invite is pending, else one given getUserId()+1 (user 42 gives 43) and 1L.
     */
    private void initPlayer() {
        if (player == null) {
            if (presenter == null || presenter.hasPendingInvite()) {
                player = new VideoPlayer(AppContext.getContext());
            } else {
                player = new VideoPlayer(AppContext.getContext(), getUserId() + 1, 1L);
            }
        }
        // Clears whatever display the player held before binding the current surface.
        player.setDisplay((Surface) null);
        player.setDisplay(surface);
        player.setEventListener(this);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }


    private void startVolumePolling() {
        if (powerSubscription != null && !powerSubscription.isUnsubscribed()) {
            powerSubscription.unsubscribe();
        }
        // Ticks every 500 ms starting immediately; ticks the main thread cannot keep up with are
        // dropped, and the view is updated on the main thread.
        powerSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable.fillInStackTrace() != null) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onNext(Object tick) {
                updateBreathing((Long) tick);
            }


            public void updateBreathing(Long sn) {
                if (player != null) {
                    // Power above 50 turns breathing on, unless paused; otherwise it turns off.
                    // With no player nothing changes, so the indicator keeps its last value.
                    if (player.getVoicePower() > 50) {
                        if (!paused) {
                            receivingView.setBreathing(true);
                        }
                    } else {
                        receivingView.setBreathing(false);
                    }
                }
            }
        });
    }

    /**
     * Must be set as the TextureView's listener; until onSurfaceTextureAvailable runs, surface is
     * null and startPlayback does nothing.
     */
    public class SurfaceCallback implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            // The surface is stored even without a model, so a later startPlayback can use it.
            LinkVideoPlayController.this.surface = new Surface(surface);
            if (linkModel == null || TextUtils.isEmpty(linkModel.addr)) {
                return;
            }
            if (player != null) {
                player.setDisplay(LinkVideoPlayController.this.surface);
            }
            // If a player is already playing, it has just been rebound to the new surface and this
            // call returns early.
            startPlayback(false);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Detaches the player before releasing the Surface wrapper. Returning true lets the
            // TextureView release the SurfaceTexture itself, and playback continues with no
            // display.
            if (player != null) {
                player.setDisplay((Surface) null);
            }
            if (LinkVideoPlayController.this.surface != null) {
                LinkVideoPlayController.this.surface.release();
                LinkVideoPlayController.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    private String getLinkAddr() {
        return linkModel == null ? null : linkModel.addr;
    }

    @Override
    public void onVideoEvent(int what) {
        // Snapshot of the address last passed to setStreamUrl, used only for logging.
        String url = currentUrl;
        switch (what) {
            // Events 110, 4, 3 and 5 each restart the no-data timer, pushing its deadline back 90
            // s; event 6 cancels it.
            case 110:
                IKLog.info("LinkVideoPlayController STREAM_NO_DATA url:  %s", url);
                startNoDataTimer();
                break;
            case 6:
                // Only the first event 6 ends the open measurement; trackOpen must run before the
                // flag is cleared below, because it checks that flag.
                if (waitingFirstFrame) {
                    if (openTimer != null) {
                        openTimer.cancel();
                        openTimer = null;
                    }
                    trackOpen(1);
                    if (presenter != null && linkModel != null && presenter.hasPendingInvite()) {
                        playStartTime = System.currentTimeMillis();
                    }
                }
                waitingFirstFrame = false;

                // Runs on every event 6, not only the first, so later size changes reach the view.
                if (receivingView != null && player != null) {
                    receivingView.setDefaultHeadVisible(false);
                    int videoWidth = player.ijkMediaPlayer.getVideoWidth();
                    int videoHeight = player.ijkMediaPlayer.getVideoHeight();
                    receivingView.setVideoSize(videoWidth, videoHeight);
                }
                IKLog.info("LinkVideoPlayController STREAM_CONTINUE  url:  %s", url);
                cancelNoDataTimer();
                break;
            case 4:
                IKLog.info("LinkVideoPlayController STREAM_PAUSED  url:  %s", url);
                startNoDataTimer();
                break;
            case 3:
                IKLog.info("LinkVideoPlayController NETWORK_ERROR url:  %s", url);
                startNoDataTimer();
                break;
            case 5:
                IKLog.info("LinkVideoPlayController STREAM_BUFFERING  url:  %s", url);
                startNoDataTimer();
                break;
            default:
                break;
        }
    }

    /**
     * If no event 6 arrives within 90 s, the presenter gets applyLinkModel when an invite is
     * pending, and scheduleStop removes the slot about 1 s later, about 91 s after the last stall
     * event.
     */
    private void startNoDataTimer() {
        if (noDataTimer != null) {
            noDataTimer.cancel();
        }
        noDataTimer = new CountDownTimer(1000 * 90, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (presenter != null && linkModel != null && presenter.hasPendingInvite()) {
                    presenter.applyLinkModel(linkModel);
                }
                scheduleStop();
            }
        };
        noDataTimer.start();
    }

    private void cancelNoDataTimer() {
        if (noDataTimer != null) {
            noDataTimer.cancel();
            noDataTimer = null;
        }
    }

    public int getUserId() {
        // -1 when no model is set.
        return linkModel != null ? linkModel.user.id : -1;
    }

    /**
     * Only counts while waiting for the first frame. It is skipped when the presenter has no link
     * address, the model has no address, or the duration is not positive; status is 1 on the first
     * frame and 0 on the 15 s timeout.
     */
    private void trackOpen(int status) {
        if (waitingFirstFrame) {
            long duration = System.currentTimeMillis() - openStartTime;
            String liveId = presenter == null ? null : presenter.getLinkAddr();
            String addr = getLinkAddr();
            if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(addr) && duration > 0) {
                TrackLianmaiSubOpen mode = new TrackLianmaiSubOpen();
                mode.live_id = liveId;
                mode.addr = addr;
                mode.duration_ms = Long.toString(duration);
                mode.status = Integer.toString(status);
                RoomTracker.track(mode);
            }
        }
    }

    //切换播放地址
    public void switchStreamUrl(String streamUrl) {
        // Changes the address on the running player without rebuilding it, unlike
        // startPlayback(true). It does nothing without a player or URL and logs any exception.
        // currentUrl is not updated, so later event logs show the earlier address.
        try {
            if (player != null && player.ijkMediaPlayer != null
                    && !TextUtils.isEmpty(streamUrl)) {
                player.switchUrl(streamUrl, 0, 0);
                IKLog.info("BaseLinkObserver_LinkPlayController", "slot = " + getUserId() + " linkVideoStreamUpdate SwitchUrl = " + streamUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
