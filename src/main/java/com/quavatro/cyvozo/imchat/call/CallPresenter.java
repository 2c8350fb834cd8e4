/*
 * Drives the call screen from the call type given at construction and from CallService callbacks.
 * The constructor binds itself to the view and, for a nonzero type, registers as a CallService
 * listener, then shows the incoming, outgoing or talking page. The incoming page starts a
 * repeating vibration, which the other pages stop. Paths that end the call post a CallEndEvent
 * with chatId over EventBus, so setChatId should run before them. release stops the vibration and
 * unregisters the listener.
 */
package com.quavatro.cyvozo.imchat.call;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.event.CallEndEvent;
import com.quavatro.cyvozo.imchat.call.event.CallRetractEvent;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatResResp;
import com.quavatro.cyvozo.imchat.call.service.CallService;
import com.quavatro.cyvozo.imchat.call.service.CallStateListener;
import com.quavatro.cyvozo.imchat.utils.DurationFormatter;
import com.quavatro.cyvozo.logger.IKLog;

import de.greenrobot.event.EventBus;

public class CallPresenter implements
        CallContract.CallControlListener, CallStateListener {

    private CallContract.CallView view;
    private String chatId;
    private int callType;
    private Vibrator vibrator;

    /**
     * Binds to the view before init, because init runs startCall right away and the view may call
     * back into this presenter.
     */
    public CallPresenter(CallContract.CallView view, int callType) {
        this.view = view;
        this.view.setPresenter(this);
        this.callType = callType;

        init();
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    private void init(){
        startCall();
    }

    /**
     * Type 0 ends the call at once and never registers with CallService. Any other value
     * registers, but only 1, 2 and 3 show a page.
     */
    private void startCall() {
        if (view == null) return;

        // 0: 无效类型
        if (callType == 0){
            IKLog.info("paidvoice", "CallPage: init error");
            EventBus.getDefault().post(new CallEndEvent(this.chatId));
            return;
        }

        CallService.getInstance().addListener(this);
        // 2: 呼入, 1: 呼出, 3: 通话中
        if (callType == 2){
            toCallInPage();
        } else if (callType == 1){
            toCallOutPage();
        } else if (callType == 3){
            toTalkPage();
        }
    }

    /**
     * Cancels any ring vibration first, in case the screen moves here from the incoming page.
     */
    public void toCallOutPage() {
        IKLog.info("paidvoice", "CallPage: toCallOutPage");
        stopVibration();
        view.showCallOutPage(CallService.getInstance().getUser());
    }

    /**
     * The vibration starts after the page is shown and keeps repeating until toCallOutPage,
     * toTalkPage, a status 0 callback or release stops it.
     */
    public void toCallInPage() {
        IKLog.info("paidvoice", "CallPage: toCallInPage");
        view.showCallInPage(CallService.getInstance().getUser());
        startVibration();
    }

    /**
     * Runs on entry with type 3, after answering and on a status 3 callback. It refreshes the
     * toggles and shows the elapsed time from CallService at once, rather than waiting for the
     * next onStatusChanged.
     */
    public void toTalkPage() {
        IKLog.info("paidvoice", "CallPage: toTalkPage");
        stopVibration();
        view.showTalkPage(CallService.getInstance().getUser());
        view.setMuteEnabled(CallService.getInstance().isSpeakerOn());
        view.setSpeakerEnabled(CallService.getInstance().isMuted());
        view.showDuration(DurationFormatter.formatDuration(CallService.getInstance().getElapsedSeconds()));
    }

    @Override
    public void onRetractClick() {
        IKLog.info("paidvoice", "CallPage: retractClick");
        EventBus.getDefault().post(new CallRetractEvent(this.chatId, CallService.getInstance().getElapsedSeconds()));
    }

    @Override
    public void onHangUpClick() {
        IKLog.info("paidvoice", "CallPage: hangUp Click");
        CallService.getInstance().hangUp();
        EventBus.getDefault().post(new CallEndEvent(this.chatId));
    }

    @Override
    public void onAnswerClick() {
        IKLog.info("paidvoice", "CallPage: answer Click");
        toTalkPage();
        CallService.getInstance().answerCall();
    }

    /**
     * Reads a flag from CallService, writes back its inverse and mirrors the new value on the
     * view. For example, a reading of false becomes true in both places.
     */
    @Override
    public void onSpeakerClick() {
        if (view == null) return;
        boolean isMuted = CallService.getInstance().isMuted();
        CallService.getInstance().setMuted(!isMuted);
        view.setSpeakerEnabled(!isMuted);
    }

    @Override
    public void onMuteClick() {
        if (view == null) return;
        boolean isSpearkOn = CallService.getInstance().isSpeakerOn();
        CallService.getInstance().setSpeakerOn(!isSpearkOn);
        view.setMuteEnabled(!isSpearkOn);
    }

    private void stopVibration() {
        if (vibrator != null) vibrator.cancel();
    }

    /**
     * Gets the system Vibrator lazily through the view's Context. The pattern {1000, 1000} waits
     * 1000 ms and then vibrates for 1000 ms, and repeat index 0 loops it until cancel is called.
     */
    private void startVibration() {
        if (view == null) return;
        if (vibrator == null) vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            long[] pattern = {1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Call when the screen goes away: it stops any vibration and removes this presenter from
     * CallService, so later callbacks no longer reach the view.
     */
    public void release(){
        stopVibration();
        CallService.getInstance().removeListener(this);
    }

    /**
     * Status 0 stops the vibration and ends the screen, and status 3 moves to the talk page. Other
     * statuses are only logged.
     */
    @Override
    public void onCallStarted(int status, UserModel user) {
        IKLog.info("paidvoice", "CallPage: status:" + status);

        // 0: 通话结束, 3: 通话中
        if (status == 0) {
            stopVibration();
            EventBus.getDefault().post(new CallEndEvent(this.chatId));
        } else if (status == 3) {
            toTalkPage();
        }
    }

    /**
     * Each update passes the raw elapsed seconds (for example 75) to DurationFormatter and shows
     * the resulting text.
     */
    @Override
    public void onStatusChanged(int elapsedSeconds) {
        if (view == null) return;
        view.showDuration(DurationFormatter.formatDuration(elapsedSeconds));
    }

    @Override
    public void onRingStart() {
        if (view == null) return;
        view.showConnected();
    }

    /**
     * A timeout ends the screen the same way as a local hang-up, but without calling
     * CallService.hangUp.
     */
    @Override
    public void onTimeout() {
        EventBus.getDefault().post(new CallEndEvent(this.chatId));
    }

    @Override
    public void onHangUp() {
        EventBus.getDefault().post(new CallEndEvent(this.chatId));
    }

    /**
     * Applies call resources in stages. Downloads always start and a non-empty background is
     * always set. The waiting animation is skipped once CallSession reports the call ended. The
     * answer-waiting animation is set only when CallSession does not report the caller role.
     */
    public void onCallResponse(CallChatResResp resp) {
        if (resp == null || view == null) return;
        CallService.getInstance().startDownload(resp.call_res_id, resp.listen_res_id);
        if (!TextUtils.isEmpty(resp.background_url)) {
            view.setBg(resp.background_url);
        }
        if (CallSession.getInstance().isEnded()) return;
        if (!TextUtils.isEmpty(resp.waiting_url)) {
            view.setWaitAnimation(resp.waiting_url);
        }
        if (CallSession.getInstance().isCallerRole()) return;
        if (!TextUtils.isEmpty(resp.listen_url)) {
            view.setWaitAnswerAnimation(resp.listen_url);
        }
    }
}
