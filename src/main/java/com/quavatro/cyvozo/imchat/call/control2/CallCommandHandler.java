/*
 * Turns call command intents into CommandListener callbacks, gating each one on the role and
 * status held by the shared CallSession singleton. handleCommand reads the integer extra
 * "cmd_call" and dispatches to a private handler per command, and the handlers read the link id,
 * user and page info from further extras. An incoming call takes an extra network step: its link
 * status is queried first, and the listener hears of the call only if that status allows it. A
 * single Subscription field lets a newer incoming call cancel the pending query of an older one.
 */
package com.quavatro.cyvozo.imchat.call.control2;

import android.content.Intent;
import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.call.net.CallApi;
import com.quavatro.cyvozo.imchat.call.net.resp.CallLinkStatusResp;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.Serializable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

public class CallCommandHandler {
    private CommandListener listener;
    /**
     * Pending link-status query started by callIn; each incoming call unsubscribes the old one
     * before replacing it.
     */
    private Subscription subscription;

    public CallCommandHandler(CommandListener listener) {
        this.listener = listener;
    }

    // 处理通话指令
    public void handleCommand(Intent intent) {
        if (intent == null || listener == null) {
            IKLog.info("paidvoice", "cmd:null");
            return;
        }
        // A missing extra yields -1, which matches no branch, so the intent is dropped after
        // logging; command 3 is accepted but does nothing.
        int cmd = intent.getIntExtra("cmd_call", -1);
        IKLog.info("paidvoice", "cmd:" + cmd);

        if (cmd == 1) {
            callIn(intent);
        } else if (cmd == 2) {
            callOut(intent);
        } else if (cmd == 4) {
            disconnect(intent);
        } else if (cmd == 5) {
            // Note the pairing: command 5 (makeSureCall) ends in listener.onStartTalk, while
            // command 6 (startTalk) ends in listener.onMakeSure.
            makeSureCall(intent);
        } else if (cmd == 6) {
            startTalk(intent);
        } else if (cmd == 3) {
            // 指令3无需处理
        } else if (cmd == 7) {
            listener.onForceHangup();
        } else if (cmd == 8) {
            hangupPhoneIn();
        }
    }

    // 电话来了，中断通话
    private void hangupPhoneIn() {
        // Stays silent only when role and status are both 0; any other combination, such as role 0
        // with status 1, is forwarded as onPhoneHangup.
        if (CallSession.getInstance().getRole() == 0 &&
                CallSession.getInstance().getStatus() == 0) {
            return;
        }

        IKLog.info("paidvoice", "phoneIn hangup");

        listener.onPhoneHangup();
    }

    private void startTalk(Intent intent) {
        // Requires a non-zero role and a status other than 3, so a repeated command 6 during an
        // ongoing talk is ignored; the link id comes from "call_status_change_extra" and may be
        // null.
        if (CallSession.getInstance().getRole() == 0) {
            IKLog.info("paidvoice", "cmd:start talk role none");
            return;
        }
        if (CallSession.getInstance().getStatus() == 3) {
            IKLog.info("paidvoice", "cmd:start talk already talk");
            return;
        }
        String linkId = intent.getStringExtra("call_status_change_extra");
        listener.onMakeSure(linkId);
    }

    private void makeSureCall(Intent intent) {
        // Proceeds only for role 1 in status 1; every other combination is logged and dropped.
        if (CallSession.getInstance().getRole() != 1) {
            IKLog.info("paidvoice", "cmd:make sure role error");
            return;
        }
        if (CallSession.getInstance().getStatus() != 1) {
            IKLog.info("paidvoice", "cmd:make sure status error");
            return;
        }

        String linkId = intent.getStringExtra("call_status_change_extra");
        listener.onStartTalk(linkId);
    }

    private void disconnect(Intent intent) {
        // Role 0 counts as already disconnected, so the command then has no effect.
        if (CallSession.getInstance().getRole() == 0) {
            IKLog.info("paidvoice", "cmd:disconnect already disconnect");
            return;
        }
        String linkId = intent.getStringExtra("call_status_change_extra");
        listener.onDisconnect(linkId);
    }

    private void callOut(Intent intent) {
        // stop3 runs before any check, so it happens even when the command is then rejected.
        VoiceSignManager.getInstance().stop3();
        // Unlike callIn, an outgoing call is refused unless the role is 0.
        if (CallSession.getInstance().getRole() != 0) {
            IKLog.info("paidvoice", "cmd:out role error");
            return;
        }
        String linkId = intent.getStringExtra("call_linkid");
        if (TextUtils.isEmpty(linkId)) {
            IKLog.info("paidvoice", "cmd:out linkid error");
            return;
        }
        Serializable serializable = intent.getSerializableExtra("call_user");
        if (serializable != null && serializable instanceof UserModel) {
            UserModel userModel = (UserModel) serializable;
            int from = intent.getIntExtra("call_from", -1);
            // Page info is optional: a missing or wrongly typed "call_page" extra leaves it null,
            // and "call_verify" is written into the page info object only when one exists.
            Serializable pageIno = intent.getSerializableExtra("call_page");
            CallPageInfo callPageInfo = null;
            if (pageIno != null && pageIno instanceof CallPageInfo) {
                callPageInfo = (CallPageInfo) pageIno;
            }
            if (callPageInfo != null) {
                callPageInfo.mVerifyCode = intent.getStringExtra("call_verify");
            }
            listener.onCallOut(userModel, linkId, from, callPageInfo);
        } else {
            IKLog.info("paidvoice", "cmd:out user error");
            return;
        }
    }

    private void callIn(Intent intent) {
        VoiceSignManager.getInstance().stop3();

        String linkId = intent.getStringExtra("call_linkid");
        if (TextUtils.isEmpty(linkId)) {
            IKLog.info("paidvoice", "cmd:in linkid error");
            return;
        }
        Serializable serializable = intent.getSerializableExtra("call_user");
        if (serializable != null && serializable instanceof UserModel) {
            UserModel userModel = (UserModel) serializable;
            int from = intent.getIntExtra("call_from", -1);
            Serializable pageIno = intent.getSerializableExtra("call_page");
            CallPageInfo callPageInfo = null;
            if (pageIno != null && pageIno instanceof CallPageInfo) {
                callPageInfo = (CallPageInfo) pageIno;
            }
            if (callPageInfo != null) {
                callPageInfo.mVerifyCode = intent.getStringExtra("call_verify");
            }
            IKLog.info("paidvoice", "cmd:start status 1:linkid:" + linkId);

            // Cancelling the earlier query means only the latest incoming call can reach onCallIn;
            // the result for a superseded link id is discarded.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // 查询通话状态，未结束才回调来电
            subscription = Observable.zip(
                    CallApi.getLinkStatus(linkId),
                    Observable.just(callPageInfo),
                    new Func2<HttpResponse<CallLinkStatusResp>, CallPageInfo, Object>() {
                        @Override
                        public Object call(HttpResponse<CallLinkStatusResp> resp, CallPageInfo pageInfo) {
                            IKLog.info("paidvoice", "cmd:in CODE:" + resp.getErrorCode() + "\t msg:" + resp.getErrorMessage());
                            // Every status except 1 lets the call through; a non-zero error code
                            // or missing data drops it silently, and request errors go to the
                            // DefaultSubscriber.
                            if (resp.getErrorCode() == 0 && resp.getResultEntity() != null && resp.getResultEntity().data != null) {
                                IKLog.info("paidvoice", "cmd:in status：" + resp.getResultEntity().data.status);
                                if (resp.getResultEntity().data.status != 1) {
                                    listener.onCallIn(userModel, linkId, from, pageInfo);
                                }
                            }
                            return null;
                        }
                    })
                    .subscribe(new DefaultSubscriber("paidvoice cmd:in net error"));
        } else {
            IKLog.info("paidvoice", "cmd:in user error");
            return;
        }
    }

    public interface CommandListener {
        void onCallIn(UserModel userModel, String linkId, int from, CallPageInfo pageInfo);

        void onCallOut(UserModel userModel, String linkId, int from, CallPageInfo pageInfo);

        void onDisconnect(String linkId);

        void onMakeSure(String linkId);

        void onStartTalk(String linkId);

        void onForceHangup();

        void onPhoneHangup();
    }
}
