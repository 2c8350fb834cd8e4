/*
 * Plays one linked guest's live stream through a VideoPlayer and sends open and play-time tracking
 * events. startPlayback builds the player from the link model's address and, until a first frame
 * is seen, arms a 15-second first-frame timer and a voice poll. onVideoEvent cancels that timer on
 * event 6 and arms a 90-second stall timer on events 3, 4, 5 and 110. When the stall timer fires,
 * scheduleEnd releases the player and a one-second end timer calls endLink, which mutes the slot
 * through the presenter and clears state. setLinkModel must run first, since startPlayback does
 * nothing without a model.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.play;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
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

public class LinkVideoPlayController implements VideoEvent.EventListener {
    private Subscription subscription;
    private CountDownTimer stallTimer;
    private SocialLiveLinkModel linkModel;

    /**
     * Set when the first frame arrives for an audience presenter. Zero means no first frame yet,
     * and reportPlayTime then sends nothing.
     */
    private long playStartTime = 0;
    /**
     * Moment startPlayback began waiting for the first frame; reportOpen subtracts it to get the
     * open delay.
     */
    private long startTime;

    private LinkContract.LinkPresenter presenter;
    private VideoPlayer player;

    private CountDownTimer firstFrameTimer;

    /**
     * Written by SocialLinkAudioReceivingView.onMute. While true, the voice poll never switches
     * the speaking state on, but it can still switch it off.
     */
    public boolean muted;
    private int slot;
    private long linkId;
    private SocialLinkAudioReceivingView audioView;

    private static final int STATE_INIT = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_STOP = 2;
    /**
     * Only STATE_PLAYING makes pause and scheduleEnd report play time before they move to
     * STATE_STOP. resetState returns it to STATE_INIT.
     */
    private int state = STATE_INIT;

    private CountDownTimer endTimer;
    /**
     * Used only in log lines.
     */
    private String currentUrl;

    public LinkVideoPlayController(SocialLinkAudioReceivingView audioView, int slot, long linkId) {
        this.audioView = audioView;
        this.slot = slot;
        this.linkId = linkId;
    }

    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLinkModel(SocialLiveLinkModel linkModel) {
        this.linkModel = linkModel;
    }

    /**
     * True from construction or resetState until the first event 6. While true, startPlayback arms
     * the first-frame timer and reportOpen may send.
     */
    private boolean waitingFirstFrame = true;

    private void kickUser() {
        state = STATE_PLAYING;
        if (presenter != null) {
            presenter.kickSlot(getUserId());
        }
    }

    /**
     * With isRestart false, an already playing controller is left untouched. With isRestart true
     * and a live player, only the stream is reconnected and the kick is skipped. Nothing happens
     * without a model holding a non-empty addr.
     */
    public void startPlayback(boolean isRestart) {
        if (isPlaying() && !isRestart) return; //已经播放，而且不是重新连接

        if (linkModel == null) return;
        if (TextUtils.isEmpty(linkModel.addr))
            return;

        //如果不是重新连接，才踢人
        if (isPlaying() && isRestart) {//如果已经在播放，则只是重新连接流
            releasePlayer();//这里只是重新连流
        } else {
            kickUser();
        }

        // A player is built only when none exists; otherwise the current one is reconfigured and
        // gets the new URL.
        initPlayer();
        currentUrl = linkModel.addr;
        player.setStreamUrl(linkModel.addr, false, this.slot, this.linkId, false);
        player.start();

        state = STATE_PLAYING;

        // After the first frame, a restart arms neither timer, and the voice subscription already
        // running keeps polling the new player.
        if (waitingFirstFrame) {
            startTime = System.currentTimeMillis();
            if (firstFrameTimer != null) firstFrameTimer.cancel();
            // If no event 6 arrives within 15 s, the open is reported with status 0. Event 6
            // cancels this timer and reports status 1 instead.
            firstFrameTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (waitingFirstFrame) {
                        reportOpen(0);
                    }
                }
            };
            firstFrameTimer.start();
            startVoiceMonitor();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Frees the player but keeps linkModel, so a later startPlayback can start again with the same
     * model.
     */
    public void pause() {
        releasePlayer();
        if (state == STATE_PLAYING) {
            reportPlayTime();
        }
        state = STATE_STOP;
    }

    /**
     * Full teardown: the voice poll is unsubscribed, the player released and the model, flags and
     * timers cleared. startPlayback then does nothing until setLinkModel is called again.
     */
    public void release() {
        if (subscription != null) subscription.unsubscribe();
        if (player != null) {
            player.release();
            player = null;
        }
        resetState();
    }

    /**
     * Leaves the player and the voice subscription alone; callers release those separately.
     */
    private void resetState() {
        linkModel = null;
        waitingFirstFrame = true;
        if (firstFrameTimer != null) {
            firstFrameTimer.cancel();
            firstFrameTimer = null;
        }
        if (stallTimer != null) {
            stallTimer.cancel();
            stallTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }

        playStartTime = 0;
        state = STATE_INIT;
    }

    private void endLink() {
        if (presenter != null) presenter.muteSlot(getUserId());
        resetState();
    }

    private void rescheduleEnd() {
        scheduleEnd();
    }

    /**
     * Releases the player at once and ends the link one second later. A second call within that
     * second cancels the first countdown, so endLink runs once.
     */
    public void scheduleEnd() {
        releasePlayer();
        if (this.endTimer != null)
            this.endTimer.cancel();
        endTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                endLink();
            }
        };
        endTimer.start();
        if (state == STATE_PLAYING) {
            reportPlayTime();
        }
        state = STATE_STOP;
    }

    /**
     * Sent only for an audience presenter and only after a first frame set playStartTime. For
     * example, a first frame at 10000 ms and a pause at 25000 ms give duration_ms "15000";
     * live_uid is filled from presenter.getLinkCount().
     */
    private void reportPlayTime() {
        if (presenter == null || linkModel == null) return;
        if (!presenter.isAudience()) return;
        if (playStartTime <= 0) {
            return;
        }

        long time = 0;
        if (playStartTime != 0) {
            time = System.currentTimeMillis() - playStartTime;
        }
        String duration = Long.toString(time);

        TrackLianmaiSubTime trackLianmaiSubTime = new TrackLianmaiSubTime();
        trackLianmaiSubTime.live_uid = Integer.toString(presenter.getLinkCount());
        trackLianmaiSubTime.suid = Integer.toString(linkModel.getLinkUserId());
        trackLianmaiSubTime.addr = linkModel.addr;
        trackLianmaiSubTime.duration_ms = duration;
        RoomTracker.track(trackLianmaiSubTime);
    }

    /**
     * A playing player is stopped before release. The field is then nulled, so isPlaying reports
     * false and initPlayer builds a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }


    /**
     * With a non-audience presenter, the player is built with getUserId() + 1 and 1L. Audience or
     * no presenter uses the context-only constructor. No display surface is attached, and this
     * controller receives the player events.
     */
    private void initPlayer() {
        if (player == null) {
            if (presenter != null && !presenter.isAudience())
                player = new VideoPlayer(AppContext.getContext(), getUserId() + 1, 1L);
            else
                player = new VideoPlayer(AppContext.getContext());
        }
        player.setDisplay((Surface) null);
        player.setEventListener(this);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    // 每500ms读取一次音量，刷新说话状态
    private void startVoiceMonitor() {
        // An earlier poll is cancelled first, so only one subscription updates the view.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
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
                    public void onNext(Long tick) {
                        // Runs on the main thread. A voice power above 50 sets speaking unless
                        // muted, and 50 or below clears it; ticks with no player change nothing.
                        if (player != null) {
                            if (player.getVoicePower() > 50) {
                                if (!muted) {
                                    audioView.setSpeaking(true);
                                }
                            } else {
                                audioView.setSpeaking(false);
                            }
                        }
                    }
                });
    }

    private String getLinkAddress() {
        return linkModel == null ? null : linkModel.addr;
    }

    @Override
    public void onVideoEvent(int event) {
        switch (event) {
            case 6:
                // Only the first event 6 after a wait reports status 1 and, for an audience
                // presenter, stamps playStartTime.
                if (waitingFirstFrame) {
                    if (firstFrameTimer != null) {
                        firstFrameTimer.cancel();
                        firstFrameTimer = null;
                    }
                    if (presenter != null && linkModel != null) {
                        reportOpen(1);
                        if (presenter.isAudience()) {
                            playStartTime = System.currentTimeMillis();
                        }
                    }
                }
                waitingFirstFrame = false;
                IKLog.debug("LinkVideoPlayController STREAM_CONTINUE  url:  %s", currentUrl);
                cancelStallTimer();
                break;
            case 110:
                IKLog.debug("LinkVideoPlayController STREAM_NO_DATA url:  %s", currentUrl);
                startStallTimer();
                break;
            case 5:
                IKLog.debug("LinkVideoPlayController STREAM_BUFFERING  url:  %s", currentUrl);
                startStallTimer();
                break;
            case 4:
                IKLog.debug("LinkVideoPlayController STREAM_PAUSED  url:  %s", currentUrl);
                startStallTimer();
                break;
            case 3:
                IKLog.debug("LinkVideoPlayController NETWORK_ERROR url:  %s", currentUrl);
                startStallTimer();
                break;
            default:
                break;
        }
    }

    private void startStallTimer() {
        if (stallTimer != null) {
            stallTimer.cancel();
        }
        // After 90 s without event 6, an audience presenter gets the link model back through
        // addLink. In both cases the link is then ended through scheduleEnd.
        stallTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (presenter != null && linkModel != null) {
                    if (presenter.isAudience()) {
                        presenter.addLink(linkModel);
                    }
                }
                rescheduleEnd();
            }
        };
        stallTimer.start();
    }

    private void cancelStallTimer() {
        if (stallTimer != null) {
            stallTimer.cancel();
            stallTimer = null;
        }
    }

    /**
     * Returns 0 without a link model. It keys kickSlot, muteSlot, closeSlot and the host player's
     * id.
     */
    public int getUserId() {
        return linkModel != null ? linkModel.user.id : 0;
    }

    /**
     * Sends nothing once waitingFirstFrame is false, when the presenter's link id or the address
     * is empty, or when no time has elapsed. For example, a start at 1000 ms and a first frame at
     * 1800 ms give duration_ms "800".
     */
    private void reportOpen(int status) {
        if (waitingFirstFrame) {
            long duration = System.currentTimeMillis() - startTime;

            String id = presenter == null ? null : presenter.getLinkId();
            String addr = getLinkAddress();
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(addr) || duration <= 0) {
                return;
            }

            TrackLianmaiSubOpen trackLianmaiSubOpen = new TrackLianmaiSubOpen();
            trackLianmaiSubOpen.live_id = id;
            trackLianmaiSubOpen.addr = addr;
            trackLianmaiSubOpen.duration_ms = Long.toString(duration);
            trackLianmaiSubOpen.status = Integer.toString(status);
            RoomTracker.track(trackLianmaiSubOpen);
        }
    }

    /**
     * Changes the URL on the running player without rebuilding it. Nothing happens without a
     * player, without its ijkMediaPlayer or with an empty url, and exceptions are only printed.
     * currentUrl stays unchanged.
     */
    public void switchStreamUrl(String url) {
        try {
            if (player != null && player.ijkMediaPlayer != null && !TextUtils.isEmpty(url)) {
                player.switchUrl(url, 0, 0L);
                IKLog.debug("BaseLinkObserver_LinkPlayController", "slot = " + getUserId() + " linkVideoStreamUpdate SwitchUrl = " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
