/*
 * Runs the pay-choice screen's auto-renew contract controls for Alipay and WeChat.
 * loadContractStatus fetches the current signing status, caches it and hands it to the view. The
 * click handlers read that cache to decide between asking to cancel an existing contract and
 * opening the Nobility page to sign one. Cancelling takes two calls: a click records which
 * provider is pending and shows a confirm dialog, then onCancelConfirm sends that provider's
 * cancel request, or resetPendingAction drops it. A successful cancel shows the server's message
 * and reloads the status so the view reflects it.
 */
package com.quavatro.cyvozo.business.user.account.main;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class PayChoicePresenter implements PayChoiceContract.Presenter {
    private Context context;
    private PayChoiceContract.View view;
    private PayChoiceService service;
    /**
     * Last successfully loaded status; it is null until the first success, and while it is null
     * both hasAlipayContract and hasWechatContract report no contract.
     */
    private ContractStatus contractStatus;
    // 暂存待确认的操作：0=无，1=支付宝，2=微信
    private int pendingAction = 0;

    public PayChoicePresenter(Context context, PayChoiceContract.View view) {
        this.context = context;
        this.view = view;
        this.service = new PayChoiceService();
    }

    @Override
    public void loadContractStatus() {
        // Results are handled on the main thread, so view calls happen there.
        this.service.getContractStatus()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("PayChoicePresenter -> loadPaymentContractStatus") {
                    @Override
                    public void onNext(Object model) {
                        handleContractStatus((HttpResponse2<RequestContractStatusResultEntity>) model);
                    }

                    private void handleContractStatus(HttpResponse2<RequestContractStatusResultEntity> result) {
                        if (!result.isSuccess()) {
                            // A failure keeps any earlier status on screen and shows the load
                            // error only when nothing has loaded yet.
                            if (contractStatus == null) {
                                view.showLoadError();
                            }
                            return;
                        }

                        PayChoicePresenter.this.contractStatus = result.getResultEntity().data;
                        view.setContractStatus(contractStatus);
                    }

                });
    }

    @Override
    public void onAlipayContractClick() {
        if (this.hasAlipayContract()) {
            // Stays set until onCancelConfirm or resetPendingAction clears it; with no signed
            // contract the click opens the Nobility page instead and leaves pendingAction as it
            // was.
            this.pendingAction = 1;
            this.view.showCancelConfirmDialog();
        } else {
            this.openNobilityPage();
        }
    }

    @Override
    public void onWechatContractClick() {
        if (this.hasWechatContract()) {
            this.pendingAction = 2;
            this.view.showCancelConfirmDialog();
        } else {
            this.openNobilityPage();
        }
    }

    @Override
    public void onCancelConfirm() {
        // A value of 0, or any value other than 1 or 2, sends nothing; the field is reset to 0
        // either way, so a second confirm cannot repeat the request.
        switch (this.pendingAction) {
            case 1:
                this.cancelAlipayContractRequest();
                break;
            case 2:
                this.cancelWechatContractRequest();
                break;
        }
        this.pendingAction = 0;
    }

    @Override
    public void resetPendingAction() {
        this.pendingAction = 0;
    }

    @Override
    public void openRenewRules() {
        // Opens a fixed renewal-rules web page in the in-app web view.
        WebKitParam param = new WebKitParam("https://app.example/react/innerapp/renew-rules/index.html?iksoinc=1");
        DMGT.gotoWebKit(this.context, param);
    }

    private boolean hasAlipayContract() {
        // True only when a status is loaded, the Alipay info exists and its status flag is set;
        // hasWechatContract applies the same rule to weixin_sign_info.
        return this.contractStatus != null
                && this.contractStatus.alipay_sign_info != null
                && this.contractStatus.alipay_sign_info.status;
    }

    private boolean hasWechatContract() {
        return this.contractStatus != null
                && this.contractStatus.weixin_sign_info != null
                && this.contractStatus.weixin_sign_info.status;
    }

    private void openNobilityPage() {
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        // If no router service is registered, the click does nothing.
        if (router != null) {
            router.open(this.context, "inke://pname=rn&moduleName=Nobility", "uc");
        }
    }

    private void cancelAlipayContractRequest() {
        this.service.cancelAlipayContract()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("PayChoicePresenter -> cancelAlipayContract") {
                    @Override
                    public void onNext(Object model) {
                        handleCancelResult((HttpResponse2<CancelContractResultEntity>) model);
                    }

                    private void handleCancelResult(HttpResponse2<CancelContractResultEntity> result) {
                        if (!result.isSuccess()) {
                            // An empty error message is replaced by the app's no-network string.
                            if (TextUtils.isEmpty(result.getErrorMessage())) {
                                ToastUtils.show(context.getString(R.string.str_no_network));
                            } else {
                                ToastUtils.show(result.getErrorMessage());
                            }
                            return;
                        }

                        ToastUtils.show(result.getResultEntity().error_msg);
                        // The reload waits 500 ms; the Handler binds to the current thread's
                        // looper, which is the main thread here because of observeOn.
                        new Handler().postDelayed(() -> loadContractStatus(), 500L);
                    }

                });
    }

    private void cancelWechatContractRequest() {
        LoginService ls = ServiceLocator.getInstance().getService(LoginService.class);
        // The WeChat cancel needs the logged-in user's id, unlike the Alipay one.
        int uid = ls.getUid();
        this.service.cancelWechatContract(uid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("PayChoicePresenter -> cancelWechatContract") {
                    @Override
                    public void onNext(Object model) {
                        handleCancelResult((HttpResponse2<WXResModel>) model);
                    }

                    private void handleCancelResult(HttpResponse2<WXResModel> result) {
                        if (!result.isSuccess()) {
                            if (TextUtils.isEmpty(result.getErrorMessage())) {
                                ToastUtils.show(context.getString(R.string.str_no_network));
                            } else {
                                ToastUtils.show(result.getErrorMessage());
                            }
                            return;
                        }

                        ToastUtils.show(result.getResultEntity().error_msg);
                        // Unlike the Alipay path, the status is reloaded at once.
                        loadContractStatus();
                    }

                });
    }
}
