/*
 * Plays a PK receiving stream in a VideoPlayer that renders into a TextureView surface, and
 * watches it for stalls. The URL arrives through onPlayerError. Playback starts in
 * onPlayerBuffering, called directly or by SurfaceListener once a surface exists, and
 * onPlayerPrepared stops everything and resets state. PlayerEventHandler turns player events into
 * a 90-second no-stream countdown that releases the player when it expires, sizes the play view,
 * and, when reporting is enabled, reports either the first-render time or a failed open after 10
 * seconds without readiness.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowPlayView;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import rx.subscriptions.CompositeSubscription;

import java.lang.ref.WeakReference;

/**
 * pk接收流播放器
 */
public class PkReceiverPresenter implements PkPlayerContract.PkPlayerCallback {

    private VideoPlayer player;
    private Surface surface;
    private String streamUrl;
    private RoomPkWindowPlayView playView;

    private CountDownTimer noStreamTimer;
    /**
     * Read only by the countdown's tick log; set false when the video becomes ready and back to
     * true on reset.
     */
    private boolean firstLoading = true;
    /**
     * Set by player event 6 and cleared by resetState; the delayed report reads it to decide
     * whether opening failed.
     */
    private boolean videoReady;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /* analytics */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both the success report and the delayed failure report measure elapsed time from this value.
     */
    private long playStartTime; // 播放开始时间
    private int hostId;
    private long enterTime;
    private boolean reportEnabled;
    /**
     * Runs 10 seconds after a start; if the video is still not ready, it reports error type 1 with
     * the elapsed time, normally about 10000 ms.
     */
    private Runnable reportRunnable = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(reportRunnable);
            if (!videoReady && reportEnabled) {
                reportPlayEvent(1, System.currentTimeMillis() - playStartTime);
            }
        }
    };

    public PkReceiverPresenter(RoomPkWindowPlayView roomPkWindowPlayView, int hostId, long enterTime, boolean isForAnchor) {
        this.playView = roomPkWindowPlayView;
        this.hostId = hostId;
        this.enterTime = enterTime;
        // The isForAnchor flag becomes reportEnabled, which gates every play report.
        this.reportEnabled = isForAnchor;
    }

    /**
     * 设置流地址
     */
    @Override
    public void onPlayerError(String stream) {
        IKLog.info("lhq:RoomPkReceivePresenter:setStream: " + stream);
        // Only stores the URL; nothing plays until onPlayerBuffering runs or a surface arrives.
        this.streamUrl = stream;
    }

    /**
     * 静音控制
     */
    @Override
    public void onPlayerMuted(boolean mute) {
        if (player != null) {
            player.setAudioMute(mute);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void onPlayerBuffering(boolean error) {
        PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:play()   mStream : " + ObjectDescriber.toSafeString(streamUrl));
        // Returns when already playing with no surface and no error. If playing with a surface and
        // no error, execution continues: createPlayer keeps the existing player, and the URL is
        // set and started again on it.
        if (isPlaying() && !error && surface == null) {
            return;
        }
        if (!PkFlags.isActive()) {
            return;
        }
        if (!TextUtils.isEmpty(streamUrl)) {
            // On an error retry the old player is released first, so createPlayer below builds a
            // fresh one.
            if (isPlaying() && error) {
                stopPlayer2();
            }
            createPlayer();
            player.setStreamUrl(streamUrl, false, hostId, enterTime, false);
            player.start();
            IKLog.info("lhq:RoomPkReceiverPresenter:play()", "hostId=" + hostId + " enterTime=" + enterTime);
            /* analytics */
            if (reportEnabled) {
                // Each start resets the clock and re-arms the 10 * 1000 = 10000 ms failure report,
                // dropping any earlier pending one.
                playStartTime = System.currentTimeMillis();
                handler.removeCallbacks(reportRunnable);
                handler.postDelayed(reportRunnable, 10 * 1000);
            }
        }
    }


    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 关闭播放器的逻辑
     */
    public void stop2() {
        PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:stop()");

        stopPlayer2();
        resetState();
    }

    @Override
    public void onPlayerPrepared() {
        // The player is stopped and released before subscriptions are cleared; clear()
        // unsubscribes everything but leaves the composite usable.
        stop2();

        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    private void resetState() {
        // Resetting both flags and dropping both timers means no countdown expiry or delayed
        // report fires after a stop.
        firstLoading = true;
        videoReady = false;

        if (noStreamTimer != null) {
            noStreamTimer.cancel();
            noStreamTimer = null;
        }

        handler.removeCallbacks(reportRunnable);
    }

    /**
     * 处理播放器无流的逻辑
     */
    public void onNoStreamTimeout() {
        // Only the player is released; the flags stay as they are, and a later onPlayerBuffering
        // creates a new player.
        stopPlayer2();
    }

    /**
     * 关闭播放器
     */
    private void stopPlayer2() {
        // With no player this does nothing. Afterwards player is null, so isPlaying() returns
        // false and createPlayer builds a new instance.
        if (player != null) {
            PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:stopPlayer()");
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 创建播放器对象
     */
    private void createPlayer() {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext());
            // The display is reset to null before the current surface is attached, and that
            // surface may itself be null until SurfaceListener supplies one.
            player.setDisplay((Surface) null);
            player.setDisplay(surface);
            player.setEventListener(null);
            player.setEventListener(new PlayerEventHandler(this));
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        }
    }

    /**
     * 报告播放器数据
     */
    private void reportPlayEvent(int errorType, long duration) {
        if (TextUtils.isEmpty(streamUrl)) {
            return;
        }
        String stream = streamUrl;
        Uri uri = Uri.parse(stream);
        // The host and last path segment come from the parsed URL and are sent with the full URL,
        // the duration and the error type: 0 on first render, 1 from the delayed check.
        LiveTrackLogger.reportPkStreamOpen(uri.getLastPathSegment(), stream, duration, errorType, uri.getHost());
    }

    /**
     * Static with a WeakReference so the player's listener does not keep the presenter reachable;
     * each case fetches and null-checks the presenter before acting, and unlisted event codes are
     * ignored.
     */
    private static class PlayerEventHandler implements VideoEvent.EventListener {

        private final WeakReference<PkReceiverPresenter> presenterRef;

        public PlayerEventHandler(PkReceiverPresenter presenter) {
            this.presenterRef = new WeakReference(presenter);
        }

        @Override
        public void onVideoEvent(int event) {
            switch (event) {
                // Events 3, 4, 5 and 110 all restart the no-stream countdown, so each one gives
                // the stream another full 90 seconds.
                case 3:
                case 4:
                    PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:"
                            + (event == 3 ? "NETWORK_ERROR" : "STREAM_PAUSED"));
                    PkReceiverPresenter pp = presenterRef.get();
                    if (pp != null) {
                        pp.startNoStreamCountdown();
                    }
                    break;
                case 602:
                    PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:VIDEO_FIRST_RENDERING");
                    PkReceiverPresenter presenter = presenterRef.get();
                    if (presenter != null) {
                        // Reports success (type 0) and removes the pending failure report, so for
                        // one start the two reports cannot both fire.
                        if (presenter.reportEnabled) {
                            long duration = System.currentTimeMillis() - presenter.playStartTime;
                            presenter.handler.removeCallbacks(presenter.reportRunnable);
                            presenter.reportPlayEvent(0, duration);
                        }
                        if (presenter.playView != null) {
                            presenter.playView.setVideoSize(0, 0);
                        }
                    }
                    break;
                case 5:
                    PkReceiverPresenter p = presenterRef.get();
                    if (p != null) {
                        p.startNoStreamCountdown();
                    }
                    break;
                case 6:
                    PkReceiverPresenter rpp = presenterRef.get();
                    if (rpp != null) {
                        rpp.firstLoading = false;
                        rpp.videoReady = true;
                        if (rpp.playView != null && rpp.player != null) {
                            // Falls back to 720 x 1280 for any non-positive dimension; for
                            // example, a reported 0 x 960 becomes 720 x 960.
                            int width = rpp.player.ijkMediaPlayer.getVideoWidth();
                            int height = rpp.player.ijkMediaPlayer.getVideoHeight();

                            rpp.playView.setVideoSize(width > 0 ? width : 720, height > 0 ? height : 1280);
                        }
                        rpp.cancelNoStreamCountdown();
                    }
                    break;
                case 110:
                    PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:STREAM_NO_DATA");
                    PkReceiverPresenter pkReceiverPresenter = presenterRef.get();
                    if (pkReceiverPresenter != null) {
                        pkReceiverPresenter.startNoStreamCountdown();
                    }
                    break;
            }
        }
    }

    private void startNoStreamCountdown() {

        if (noStreamTimer != null) {
            noStreamTimer.cancel();
        }

        // 90 * 1000 = 90000 ms in total with a tick every 1000 ms. Ticks only log, and onFinish
        // releases the player through onNoStreamTimeout.
        noStreamTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:startCountDownForNoStream:onTick() millisUntilFinished=" + millisUntilFinished + "" +
                        "  isFirstLoading=" + firstLoading);
            }

            @Override
            public void onFinish() {
                PKDebugLog.logTrace("lhq:RoomPkReceiverPresenter:startCountDownForNoStream:onFinish()");
                onNoStreamTimeout();
            }
        };
        noStreamTimer.start();
    }

    private void cancelNoStreamCountdown() {

        if (noStreamTimer != null) {
            noStreamTimer.cancel();
            noStreamTimer = null;
        }
    }

    /**
     * surface回调
     */
    public class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (surfaceTexture == null) {
                return;
            }
            // The surface is stored even without a URL, so that createPlayer can attach it when
            // playback starts later.
            surface = new Surface(surfaceTexture);

            if (TextUtils.isEmpty(streamUrl)) {
                return;
            }

            if (player != null) {
                player.setDisplay(surface);
            }
            // Because a surface is now set, the first guard in onPlayerBuffering no longer returns
            // for a playing player, and the stream is set and started again on it.
            onPlayerBuffering(false);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (surface != null) {
                surface.release();
            }
            // With the field cleared, createPlayer attaches no surface until a new texture becomes
            // available.
            surface = null;

            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }
}
