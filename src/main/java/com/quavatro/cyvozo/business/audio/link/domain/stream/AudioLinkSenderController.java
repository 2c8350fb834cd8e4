/*
 * Publishes the local user's audio into a link session and keeps the seat UI and audio routing in
 * step with it. startSend creates the VideoManager and asks LiveNetManager whether echo
 * cancellation applies. Only when that reply is handled on the main thread does it enable link
 * mode, start sending, route audio to speaker or headset, and begin a 500 ms voice-power poll that
 * feeds userView. Engine events arrive through onVideoEvent and headset changes through
 * onHeadsetChanged. release undoes all of this and leaves the controller ready for another
 * startSend, while dispose also drops the listeners and the activity.
 */
package com.quavatro.cyvozo.business.audio.link.domain.stream;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.link.domain.entity.EchoCancelSupportEntity;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.speaker.AudioRouteHelper;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.domain.stream.headset.HeadsetDetectReceiver;
import com.quavatro.cyvozo.business.audio.link.domain.stream.headset.HeadsetListener;
import com.quavatro.cyvozo.business.audio.link.domain.stream.headset.HeadsetUtils;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.shortvideo.model.ValueHolder;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 连麦自己推流
 */
public class AudioLinkSenderController implements HeadsetListener, VideoEvent.EventListener {
    private VideoManager videoManager;
    /**
     * Holds the pending echo-cancel request so release() can cancel it; clear() unsubscribes it
     * but leaves the composite usable for the next startSend.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String streamName;
    /**
     * Seat index reported with the voice power. It is set only when the echo-cancel reply is
     * handled, so until then it holds the previous value (0 at first).
     */
    private int slot;

    private LinkCallback callback;
    private SidListener sidListener;
    private AudioRoomLinkUserListener userView;
    private Subscription subscription;
    private StreamStopListener streamListener;

    private Activity activity;

    /**
     * Read from the engine on event 2 and -1 until then; the same value is passed to sidListener.
     */
    private int audioRecordSid = -1;
    private boolean muted = false;

    /**
     * Decided from the echo-cancel reply and read by enableLinkMode; it stays true until a reply
     * arrives.
     */
    private boolean echoCancel = true;

    private HeadsetDetectReceiver headsetReceiver;

    public AudioLinkSenderController(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public void setUserView(AudioRoomLinkUserListener userView) {
        this.userView = userView;
    }

    public void setSidListener(SidListener sidListener) {
        this.sidListener = sidListener;
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    /**
     * The flag is recorded only when a manager exists, so a call before startSend is dropped and
     * isMuted stays false.
     */
    public void setMuted(boolean mute) {
        if (videoManager != null) {
            videoManager.setAudioMute(mute);
            muted = mute;
        }
    }

    public boolean isMuted() {
        return muted;
    }

    private void stopPolling() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    /**
     * Returns early while a poll is active, so repeated replies never stack timers;
     * onBackpressureDrop skips ticks the main thread cannot keep up with.
     */
    private void startPolling() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }

        // 轮询查询语音波纹
        subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null) {
                            Log.e("yun呼吸灯", e.fillInStackTrace().getClass().getName());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        reportVoicePower();
                    }
                });
    }

    /**
     * 让自己动起来
     */
    private void reportVoicePower() {
        // Skipped unless the engine is sending. Each tick builds a fresh entity with the current
        // user and the stored slot, so the local seat pulses with the latest power reading.
        if (userView != null && videoManager != null && videoManager.isSending()) {
            int power = videoManager.getVoicePower();

            MicSlotEntity entity = new MicSlotEntity();
            entity.user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            entity.slot = slot;

            userView.updateSeat(entity, power);
        }
    }

    /**
     * Returns false for an empty name or when already sending. True means only that the
     * echo-cancel request was issued, because sending starts in the reply handler, not here.
     */
    public boolean startSend(final String streamName, int slot) {

        if (TextUtils.isEmpty(streamName)) {
            return false;
        }

        if (videoManager == null || !videoManager.isSending()) {

            // The manager is created before the request so getVideoManager and setMuted work while
            // the reply is pending.
            initVideoManager(streamName, slot);

            Subscription s = LiveNetManager.echoCancelSupport()
                    .doOnNext(new Action1<HttpResponse2<EchoCancelSupportEntity>>() {
                        public void handleEchoSupport(HttpResponse2<EchoCancelSupportEntity> response) {
                            // True for a null, failed or empty reply, or when echo_cancellation is
                            // 0; for example, a successful reply with echo_cancellation 1 makes it
                            // false.
                            echoCancel = response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().echo_cancellation == 0;
                        }

                        @Override
                        public void call(HttpResponse2<EchoCancelSupportEntity> response) {
                            handleEchoSupport(response);
                        }
                    }) // 检测回声消除
                    .observeOn(AndroidSchedulers.mainThread()) // 主线程
                    .doOnNext(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleStartResponse((HttpResponse2<EchoCancelSupportEntity>) o);
                        }

                        public void handleStartResponse(HttpResponse2<EchoCancelSupportEntity> response) {
                            // Called again because release() may have nulled the manager while the
                            // request was in flight; on an existing manager it does nothing.
                            initVideoManager(streamName, slot);

                            AudioLinkSenderController.this.streamName = streamName;
                            AudioLinkSenderController.this.slot = slot;

                            videoManager.enableLinkMode(echoCancel, true);
                            videoManager.startSend(streamName, false);
                            // The speaker is on when no headset is plugged in; later plug events
                            // reach onHeadsetChanged through the receiver registered next.
                            AudioRouteHelper.setSpeakerOn(!HeadsetUtils.isHeadsetOn(AppContext.getContext()));
                            headsetReceiver = HeadsetDetectReceiver.register(activity, AudioLinkSenderController.this);

                            startPolling();
                        }
                    })
                    .subscribe(new DefaultSubscriber("AudioLinkSenderController startSend"));
            // Added to the composite so release() can cancel a reply that has not arrived yet.
            subscriptions.add(s);

            return true;
        }
        return false;
    }


    /**
     * Ignores both arguments. It creates the manager once, with audio encode type 1 and this class
     * as event listener, and leaves an existing one untouched.
     */
    public void initVideoManager(String streamName, int slot) {
        if (videoManager == null) {
            videoManager = new VideoManager(AppContext.getContext());
            videoManager.setAudioEncodeType(1);
            videoManager.setEventListener(this);
        }
    }

    @Override
    public void onVideoEvent(int type) {
        // Event codes are handled as plain numbers. Codes 10 and 11 post ValueHolder 2 and 1 on
        // the EventBus, and 2 reads and forwards the record sid. Code 4096 lets the stream
        // listener stop the stream or, without one, sends a lock-slot command for the presenter's
        // live id and slot.
        switch (type) {
            case 10: {
                EventBus.getDefault().post(new ValueHolder(2));
                break;
            }
            case 2:
                audioRecordSid = videoManager.getAudioRecordSid();
                if (sidListener != null) {
                    sidListener.onSid(audioRecordSid);
                }
                break;

            case 11:
                EventBus.getDefault().post(new ValueHolder(1));
                break;

            case 4096: {
                if (streamListener != null) {
                    streamListener.stopStream();
                } else {
                    LinkCommandSender.getInstance().sendLockSlot(
                            AudioUserLinkPresenter.getInstance().getLiveId(),
                            AudioUserLinkPresenter.getInstance().getSlot());
                }
            }
            break;
        }
    }

    public void onDisconnect(int slot) {
        release();
    }

    /**
     * Each step checks for a missing engine, receiver or poll, so a repeated call does nothing
     * extra. Clearing subscriptions also cancels a pending echo-cancel reply, so it cannot restart
     * sending later.
     */
    public void release() {
        LocalMusicManager.getInstance().reset();
        // 停视频流
        if (videoManager != null) {
            // Music and the outgoing stream stop before the engine is released. Nulling the
            // manager makes isSending false and lets the next startSend build a new one.
            if (videoManager.isSending()) {
                videoManager.stopMusic();
                videoManager.stopSend();
            }
            videoManager.release();
            videoManager = null;
        }

        AudioRouteHelper.resetAudioMode();
        if (headsetReceiver != null) {
            HeadsetDetectReceiver.unregister(activity, headsetReceiver);
            headsetReceiver = null;
        }

        stopPolling();
        subscriptions.clear();

        // Mute is reset with the engine so isMuted matches a fresh start.
        muted = false;
    }

    public boolean isSending() {
        return videoManager != null && videoManager.isSending();
    }

    /**
     * Tears down through release(), then releases the shared local music manager and drops the
     * listeners and the activity; streamListener is kept.
     */
    public void dispose() {
        onDisconnect(slot);
        LocalMusicManager.getInstance().release();

        streamName = null;
        sidListener = null;
        userView = null;

        subscriptions.clear();

        callback = null;
        activity = null;
    }

    @Override
    public void onHeadsetChanged(int state) {
        // Ignored while not sending; state 0 turns the speaker on and any other state turns it
        // off.
        if (isSending()) {
            AudioRouteHelper.setSpeakerState(state == 0);
        }
    }

    /**
     * Receives the engine's audio record sid when event 2 arrives.
     */
    public interface SidListener {
        void onSid(int sid);
    }

    public interface LinkCallback {

    }

    public void setStreamListener(StreamStopListener listener) {
        this.streamListener = listener;
    }

    /**
     * When set, takes over event 4096 in place of the default lock-slot command.
     */
    public interface StreamStopListener {
        void stopStream();
    }
}
