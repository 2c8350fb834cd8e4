/*
 * Shows one seat of a two-person voice link: the user's portrait, a mute or left-seat icon, and a
 * breath light that pulses with voice level. bindLinkedUser picks the role. On the current user's
 * seat it creates a VideoManager and starts sending once an echo-cancel support query answers; on
 * any other seat it creates a VideoPlayer for the user's pull address. A 500 ms main-thread timer
 * reads voice power from whichever of the two exists and drives the breath light. releaseAll stops
 * the player, cancels the pending request and releases the sender so a later bind can recreate
 * them; it also runs on detach and from clearLinkedUser.
 */
package com.quavatro.cyvozo.business.audio.eden.room.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel.LinkedUser;
import com.quavatro.cyvozo.business.audio.eden.room.message.EdenLinkMessageSender;
import com.quavatro.cyvozo.business.audio.link.domain.entity.EchoCancelSupportEntity;
import com.quavatro.cyvozo.business.audio.link.domain.speaker.AudioRouteHelper;
import com.quavatro.cyvozo.business.audio.link.domain.stream.headset.HeadsetUtils;
import com.quavatro.cyvozo.business.audio.union.UnionLinkUserHeadBreathLightView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 双人连麦item
 */
public class EdenDoubleLinkItemView extends CustomBaseViewFrameLayout implements VideoEvent.EventListener {

    /**
     * 用户头像
     */
    private FXAASimpleDraweeView headView;
    /**
     * 声音波动效果View
     */
    private UnionLinkUserHeadBreathLightView breathLightView;

    /**
     * 视频播放器
     */
    private VideoPlayer player;
    /**
     * Sender used on the current user's seat; while it is non-null, startSending returns at once,
     * until releaseVideoManager nulls it.
     */
    private VideoManager videoManager;

    /**
     * Passed as the first argument of enableLinkMode; stays true unless the echo-cancel query
     * succeeds with a non-zero echo_cancellation.
     */
    private boolean echoCancelOff = true; //是否支持回音消除，默认关闭


    /**
     * Handle of the 500 ms voice-level timer; startVoiceCheck only starts a new timer when this is
     * null or already unsubscribed.
     */
    private Subscription voiceCheckSubscription;
    /**
     * Holds the echo-cancel request; it is cleared rather than unsubscribed, so it still accepts
     * new requests after releaseAll.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * 麦位状态Icon
     */
    private ImageView stateIcon;


    /**
     * 当前的声音连麦audio No
     */
    private int audioSid = -1;
    /**
     * Set by bindUserHead and handed out by getUser for click callbacks; it is separate from
     * linkedUser, which drives streaming.
     */
    private UserModel user;
    private LinkedUser linkedUser;
    private LiveModel liveModel;

    public EdenDoubleLinkItemView(Context context) {
        super(context);
    }

    public EdenDoubleLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_eden_double_link_item_view;
    }

    @Override protected void initViews() {
        headView = (FXAASimpleDraweeView) findViewById(R.id.pull_head);
        breathLightView = (UnionLinkUserHeadBreathLightView) findViewById(R.id.breath_light_view);
        stateIcon = (ImageView) findViewById(R.id.eden_user_state_icon);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }


    /**
     * Plays a remote user's stream. Ignores a null user or one without u, and does nothing while a
     * player exists, so a repeated bind keeps the current stream until stopPlayer runs.
     */
    public void playLinkedUser(LinkedUser linkedUser) {
        if (linkedUser == null || linkedUser.u == null) {
            return;
        }

        if (player != null) {
            return;
        }

        //关闭声音检测
        if (voiceCheckSubscription != null) {
            voiceCheckSubscription.unsubscribe();
        }

        //开启检测
        startVoiceCheck();

        player = new VideoPlayer(AppContext.getContext());
        // audioSid is the value onVideoEvent last recorded from this view's sender, or -1 if none
        // was recorded.
        player.setAudioSID(audioSid);
        player.setStreamUrl(linkedUser.pull_addr, false, linkedUser.u.id, System.currentTimeMillis(), false);
        player.start();
    }

    /**
     * Starts pushing the current user's audio to sendURl. The sender is created at once, but
     * sending only begins when the echo-cancel query emits a response.
     */
    public void startSending(final String sendURl, final int audioSID) {
        if (videoManager != null) {
            return;
        }

        if (voiceCheckSubscription != null) {
            voiceCheckSubscription.unsubscribe();
        }

        videoManager = new VideoManager(AppContext.getContext());
        videoManager.setAudioEncodeType(1);//AAC 编码的audio格式，连麦固定使用AAC的格式
        videoManager.setEventListener(this);

        // The first doOnNext runs on the emitting thread and only stores the flag; observeOn moves
        // the second step, which touches the sender and the audio route, to the main thread.
        Subscription subscription = LiveNetManager.echoCancelSupport().doOnNext(new Action1<HttpResponse2<EchoCancelSupportEntity>>() {
            @Override public void call(HttpResponse2<EchoCancelSupportEntity> entityHttpResponse2) {
                // Example: a failed response, a missing entity or echo_cancellation 0 all give
                // true; a successful response with value 1 gives false.
                echoCancelOff = entityHttpResponse2 == null || !entityHttpResponse2.isSuccess() || entityHttpResponse2.getResultEntity() == null || entityHttpResponse2.getResultEntity().echo_cancellation == 0;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2<EchoCancelSupportEntity>>() {
            @Override public void call(HttpResponse2<EchoCancelSupportEntity> entityHttpResponse2) {
                IKLog.verbose("EdenDoubleLinkItemView", "call----sendURl" + sendURl);

                // After sending starts, the speaker is turned on only when no headset is plugged
                // in, and the voice check, stopped before the request, is restarted.
                videoManager.enableLinkMode(echoCancelOff, true);
                videoManager.startSend(sendURl, false);
                //设置扬声器开启
                AudioRouteHelper.setSpeakerOn(!HeadsetUtils.isHeadsetOn(AppContext.getContext()));
                //开启声音检测
                startVoiceCheck();
            }
        }).subscribe(new DefaultSubscriber("AudioLinkSenderController startSend"));

        // Kept in the composite so that releaseAll or detach cancels a request still in flight.
        subscriptions.add(subscription);

}

    ///////////////////////////////////////////////////////////////////
    //连麦的处理
    ////////////////////////////////////////////////////////////////////
    private void releaseVideoManager() {
        // stopMusic and stopSend run only while sending; finalRelease always runs, and nulling the
        // field lets startSending create a new sender.
        if (videoManager != null) {
            if (videoManager.isSending()) {
                videoManager.stopMusic();
                videoManager.stopSend();
            }

            videoManager.finalRelease();
            videoManager = null;
        }
    }

    /**
     * Stops, releases and nulls the remote player, which lets playLinkedUser create a new one.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Only events 2 and 4096 have effects; 200 and 14 are matched and ignored, like any other
     * code.
     */
    @Override public void onVideoEvent(int event) {
        switch(event) {
            case 200:
                break;
            case 2:
                //记录录制端的audio sid，播放器创建时使用
                if (videoManager != null) {
                    // Stores the sender's record sid for the next VideoPlayer that playLinkedUser
                    // creates.
                    audioSid = videoManager.getAudioRecordSid();
                }

                break;
            case 14:
                break;
            case 4096:
                // Sends the bound seat's slot for the live room; skipped when the room model or
                // the linked user is missing.
                if (liveModel != null && linkedUser != null) {
                    EdenLinkMessageSender.sendSlot(liveModel.id, linkedUser.slt);
                }
                break;
        }
    }



    //////////////////////////////////////
    //对外接口
    ////////////////////////////////////////

    /**
     * 绑定连麦用户
     * */
    public void bindLinkedUser(LinkedUser linkedUser) {
        // A null user leaves the previous binding, stream and icon untouched.
        if (linkedUser == null) {
            return;
        }

        this.linkedUser = linkedUser;
        // Looked up again because releaseAll nulls breathLightView, and refreshBreathLight skips
        // every tick while it is null.
        breathLightView = (UnionLinkUserHeadBreathLightView) findViewById(R.id.breath_light_view);

        //用户的连麦状态
        stateIcon.setVisibility(linkedUser.mute == 1 ? View.VISIBLE : View.GONE);
        stateIcon.setImageResource(R.drawable.eden_user_close_mic_icon);
        //自己是推流端用户
        if (linkedUser.isMine()) {
            // The current user's seat sends to pladr; any other seat plays the user's pull_addr.
            startSending(linkedUser.pladr, linkedUser.slt);
        } else {
            playLinkedUser(linkedUser);
        }
    }


    /**
     * 0：正常；1：静音
     */
    public void setMicMuted(int target) {//mic：0 正常，1 闭麦
        //播放器的静音状态改变
        if (videoManager != null) {
            // target 1 mutes and any other value unmutes both the sender and the player, whichever
            // exist; the closed-mic icon follows the same value.
            videoManager.setAudioMute(target == 1);
        }
        if (player != null) {
            player.setAudioMute(target == 1);
        }

        if (stateIcon != null) {
            stateIcon.setVisibility(target == 1 ? View.VISIBLE : View.GONE);
            stateIcon.setImageResource(R.drawable.eden_user_close_mic_icon);
        }

    }


    /**
     * Marks the seat as empty with the leave icon and tears down streaming. If stateIcon was never
     * set by initViews, it returns after clearing linkedUser and does not call releaseAll.
     */
    public void clearLinkedUser() {
        linkedUser = null;
        if (stateIcon == null) {
            return;
        }
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.eden_user_leave_head_icon);

        releaseAll();
    }


    /**
     * Stops the voice timer, which releaseAll alone does not stop, and resets the breath light
     * before releasing the streams.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (voiceCheckSubscription != null) {
            voiceCheckSubscription.unsubscribe();
        }

        if (breathLightView != null) {
            breathLightView.cancelHold();
            breathLightView.reset();
        }


        if (subscriptions != null) {
            subscriptions.clear();
        }


        releaseAll();
    }
    /**
     * 释放播放器、录制器和声音波动View
     */
    public void releaseAll() {
        //释放播放器
        stopPlayer();

        //释放录制器
        if (subscriptions != null) {
            // Cancels a pending echo-cancel request before the sender it would configure is
            // released.
            subscriptions.clear();
        }
        releaseVideoManager();

        if (breathLightView != null) {
            breathLightView.cancelHold();
            breathLightView.reset();
            // While this is null, refreshBreathLight returns early, until bindLinkedUser looks the
            // view up again.
            breathLightView = null;
        }


    }


    /**
     * Stores the user for getUser and loads the portrait. Both branches round the head as a
     * circle; gender 0 picks eden_head_0_bg and any other value picks eden_head_1_bg.
     */
    public void bindUserHead(UserModel userModel) {
        if (userModel == null) {
            return;
        }

        this.user = userModel;

        headView.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(headView, userModel.portrait, ImageRequest.CacheChoice.DEFAULT);

        if (userModel.gender == 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
            roundingParams.setRoundAsCircle(true);
            headView.getHierarchy().setRoundingParams(roundingParams);
            headView.setBackgroundResource(R.drawable.eden_head_0_bg);

        } else {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
            roundingParams.setRoundAsCircle(true);
            headView.getHierarchy().setRoundingParams(roundingParams);
            headView.setBackgroundResource(R.drawable.eden_head_1_bg);
        }
    }


    //////////////////////////////////////
    //声音检测
    ////////////////////////////////////////
    private void startVoiceCheck() {
        IKLog.verbose("EdenDoubleLinkItemView", "startVoiceCheckTimer");

        // Keeps a single active timer: calls made while one is running are ignored.
        if (voiceCheckSubscription != null && !voiceCheckSubscription.isUnsubscribed()) {
            return;
        }

        // Ticks at once and then every 500 ms on the main thread; onBackpressureDrop discards
        // ticks the main thread can't keep up with. Errors and completion are ignored.
        voiceCheckSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onNext(Long aLong) {
                refreshBreathLight();
            }
        });
    }

    private void refreshBreathLight() {
        if (breathLightView == null) {
            return;
        }

        // The sender takes priority, so its power is used even when a player also exists; with
        // neither, the level is 0.
        int voiceValue;
        if (videoManager != null) {
            voiceValue = videoManager.getVoicePower();
        } else if (player != null) {
            voiceValue = player.getVoicePower();
        } else {
            voiceValue = 0;
        }


        // Example: a power of 35 shows the light with the user's gd value; 20 or less, or no
        // linked user, cancels the hold instead.
        if (voiceValue > 20 && linkedUser != null && linkedUser.u != null) {
            breathLightView.setVisibility(VISIBLE);
            breathLightView.showLight(linkedUser.u.gd);
        } else {
            breathLightView.cancelHold();
        }
    }

    /**
     * Returns null until bindUserHead has received a non-null user.
     */
    public UserModel getUser() {
        return user;
    }
}
