/*
 * Plays one link slot's live video stream. It starts only once a SocialLiveLinkModel address and a
 * Surface from the nested SurfaceTextureHandler are both present. Player callbacks reach
 * onVideoEvent, where stall-type events arm a 90-second timer. When that timer expires, the player
 * is released and a one-second end timer then asks the presenter to mute the slot and resets all
 * state. The first rendered frame cancels a 15-second open timer and records an open-time event,
 * and pause or scheduleEnd record watched duration for audience users. A separate 500 ms poll of
 * voice power drives the receiving view's speaking indicator.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.play;

import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubOpen;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLianmaiSubTime;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LinkVideoPlayController2 implements VideoEvent.EventListener {

    private VideoPlayer player;
    private String currentUrl;
    private SocialLiveLinkModel linkModel;
    /**
     * Stays true from reset until the first code-6 event; it gates both the open report and the
     * start of the duration clock.
     */
    private boolean waitingFirstFrame = true;
    private Surface surface;
    /**
     * Zero means no first frame was seen for an audience user, so reportPlayTime sends nothing.
     */
    private long playStartTime = 0;
    private CountDownTimer firstFrameTimer;
    private long startTime;
    private LinkContract.LinkPresenter listener;
    private CountDownTimer timeoutTimer;
    private CountDownTimer endTimer;
    /**
     * STATE_PLAY is set on each start. pause and scheduleEnd report duration only when leaving
     * STATE_PLAY, then move to STATE_RELEASED, so one play period is reported once.
     */
    private static final int STATE_INIT = 0; // 初始状态
    public static final int STATE_PLAY = 1; //开启播放
    private static final int STATE_RELEASED = 2; // 暂停
    private int state = STATE_INIT;
    private SocialLinkVideoReceivingView receivingView;
    private int position;
    private long sessionId;
    private Subscription subscription;
    protected boolean speaking;

    public LinkVideoPlayController2(SocialLinkVideoReceivingView receivingView, int position, long sessionId) {
        this.receivingView = receivingView;
        this.position = position;
        this.sessionId = sessionId;
    }


    public void setListener(LinkContract.LinkPresenter listener) {
        this.listener = listener;
    }

    public void setLinkModel(SocialLiveLinkModel linkModel) {
        this.linkModel = linkModel;
    }


    private void notifyWaiting() {
        state = STATE_PLAY;
        if (listener != null)
            listener.kickSlot(getUserId());
    }

    /**
     * 开始播放
     *
     * @param forceReconnect 是否强制重连
     */
    public void startPlayback(boolean forceReconnect) {
        // A playing player is kept unless a reconnect is forced. Without a surface or a non-empty
        // address nothing starts; the surface handler calls this again when a texture appears.
        if (isPlaying() && !forceReconnect)
            return;
        if (surface == null)
            return;
        if (linkModel == null || TextUtils.isEmpty(linkModel.addr))
            return;
        // A forced reconnect tears down the running player so initPlayer builds a new one; every
        // other start first goes through notifyWaiting.
        if (isPlaying() && forceReconnect) {
            releasePlayer();
        } else {
            notifyWaiting();
        }
        initPlayer();
        currentUrl = linkModel.addr;
        player.setStreamUrl(linkModel.addr, false, position, sessionId, false);
        player.start();
        state = STATE_PLAY;
        // The open timer is armed only while no frame has been seen since the last reset. If 15
        // seconds pass first, reportOpen(0) records a failed open measured from startTime.
        if (waitingFirstFrame) {
            startTime = System.currentTimeMillis();
            if (firstFrameTimer != null)
                firstFrameTimer.cancel();
            firstFrameTimer = new CountDownTimer(15 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (waitingFirstFrame)
                        reportOpen(0);
                }
            };
            firstFrameTimer.start();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Unlike release, this keeps linkModel and waitingFirstFrame, so a later startPlayback can
     * resume on the same address.
     */
    public void pause() {
        releasePlayer();
        if (state == STATE_PLAY)
            reportPlayTime();
        state = STATE_RELEASED;
    }

    /**
     * Full teardown: stops voice polling, releases the player, and reset clears the model and all
     * three timers, returning to STATE_INIT.
     */
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        if (player != null) {
            player.release();
            player = null;
        }
        reset();
    }

    private void reset() {
        linkModel = null;
        waitingFirstFrame = true;
        if (firstFrameTimer != null) {
            firstFrameTimer.cancel();
            firstFrameTimer = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }
        playStartTime = 0;
        state = STATE_INIT;
    }

    /**
     * The user id is read before reset clears linkModel; swapping these two steps would send -1 to
     * muteSlot.
     */
    private void notifyTimeout() {
        if (listener != null)
            listener.muteSlot(getUserId());
        reset();
    }

    private void handleStreamTimeout() {
        scheduleEnd();
    }

    /**
     * Releases the player at once and defers notifyTimeout by one second, replacing any pending
     * end timer. The 90-second stall timeout ends a slot through this same path.
     */
    public void scheduleEnd() {
        releasePlayer();
        if (endTimer != null)
            endTimer.cancel();
        endTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                notifyTimeout();
            }
        };
        endTimer.start();
        if (state == STATE_PLAY)
            reportPlayTime();
        state = STATE_RELEASED;
    }

    /**
     * Reports only for audience users with a bound model and a first-frame start time. For
     * example, a start at 1000 ms and a report at 6500 ms give duration_ms "5500"; live_uid
     * carries the presenter's link count.
     */
    private void reportPlayTime() {
        if (listener == null || linkModel == null || !listener.isAudience())
            return;
        if (playStartTime <= 0)
            return;
        long duration = playStartTime == 0 ? 0 : System.currentTimeMillis() - playStartTime;
        String playTime = Long.toString(duration);
        TrackLianmaiSubTime track = new TrackLianmaiSubTime();
        track.live_uid = Integer.toString(listener.getLinkCount());
        track.suid = Integer.toString(linkModel.getLinkUserId());
        track.addr = linkModel.addr;
        track.duration_ms = playTime;
        RoomTracker.track(track);
    }

    /**
     * Stops the player only if it is playing, then releases it and clears the field so initPlayer
     * constructs a fresh instance.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * An existing player is reused. Otherwise a non-audience presenter gets the three-argument
     * constructor with getUserId() + 1 and 1, and an audience user or a missing listener gets the
     * context-only one.
     */
    private void initPlayer() {
        if (player == null) {
            if (listener != null && !listener.isAudience())
                player = new VideoPlayer(AppContext.getContext(), getUserId() + 1,1);
            else
                player = new VideoPlayer(AppContext.getContext());
        }
        // The display is cleared before the current surface is attached, and the listener is set
        // on every init so events keep reaching onVideoEvent.
        player.setDisplay((Surface) null);
        player.setDisplay(surface);
        player.setEventListener(this);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    public void stopVoiceMonitor() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * Unsubscribes any earlier poll so at most one runs. Ticks start immediately and repeat every
     * 500 ms on the main thread, and they are dropped if the main thread falls behind.
     */
    public void startVoiceMonitor() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null)
                            e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (player == null)
                            return;
                        // Voice power above 50 turns the indicator on unless speaking is set; 50
                        // or below turns it off.
                        if (player.getVoicePower() > 50) {
                            if (!speaking)
                                receivingView.setAudioSpeaking(true);
                        } else {
                            receivingView.setAudioSpeaking(false);
                        }
                    }
                });
    }

    /**
     * Connects a TextureView to this controller: an available texture becomes the Surface that
     * playback needs, and a destroyed one is detached and released.
     */
    public class SurfaceTextureHandler implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (surface == null) {
                return;
            }
            // The surface is stored before the model check, so a later startPlayback after
            // setLinkModel can still use it.
            LinkVideoPlayController2.this.surface = new Surface(surface);
            if (linkModel == null || TextUtils.isEmpty(linkModel.addr)) {
                return;
            }
            // An existing player is pointed at the new surface, because startPlayback returns
            // early when it is already playing without a forced reconnect.
            if (player != null) {
                player.setDisplay(LinkVideoPlayController2.this.surface);
            }
            startPlayback(false);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (player != null) {
                player.setDisplay((Surface) null);
            }
            if (LinkVideoPlayController2.this.surface != null) {
                LinkVideoPlayController2.this.surface.release();
                LinkVideoPlayController2.this.surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself, since no
            // rendering follows here.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    private String getLinkAddress() {
        if (linkModel == null)
            return null;
        return linkModel.addr;
    }

    /**
     * Codes 110, 4, 3 and 5, logged as no-data, paused, network error and buffering, each restart
     * the 90-second timeout. Code 6, logged as stream continue, is treated as frames arriving and
     * cancels it.
     */
    @Override
    public void onVideoEvent(int msg) {
        switch (msg) {
            case 110:
                IKLog.info("LinkVideoPlayController STREAM_NO_DATA url:  %s", currentUrl);
                startTimeoutTimer();
                break;
            case 6:
                // Only the first code-6 event after a reset cancels the open timer, reports status
                // 1 and, for audience users, starts the duration clock.
                if (waitingFirstFrame) {
                    if (firstFrameTimer != null) {
                        firstFrameTimer.cancel();
                        firstFrameTimer = null;
                    }
                    if (listener != null)
                        reportOpen(1);
                    if (listener != null && linkModel != null && listener.isAudience())
                        playStartTime = System.currentTimeMillis();
                }
                // Cleared only after reportOpen, because reportOpen does nothing once this flag is
                // false.
                waitingFirstFrame = false;
                // Each code-6 event resizes the view to the decoded video's current width and
                // height.
                if (receivingView != null && player != null) {
                    receivingView.setVoiceActive(false);
                    int width = player.ijkMediaPlayer.getVideoWidth();
                    int height = player.ijkMediaPlayer.getVideoHeight();
                    receivingView.updateTextureSize(width, height);

                }
                IKLog.info("LinkVideoPlayController STREAM_CONTINUE  url:  %s", currentUrl);
                cancelTimeoutTimer();
                break;
            case 4:
                IKLog.info("LinkVideoPlayController STREAM_PAUSED  url:  %s", currentUrl);
                startTimeoutTimer();
                break;
            case 3:
                IKLog.info("LinkVideoPlayController NETWORK_ERROR url:  %s", currentUrl);
                startTimeoutTimer();
                break;
            case 5:
                IKLog.info("LinkVideoPlayController STREAM_BUFFERING  url:  %s", currentUrl);
                startTimeoutTimer();
                break;
            default:
                break;
        }
    }

    void setMuted(boolean mute) {
        if (player != null) {
            player.setAudioMute(mute);
        }
    }

    /**
     * A restart replaces any running timer, so the 90 seconds count from the latest stall event.
     * On expiry an audience user's model goes to addLink before the end sequence begins.
     */
    private void startTimeoutTimer() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        // 90s无数据处理
        timeoutTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (LinkVideoPlayController2.this.listener != null &&
                        linkModel != null &&
                        listener.isAudience())
                    listener.addLink(linkModel);
                handleStreamTimeout();
            }
        };
        timeoutTimer.start();
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Applies the mute only when op_uid matches this slot's user; mute == 1 mutes, and any other
     * value unmutes.
     */
    void onMuteMessage(SocialMuteMessage msg) {
        if (msg == null)
            return;
        if (msg.op_uid == getUserId() && player != null)
            player.setAudioMute(msg.mute == 1);
    }

    /**
     * Returns -1 when no model is bound, for example after reset.
     */
    public int getUserId() {
        return linkModel == null ? -1 : linkModel.user.id;
    }

    /**
     * Cost runs from startTime, set in startPlayback, and the report is skipped when the link id
     * or address is empty or the cost is not positive. For example, a start at 10000 ms and a
     * frame at 11200 ms give duration_ms "1200".
     */
    private void reportOpen(int status) {
        if (waitingFirstFrame) {
            long cost = System.currentTimeMillis() - startTime;
            String linkId = listener.getLinkId();
            String linkAddr = getLinkAddress();
            if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(linkAddr) || cost <= 0)
                return;
            TrackLianmaiSubOpen trackOpen = new TrackLianmaiSubOpen();
            trackOpen.live_id = linkId;
            trackOpen.addr = linkAddr;
            trackOpen.duration_ms = Long.toString(cost);
            trackOpen.status = Integer.toString(status);
            RoomTracker.track(trackOpen);
        }
    }

    /**
     * Switches only when both the player and its ijkMediaPlayer exist and url is non-empty, and
     * any exception is printed rather than thrown. currentUrl keeps the address set by
     * startPlayback.
     */
    public void switchStreamUrl(String url) {
        try {
            if (player != null && player.ijkMediaPlayer != null && !TextUtils.isEmpty(url)) {
                player.switchUrl(url, 0, 0);
                IKLog.info("BaseLinkObserver_LinkPlayController", "slot = " + getUserId() + " linkVideoStreamUpdate SwitchUrl = " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
