/*
 * Starts an outgoing voice call: a singleton checks that no call is active and no live room is
 * showing, asks the server for call info through CallApi.callOut, then launches the call screen,
 * offers a recharge dialog or shows the server message as a toast. callOut is a convenience entry
 * that reuses the page info and verify code stored on the last chat call view, while requestCall
 * takes them directly. A single Subscription field makes each new request cancel the one still
 * pending.
 */
package com.quavatro.cyvozo.imchat.call.control2;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.call.net.CallApi;
import com.quavatro.cyvozo.imchat.call.net.resp.CallOutResp;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.imchat.call.view.ChatCallView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;

public class CallOutRequester {

    /**
     * Pending call-info request; only the most recent requestCall can be delivered.
     */
    private Subscription subscription;

    public static CallOutRequester getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder idiom creates the instance lazily on the first getInstance, relying on class
     * initialisation for thread safety.
     */
    private static class InstanceHolder {
        private static CallOutRequester instance = new CallOutRequester();
    }

    private CallOutRequester() {
    }

    public void callOut(Context context, UserModel userModel) {
        if (context == null || userModel == null) {
            IKLog.info("paidvoice", "call out:holder null");
            return;
        }
        ChatCallView holder = CallSession.getInstance().getLastCallEntry();
        // Page info and verify code for this user must both already sit on the last call entry,
        // with from fixed at 5; otherwise nothing is requested and the user gets no feedback
        // beyond the log.
        if (holder != null && holder.getPageInfo(userModel.id) != null && holder.getVerifyCode(userModel.id) != null) {
            int from = 5;
            requestCall(context, userModel, from, holder.getPageInfo(userModel.id), holder.getVerifyCode(userModel.id));
        } else {
            IKLog.info("paidvoice", "call out:holder pre null");
        }
    }


    public void requestCall(final Context context, final UserModel userModel, int from, final CallPageInfo callPageInfo, final String verifyCode) {
        // Checks run in order: role must be 0, the user id must be positive, and there must be
        // neither a visible room host nor a RoomManager room; only the last check shows a toast.
        if (CallSession.getInstance().getRole() != 0) {
            IKLog.info("paidvoice", "call out:role error");
            return;
        }
        if (userModel == null || userModel.id <= 0) {
            IKLog.info("paidvoice", "call out:uid error");
            return;
        }
        if ((CallSession.getInstance().getLastMessage() != null && CallSession.getInstance().getLastMessage().isVisible())
                || RoomManager.ins().isInRoom()) {
            IKLog.info("paidvoice", "call out:room can not call out");
            ToastUtils.show("直播间内无法发起语音通话哟～");
            return;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        IKLog.info("paidvoice", "call out:request call info uid:" + userModel.id + "\t from:" + from);
        // zip with just(from) and just(callPageInfo) hands these values to the function alongside
        // the single response; observeOn follows the zip, so it moves only the DefaultSubscriber
        // callbacks to the main thread, while onCallInfoResult runs inside the zip function.
        subscription = Observable.zip(CallApi.callOut(userModel.id), Observable.just(from), Observable.just(callPageInfo), new Func3<HttpResponse<CallOutResp>, Integer, CallPageInfo, Object>() {
            @Override
            public Object call(HttpResponse<CallOutResp> resp, Integer from, CallPageInfo callPageInfo) {
                onCallInfoResult(context, resp, from, callPageInfo, userModel, verifyCode);
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("call out:request call info error"));
    }

    private void onCallInfoResult(Context context, HttpResponse<CallOutResp> resp, Integer from, CallPageInfo callPageInfo, UserModel userModel, String verifyCode) {
        IKLog.info("paidvoice", "call out:request call info code:" + resp.getErrorCode() + "\t msg:" + resp.getErrorMessage());
        // Error code 0 continues the call, 705 opens the recharge dialog with the server message,
        // and any other code shows that message as a toast.
        if (resp.getErrorCode() == 0) {
            onCallDataReceived(resp.getResultEntity(), from, callPageInfo, userModel, verifyCode);
        } else if (resp.getErrorCode() == 705) { //余额不足
            showRechargeDialog(context, resp.getErrorMessage());
        } else {    //呼叫报错
            ToastUtils.show(resp.getErrorMessage());
        }
    }


    private void onCallDataReceived(CallOutResp callOutResp, Integer from, CallPageInfo callPageInfo, UserModel userModel, String verifyCode) {

        if (callOutResp == null || callOutResp.data == null) {
            IKLog.info("paidvoice", "call out:call data null");
            return;
        }
        // An empty link id ends the flow without a log or toast.
        if (TextUtils.isEmpty(callOutResp.data.linkid)) {
            return;
        }
        IKLog.info("paidvoice", "call out:call data linkid:" + callOutResp.data.linkid);

        // Every registered call entry receives the new link id together with the callee's user id,
        // and the call screen is then launched with the application context rather than the
        // caller's context.
        ArrayList<ChatCallView> holders = CallSession.getInstance().getCallEntries();
        if (!CollectionUtils.isEmpty(holders)) {
            for (ChatCallView holder : holders) {
                holder.setLinkId(callOutResp.data.linkid, userModel.id);
            }
        }
        CallLauncher.startCallIn(AppContext.getContext(), userModel, callOutResp.data.linkid, from, verifyCode, callPageInfo);
    }

    // 余额不足，提示充值
    private void showRechargeDialog(Context context, String msg) {
        // No dialog appears without a context or a message; the right button opens the charge page
        // and dismisses, the left one only dismisses.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        DialogHelper.showAlertWithCancel(context, "", msg, false, "取消", "去充值", new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                ChargeRouter.gotoChargePage(context, "mess", "no_money");
                dialog.dismiss();
            }
        });
    }
}
