/*
 * Singleton that runs a one-to-one audio call. Launcher intents go through handleIntent to the
 * command handler, and the handler, the action sender, the timer and the pull player all call back
 * into this instance. It keeps the peer user, link id and mute and speaker flags. It moves the
 * shared CallSession through role/status pairs: (1,1) on call out, (2,2) on call in, (2,3) on
 * answer and (0,0) at the end. Talk starts when stream addresses arrive and opens the pull and
 * push streams. Each end path stops streams, ringtone and timers before notifying
 * CallStateListeners.
 */
package com.quavatro.cyvozo.imchat.call.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.call.event.CallDurationEvent;
import com.quavatro.cyvozo.imchat.call.event.CallPlaceholderEvent;
import com.quavatro.cyvozo.imchat.call.control.CallMusicPlayer;
import com.quavatro.cyvozo.imchat.call.control.CallPullPlayer;
import com.quavatro.cyvozo.imchat.call.control.CallPushPlayer;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.control.CallTimer;
import com.quavatro.cyvozo.imchat.call.control2.CallActionSender;
import com.quavatro.cyvozo.imchat.call.control2.CallCommandHandler;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class CallService implements CallPullPlayer.PullBufferingListener, CallTimer.CallTimerListener,
        CallActionSender.ActionListener, CallCommandHandler.CommandListener {

    /**
     * Ringtone player. getSoundPlayer creates it lazily, and release sets it back to null, so the
     * next ring builds a fresh one.
     */
    private CallMusicPlayer soundPlayer;

    private UserModel user;
    private String linkId;

    /**
     * Remembered so startTalk and onPullBuffering can re-apply them to new or buffering streams;
     * both are reset to false at each call in or out.
     */
    private boolean muted = false;
    private boolean speakerOn = false;

    /**
     * Screens notified of ring, tick, start, timeout and hang-up events. Duplicates are not
     * filtered, so a listener added twice is called twice and needs two removals.
     */
    private ArrayList<CallStateListener> listeners = new ArrayList<>();

    private CallPullPlayer bufferHelper;
    private CallPushPlayer streamController;
    private MediaPlayer mediaPlayer;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes creation happen once.
     */
    private static class SingletonHolder {
        private static CallService instance = new CallService();
    }

    private CallService() {
    }

    public static CallService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each helper receives this instance as its listener, so their callbacks land in the overrides
     * below.
     */
    private CallCommandHandler intentReceiver = new CallCommandHandler(this);
    private CallActionSender signalSender = new CallActionSender(this);

    private CallTimer callTimer = new CallTimer(this);

    public void handleIntent(Intent intent) {
        intentReceiver.handleCommand(intent);
    }

    private CallMusicPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new CallMusicPlayer();
        }
        return soundPlayer;
    }

    private void releaseSoundPlayer() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }

        soundPlayer = null;
    }

    private void resetTimers() {
        callTimer.stopTalkCount();
        callTimer.cancelCountdown();
    }

    /**
     * Shared local teardown. Streams stop before the session resets to (0,0), then the ringtone
     * and timers go. Listeners then get onHangUp followed by onCallStarted with 0, and a
     * CallPlaceholderEvent is posted. user and linkId are kept, so getUser still returns the last
     * peer.
     */
    private void endCall() {
        IKLog.info("paidvoice", "service:tohangUp");
        stopAll();
        CallSession.getInstance().setRoleAndStatus(0, 0);
        releaseSoundPlayer();
        resetTimers();
        if (!CollectionUtils.isEmpty(listeners)) {
            for (CallStateListener line : listeners) {
                line.onHangUp();
                line.onCallStarted(0, user);
            }
        }
        EventBus.getDefault().post(new CallPlaceholderEvent());
    }

    /**
     * 通话中：发起方主动挂断
     * 通话中：接收方主动挂断
     * 连线前 接收方 挂断（没接电话，直接挂断）
     * 连线前 接收方 拒绝
     */
    public void hangUp() {
        // The signal depends on role. A caller always sends 300. A callee sends 100 when
        // isConnected holds and 300 otherwise. With neither role nothing is sent, yet endCall
        // still tears down locally.
        if (CallSession.getInstance().isCallerRole()) {
            IKLog.info("paidvoice", "service:binder caller tohangUp");
            signalSender.sendAction300(linkId);
        } else if (CallSession.getInstance().isCalleeRole()) {
            if (CallSession.getInstance().isConnected()) {
                IKLog.info("paidvoice", "service:binder receiver reject");
                signalSender.sendAction100(linkId);
            } else {
                IKLog.info("paidvoice", "service:binder receiver hangup");
                signalSender.sendAction300(linkId);
            }
        }
        endCall();
    }

    public void answerCall() {
        IKLog.info("paidvoice", "service:binder receiver answer");
        // Moves the session to role 2, status 3 and silences the ringtone. It also cancels any
        // countdown and starts the talk counter before signalling 200 for the stored linkId.
        CallSession.getInstance().setRoleAndStatus(2, 3);
        releaseSoundPlayer();
        callTimer.cancelCountdown();
        callTimer.startTalkCount();
        signalSender.sendAction200(linkId);
    }

    public int getElapsedSeconds() {
        // Talk seconds are reported only while CallSession.isEnded() holds; otherwise this returns
        // 0.
        if (CallSession.getInstance().isEnded()) { 
            return callTimer.getTalkSeconds();
        } else {
            return 0;
        }
    }

    public void addListener(CallStateListener l) {
        listeners.add(l);
    }

    public void removeListener(CallStateListener l) {
        listeners.remove(l);
    }


    public UserModel getUser() {
        return user;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        applyMute(muted);
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        applySpeaker(speakerOn);
    }

    private void applyMute(boolean mute) {
        // The flag is stored before the stream controller is touched, and that call creates the
        // push player if needed. So mute set before a call is re-applied when startTalk runs.
        this.muted = mute;
        getStreamController().muteAudio(mute);
    }

    private void applySpeaker(boolean speakerOn) {
        this.speakerOn = speakerOn;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        getStreamController().setSpeakerEnabled(speakerOn);
    }


    private void stopAll() {
        if (streamController != null) {
            streamController.stopPush();
        }
        if (bufferHelper != null) {
            bufferHelper.stopPull();
        }
    }


    /**
     * Needs user set by onCallIn or onCallOut, since the pull uses user.id. The stored linkId, not
     * the one in the address callback, names the push stream.
     */
    private void startTalk(String pushaddr, String pullAddr) {
        IKLog.info("paidvoice", "service:startTalk");
        CallSession.getInstance().setCallPageStatus(3);
        releaseSoundPlayer();
        callTimer.cancelCountdown();
        callTimer.startTalkCount();

        // A non-zero saved channel environment selects the Zego test environment, and zero selects
        // the public one. This is set before either stream opens.
        if (ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv() != 0) {
            ZegoKeeper.setZegoTestEnv(true);
            IKLog.info("paidvoice", "setZegoTestEnv");
        } else {
            ZegoKeeper.setZegoTestEnv(false);
            IKLog.info("paidvoice", "setZegoPublicEnv");
        }

        VideoManager.SetZegoCommunicationMode(1);
        getBufferHelper().startPull(pullAddr, this.user.id);
        getStreamController().startPush(linkId, pushaddr, false);

        // Re-applies the remembered speaker and mute flags to the streams just started.
        applySpeaker(speakerOn);
        applyMute(muted);

        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (CallStateListener line : listeners) {
            line.onCallStarted(3, user);
        }
    }


    private CallPullPlayer getBufferHelper() {
        if (bufferHelper == null) bufferHelper = new CallPullPlayer(this::onPullBuffering);
        return bufferHelper;
    }

    private CallPushPlayer getStreamController() {
        if (streamController == null) streamController = new CallPushPlayer();
        return streamController;
    }

    /**
     * Incoming call: clears old streams and timers, resets the audio flags and sets (2,2). It then
     * opens the call screen with the application context and rings with resource 0. Unlike
     * onCallOut, no answer countdown starts.
     */
    @Override
    public void onCallIn(UserModel user, String linkid, int appid, CallPageInfo pageInfo) {
        IKLog.info("paidvoice", "service:call in");
        this.user = user;
        this.linkId = linkid;
        stopAll();
        resetTimers();

        applySpeaker(false);
        applyMute(false);

        CallSession.getInstance().setRoleAndStatus(2, 2);
        CallLauncher.startCallActivity(SDKToolkit.getApplicationContext(), pageInfo);
        getSoundPlayer().playCallInMusic(0);
    }

    @Override
    public void onCallOut(UserModel user, String linkid, int appid, CallPageInfo pageInfo) {
        IKLog.info("paidvoice", "service:call out");
        this.user = user;
        this.linkId = linkid;

        stopAll();
        // Only the caller runs the countdown, which drives onCountdownNearEnd and
        // onCountdownComplete below.
        callTimer.startCountdown();
        callTimer.stopTalkCount();

        getSoundPlayer().playCallOutMusic(0);

        applySpeaker(false);
        applyMute(false);

        CallSession.getInstance().setRoleAndStatus(1, 1);
        CallLauncher.startCallActivity(SDKToolkit.getApplicationContext(), pageInfo);
    }

    @Override
    public void onDisconnect(String error) {
        IKLog.info("paidvoice", "service:disconnect");
        ToastUtils.show(error);
        endCall();
    }

    @Override
    public void onMakeSure(String linkid) {
    }

    /**
     * Replies with action 500 for the stored linkId; the makesure argument is not used.
     */
    @Override
    public void onStartTalk(String makesure) {
        IKLog.info("paidvoice", "service:makesure");
        signalSender.sendAction500(linkId);
    }

    @Override
    public void onCallRejected() {
        IKLog.info("paidvoice", "service:processfinish");
        endCall();
    }

    @Override
    public void onCallStarted(String linkid, String pushaddr, String pullAddr, String userid, int appid) {
        IKLog.info("paidvoice", "service:get addr ok:linkid:" + linkid + "\t pullAddr:" + pullAddr + "\t pushAddr:" + pushaddr);
        // Both recognised states start talk the same way; any other appid state leaves the
        // addresses unused.
        if (CallSession.getInstance().isCalleeAccepted(appid)) {
            startTalk(pushaddr, pullAddr);
        } else if (CallSession.getInstance().isCallerFailed(appid)) {
            startTalk(pushaddr, pullAddr);
        }
    }

    @Override
    public void onCountdownNearEnd() {
        // Listeners hear onRingStart only while CallSession.isCallerActive() holds.
        if (CallSession.getInstance().isCallerActive()) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (CallStateListener line : listeners) {
                    line.onRingStart();
                }
            }
        }
    }

    @Override
    public void onCountdownComplete() {
        IKLog.info("paidvoice", "service:wait answer timeout");
        // On timeout the caller signals 400 and tears down like endCall. Listeners get onTimeout
        // only, and no CallPlaceholderEvent is posted.
        if (CallSession.getInstance().isCallerActive()) {
            signalSender.sendAction400(linkId);
            stopAll();
            CallSession.getInstance().setRoleAndStatus(0, 0);
            releaseSoundPlayer();
            resetTimers();
            if (!CollectionUtils.isEmpty(listeners)) {
                for (CallStateListener line : listeners) {
                    line.onTimeout();
                }
            }
        }
    }

    @Override
    public void onTalkCount(int seconds) {
        // Each tick reaches listeners and the EventBus only while isEnded() holds, matching
        // getElapsedSeconds.
        if (CallSession.getInstance().isEnded()) {
            if (!CollectionUtils.isEmpty(listeners)) {
                for (CallStateListener line : listeners) {
                    line.onStatusChanged(seconds);
                }
            }
            EventBus.getDefault().post(new CallDurationEvent(seconds));
        }
    }

    @Override
    public void onForceHangup() {
        IKLog.info("paidvoice", "service:leaveRoomHangUp");
        // Sends 300 whatever the role, then runs the usual teardown.
        signalSender.sendAction300(linkId);
        endCall();
    }

    @Override
    public void onPhoneHangup() {
        IKLog.info("paidvoice", "service:phoneBreak");
        // A phone interruption sends action 301 instead of 300 before the same teardown.
        signalSender.sendAction301(linkId);
        endCall();
    }

    @Override
    public void onPullBuffering() {
        // Buffering in the pull player re-pushes the stored speaker setting to the push player.
        applySpeaker(speakerOn);
    }

    public void startDownload(int callinRes, int calloutRes) {
        IKLog.info("paidvoice", "startDownLoad:callInResId:" + callinRes + "\t callOut:" + calloutRes);
        // In a call-in state the given call-in tone plays at once and the call-out tone is
        // fetched. The call-out state mirrors this, and otherwise both tones are fetched.
        // downloadMusic's first argument is true with the call-in resource and false with the
        // call-out one.
        if (CallSession.getInstance().isCalleeConnected()) {
            IKLog.info("paidvoice", "startDownLoad in call in");
            getSoundPlayer().playCallInMusic(callinRes);
            getSoundPlayer().downloadMusic(false, false, calloutRes);
        } else if (CallSession.getInstance().isCallerReady()) {
            IKLog.info("paidvoice", "startDownLoad in call out");
            getSoundPlayer().playCallOutMusic(calloutRes);
            getSoundPlayer().downloadMusic(true, false, callinRes);
        } else {
            IKLog.info("paidvoice", "startDownLoad not in and out");
            getSoundPlayer().downloadMusic(true, false, callinRes);
            getSoundPlayer().downloadMusic(false, false, calloutRes);
        }
    }
}
