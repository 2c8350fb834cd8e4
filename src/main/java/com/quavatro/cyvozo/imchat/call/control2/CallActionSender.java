/*
 * Sends call-control actions to the server for a link id and reports the outcome to an
 * ActionListener. Each public sender fixes one numeric action code and goes through doAction,
 * which logs, posts the request with CallApi.callProcess and hands the response to
 * handleActionResult; a failed request is only logged. The rejection decision also reads the
 * shared CallSession singleton.
 */
package com.quavatro.cyvozo.imchat.call.control2;

import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.net.CallApi;
import com.quavatro.cyvozo.imchat.call.net.resp.CallRrocessResp;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CallActionSender {

    private ActionListener listener;

    public CallActionSender(ActionListener listener) {
        this.listener = listener;
    }

    public void sendAction100(String linkId) {
        doAction(linkId, 100);
    }

    public void sendAction200(String linkId) {
        doAction(linkId, 200);
    }

    public void sendAction300(String linkId) {
        doAction(linkId, 300);
    }

    public void sendAction301(String linkId) {
        doAction(linkId, 301);
    }

    public void sendAction400(String linkId) {
        doAction(linkId, 400);
    }

    public void sendAction500(String linkId) {
        doAction(linkId, 500);
    }

    /**
     * Each call starts its own request and keeps no Subscription, so a later action never cancels
     * an earlier one; action is final so the anonymous callback can carry it into
     * handleActionResult.
     */
    private void doAction(String linkId, final int action) {
        IKLog.info("paidvoice", "call action:" + action + "\t linkid:" + linkId);
        CallApi.callProcess(linkId, action).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HttpResponse<CallRrocessResp>>() {
            @Override
            public void call(HttpResponse<CallRrocessResp> resp) {
                handleActionResult(resp, action);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                IKLog.info("paidvoice", "call action throwable:" + throwable.getMessage());

            }
        });
    }

    private void handleActionResult(HttpResponse<CallRrocessResp> resp, int action) {
        if (listener == null) {
            IKLog.info("paidvoice", "call action:listener null");
            return;
        }
        IKLog.verbose("paidvoice", "call action:code:" + resp.getErrorCode() + "\t msg:" + resp.getErrorMessage());
        // The listener hears of a started call only when the response succeeded and both the
        // result entity and its data are present; the action code is passed back unchanged.
        if (resp.isSuccess() && resp.getResultEntity() != null && resp.getResultEntity().data != null) {
            listener.onCallStarted(resp.getResultEntity().data.linkid, resp.getResultEntity().data.push_addr, resp.getResultEntity().data.pull_addr, resp.getResultEntity().data.content, action);
            return;
        }
        // Any other failure stays silent except error code 10002, which becomes onCallRejected
        // only when CallSession reports callee-accepted or caller-failed for this same action
        // code.
        if (resp.getErrorCode() == 10002 && (CallSession.getInstance().isCalleeAccepted(action) || CallSession.getInstance().isCallerFailed(action))) {
            listener.onCallRejected();
        }
    }

    public interface ActionListener {

        void onCallStarted(String linkid, String pushAddr, String pullAddr, String content, int action);

        void onCallRejected();
    }
}
