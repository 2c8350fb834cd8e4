/*
 * Plays one linked user's audio-only stream through a VideoPlayer that has no display surface, and
 * reports playback events to the presenter and to tracking. play() builds the player and starts
 * the address from the current LiveLinkModel. On the first attempt it arms a 15 s open timer and a
 * 500 ms voice-power poll that drives the receiving view's breathing light. Player events either
 * restart a 90 s no-data timer or cancel it. When that timer expires, the player is released and
 * the slot is removed through the presenter one second later. playState moves 0 → 1 → 2, and play
 * duration is reported whenever it leaves 1; release() must be called to stop the poll and clear
 * all timers.
 */
package com.quavatro.cyvozo.business.room.link.presentation.play;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;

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

public class LinkAudioPlayController implements VideoEvent.EventListener {

    /**
     * Null between releasePlayer() and the next initPlayer(), so every use checks it first.
     */
    private VideoPlayer player;
    private LiveLinkModel linkModel;
    private int slot;
    private long linkId;

    /**
     * slot and linkId are passed unchanged to setStreamUrl on each play().
     */
    public LinkAudioPlayController(LinkAudioReceivingView receivingView, int slot, long linkId) {
        this.receivingView = receivingView;
        this.slot = slot;
        this.linkId = linkId;
    }
    private LinkAudioReceivingView receivingView;
    private LinkMainContract.LinkPresenter presenter;
    /**
     * Written by the receiving view from mute messages; it only stops the poll from starting the
     * breathing light and never stops playback.
     */
    public boolean muted;

    public void setPresenter(LinkMainContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    public void setLinkModel(LiveLinkModel model) {
        this.linkModel = model;
    }

    private CountDownTimer startTimer;
    private CountDownTimer noDataTimer;
    private long startTime;
    /**
     * Stays true until the first playing event (6 or 604) arrives; it gates the open timer, open
     * tracking and streamStartTime, and resetState() sets it back to true.
     */
    private boolean firstStream = true;
    private String currentUrl;
    private CountDownTimer hangupTimer;
    private Subscription voiceSubscription;
    private long streamStartTime = 0; // 拉流开始时间戳（毫秒）
    private int playState = 0; // 0=初始，1=播放中，2=流中断/暂停

    /**
     * Besides marking state 1, asks the presenter to unmute this user's slot.
     */
    private void notifyPlaying() {
        playState = 1;
        if (presenter != null)
            presenter.unmuteSlot(getLinkUserId());
    }

    /**
     * With reset false, a running player is left alone. With reset true, a running player is torn
     * down and rebuilt without notifying the presenter. A stopped player notifies the presenter
     * before starting. An absent model or empty address makes the call do nothing.
     */
    public void play(boolean reset) {
        if (isPlaying() && !reset) {
            return;
        }
        if (linkModel == null || TextUtils.isEmpty(linkModel.addr)) {
            return;
        }
        if (isPlaying() && reset) {
            this.releasePlayer();
        } else {
            notifyPlaying();
        }
        this.initPlayer();
        currentUrl = linkModel.addr;
        player.setStreamUrl(linkModel.addr, false, slot, linkId, false);
        player.start();
        playState = 1;
        if (this.firstStream) {
            this.startTime = System.currentTimeMillis();
            if (startTimer != null) {
                startTimer.cancel();
            }
            // If no playing event cancels this timer within 15 s, firstStream is still true and
            // the open is reported with status 0.
            startTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}
                @Override
                public void onFinish() {
                    if (firstStream) {
                        trackLinkOpen(0);
                    }
                }
            };
            startTimer.start();
            // Runs again on every play() while the first stream has not yet reported playing;
            // startVoiceMonitor drops any earlier subscription.
            this.startVoiceMonitor();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Keeps linkModel and the timers, so a later play() can restart the same address; duration is
     * reported only if the stream was playing.
     */
    public void pause() {
        this.releasePlayer();
        if (playState == 1) {
            trackPlayDuration();
        }
        playState = 2;
    }

    /**
     * Releases the player without stop(), and resetState() clears linkModel. After this, play()
     * returns early until setLinkModel is called again.
     */
    public void release() {
        if (voiceSubscription != null) {
            voiceSubscription.unsubscribe();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        this.resetState();
    }

    private void resetState() {
        linkModel = null;
        firstStream = true;
        if (startTimer != null){
            startTimer.cancel();
            startTimer = null;
        }
        if (noDataTimer != null) {
            noDataTimer.cancel();
            noDataTimer = null;
        }
        if (hangupTimer != null) {
            hangupTimer.cancel();
            hangupTimer = null;
        }
        streamStartTime = 0;
        playState = 0;
    }

    /**
     * Reached only from the hangup timer; it removes the slot through the presenter and then
     * clears the model and timers.
     */
    private void handleTimeout() {
        if (presenter != null)
            presenter.removeSlot(getLinkUserId());
        this.resetState();
    }

    private void onPlayStalled() {
        scheduleHangup();
    }

    /**
     * The player is released immediately and the slot is removed 1 s later. A release() in between
     * cancels the removal, because resetState() cancels hangupTimer.
     */
    public void scheduleHangup() {
        releasePlayer();
        if (hangupTimer != null) {
            hangupTimer.cancel();
        }
        hangupTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                LinkAudioPlayController.this.handleTimeout();
            }
        };
        hangupTimer.start();
        if (playState == 1) {
            trackPlayDuration();
        }
        playState = 2;
    }

    /** 上报已播放的麦位时长 */
    private void trackPlayDuration() {
        // Reports only when the presenter has a pending invite and a playing event has set
        // streamStartTime. For example, with a start of 10000 ms and a current time of 25000 ms,
        // the reported duration is "15000".
        if (presenter == null || linkModel == null) return;
        if (!presenter.hasPendingInvite()) return;
        if (streamStartTime <= 0) return;

        String duration = Long.toString(
                streamStartTime != 0 ? System.currentTimeMillis() - streamStartTime : 0);

        TrackLianmaiSubTime sub = new TrackLianmaiSubTime();
        sub.live_uid = Integer.toString(presenter.getLinkCount());
        sub.suid = Integer.toString(linkModel.getLinkUserId());
        sub.addr = linkModel.addr;
        sub.duration_ms = duration;
        RoomTracker.track(sub);
    }

    /**
     * The player is stopped only if it is playing, then released and set to null; the voice poll
     * sees null and stops changing the light.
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
     * An existing player is reused. A new one uses the plain constructor when there is no
     * presenter or an invite is pending; otherwise it passes the user id plus one and 1L. The null
     * surface keeps playback audio-only.
     */
    private void initPlayer() {
        if (player == null) {
            if (presenter == null || presenter.hasPendingInvite()) {
                player = new VideoPlayer(AppContext.getContext());
            } else {
                player = new VideoPlayer(AppContext.getContext(), getLinkUserId() + 1, 1L);
            }
        }
        player.setDisplay((Surface) null);
        player.setEventListener(this);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    private void startVoiceMonitor() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
        // 每 500ms 读取一次音量，控制呼吸灯
        voiceSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() !=null){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNext(Long aLong) {
                        if (player != null) {
                            if (player.getVoicePower() > 50) {
                                if (!muted){
                                    receivingView.setBreathing(true);
                                }
                            } else {
                                receivingView.setBreathing(false);
                            }
                        }
                    }
                });
    }

    private String getStreamUrl() {
        if (linkModel == null) {
            return null;
        }
        return linkModel.addr;
    }

    /**
     * Codes 110, 3, 5 and 4 (logged as no data, network error, buffering and paused) each restart
     * the 90 s no-data timer. Codes 6 and 604 count as playing and cancel it.
     */
    @Override
    public void onVideoEvent(final int eventCode) {
        switch (eventCode) {
            case 110:
                IKLog.info("LinkAudioPlayController STREAM_NO_DATA url:  %s", currentUrl);
                startNoDataTimer();
                break;
            case 3:
                IKLog.info("LinkAudioPlayController NETWORK_ERROR url:  %s", currentUrl);
                startNoDataTimer();
                break;
            case 5:
                IKLog.info("LinkAudioPlayController STREAM_BUFFERING  url:  %s", currentUrl);
                startNoDataTimer();
                break;
            case 604:
            case 6:
                // 首次开始播放：取消超时计时器
                if (firstStream) {
                    if (startTimer != null) {
                        startTimer.cancel();
                        startTimer = null;
                    }
                    if (presenter != null) {
                        // Must run before firstStream is set to false, because trackLinkOpen
                        // reports nothing once the flag is cleared.
                        trackLinkOpen(1);
                    }
                    if (presenter != null && linkModel != null
                            && presenter.hasPendingInvite()) {
                        streamStartTime = System.currentTimeMillis();
                    }
                }
                firstStream = false;
                IKLog.info("LinkAudioPlayController STREAM_CONTINUE  url:  %s", currentUrl);
                this.cancelNoDataTimer();
                break;
            case 4:
                IKLog.info("LinkAudioPlayController STREAM_PAUSED  url:  %s", currentUrl);
                startNoDataTimer();
                break;
            default:
                break;
        }
    }


    /**
     * Each stall event restarts the timer at 90 s, so repeated buffering pushes expiry back. On
     * expiry, a pending invite has its link model reapplied through the presenter before the
     * hangup is scheduled.
     */
    private void startNoDataTimer() {
        if (noDataTimer != null) {
            noDataTimer.cancel();
        }
        noDataTimer = new CountDownTimer(90*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                if(presenter != null && linkModel != null && presenter.hasPendingInvite()) {
                    presenter.applyLinkModel(linkModel);
                }
                LinkAudioPlayController.this.onPlayStalled();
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

    /**
     * Returns 0 when no model is set; presenter calls use this value as the slot key.
     */
    public int getLinkUserId() {
        return this.linkModel != null ? this.linkModel.user.id : 0;
    }


    /**
     * Measures from the startTime set in play(). For example, play at 1000 ms and a playing event
     * at 3400 ms gives "2400" with status 1. Nothing is sent if the link address or stream URL is
     * empty, or if the duration is not positive.
     */
    private void trackLinkOpen(int resultCode) {
        if (this.firstStream) {
            long duration = System.currentTimeMillis() - startTime;
            String liveId = this.presenter.getLinkAddr();
            String url = getStreamUrl();
            if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(url) || (duration <= 0)) {
                return;
            }
            TrackLianmaiSubOpen sub = new TrackLianmaiSubOpen();
            sub.live_id = liveId;
            sub.addr = url;
            sub.duration_ms = Long.toString(duration);
            sub.status = Integer.toString(resultCode);
            RoomTracker.track(sub);
        }
    }

    /**
     * 流切换
     */
    public void switchStreamUrl(String url) {
        // Switches only when a player with an inner media player exists, and ignores an empty URL.
        // currentUrl, which the event logs print, keeps the address set by play(). Exceptions are
        // printed and not rethrown.
        try {
            if (this.player != null && this.player.ijkMediaPlayer != null) {
                if (!TextUtils.isEmpty(url)) {
                    this.player.switchUrl(url, 0, 0);
                    IKLog.info("BaseLinkObserver_LinkPlayController", "slot = " + getLinkUserId() + " linkVideoStreamUpdate SwitchUrl = " + url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
