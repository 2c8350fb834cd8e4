/*
 * Drives the diamond charge screen. It loads the price options, the "more" channels and the
 * account balance, keeps the chosen pay channel (weixin, alipay or jdpay), and starts the order
 * for the selected option. init must run first: it builds both adapters (casting context to
 * Activity) and registers for EventBus events, and release undoes the registration. confirmPay
 * sets payPending, which resume turns into one account reload when the screen comes back. A
 * GiftWallTextEvent also reloads the account, and when entered from "uc" it sends the event text
 * as an order number to completePayment, which may lead to a sign web page.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCompleteModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeDiamondAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PaymentMoreAdapter;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayLevelSelected;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.util.ArrayList;

import rx.Subscriber;

public class DiamondChargePresenter extends ChargePresenter implements PaymentContract.PaymentCallback {
    private PaymentContract.PaymentView view3;
    private PaymentContract.PaymentApi repository3;
    /**
     * Stays "weixin" until selectPayChannel maps a server or user channel code to one of the three
     * values.
     */
    private String payType = "weixin"; //payType: weixin or alipay or jdpay
    /**
     * Set from the last JD order in handleJdOrder and reported back in onJdPayResult.
     */
    private String orderId;
    private ChargeDiamondAdapter chargeAdapter;
    private PaymentMoreAdapter diamondAdapter = null;
    /**
     * Goes into both tracking events and decides whether a GiftWallTextEvent completes an order.
     */
    private String enterFrom;
    /** Set once an order went to a pay app; the next check reloads the account to see its result. */
    private boolean payPending;

    public DiamondChargePresenter(Context context, PaymentContract.PaymentView view, PaymentContract.PaymentApi repository, String from) {
        super(context, view, repository);
        this.view3 = view;
        this.repository3 = repository;
        this.enterFrom = from;
    }

    @Override
    public void init() {
        // Both adapters need an Activity. A context of any other kind throws ClassCastException
        // here.
        chargeAdapter = new ChargeDiamondAdapter((Activity) context);
        diamondAdapter = new PaymentMoreAdapter((Activity) context);

        this.view3.setAdapters(chargeAdapter, diamondAdapter);

        // With greenrobot EventBus, onEventMainThread is delivered on the main thread. release
        // must unregister, or the bus keeps this presenter.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void confirmPay() {
        // These early returns happen before showLoading, so nothing needs hiding.
        if (chargeAdapter == null || payType == null) {
            return;
        }
        int index = chargeAdapter.getSelectedPosition();
        if (index < 0) {
            return;
        }

        final PaymentInfo diamond = (PaymentInfo) chargeAdapter.getItem(index);
        if (diamond == null) {
            return;
        }

        this.view3.showLoading();
        // Set before the request starts, so even a failed order creation leads to one account
        // reload on the next resume.
        payPending = true;
        if (payType.equals("weixin")) {
            // The selected item's id is sent as the goods argument, and the channel name fills the
            // second argument.
            payByWeixin(diamond.id, "weixin", "", "");
        } else if (payType.equals("alipay")) {
            payByAlipay(diamond.id, "alipay");
        } else if (payType.equals("jdpay")) {
            createJdOrder(diamond.id, "jdpay");
        }

        // Tracking runs as soon as the request is started, whatever its result. The level is
        // pay_money as formatted by AppUtils2.formatIntDivided.
        TrackPayConfirm trackPayConfirm = new TrackPayConfirm();
        trackPayConfirm.enter = enterFrom;
        trackPayConfirm.level = AppUtils2.formatIntDivided(diamond.pay_money);

        RoomTracker.track(trackPayConfirm);
    }

    @Override
    public void onPaymentInfoSelected(PaymentInfo info) {
        TrackPayLevelSelected trackPayLevelSelected = new TrackPayLevelSelected();
        trackPayLevelSelected.enter = enterFrom;
        trackPayLevelSelected.level = AppUtils2.formatIntDivided(info.pay_money);

        RoomTracker.track(trackPayLevelSelected);
    }

    public void onEventMainThread(GiftWallTextEvent event) {
        // The account is reloaded before the event is checked, so even an empty event refreshes
        // the balance.
        loadUserAccount();

        if (event == null || StringUtils.isEmpty(event.text)) {
            return;
        }

        if ("uc".equals(enterFrom)) {
            createCompleteOrder(event.text, 1);
        }
    }
    @Override
    public void release() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * After an order went to a pay app: the account is loaded again, so the balance shows what the
     * server booked (nothing when the payment did not go through).
     */
    @Override
    public void checkPayResult() {
        // Clearing the flag makes each confirmPay cause at most one reload, however often the
        // screen resumes.
        if (!payPending) {
            return;
        }
        payPending = false;
        loadUserAccount();
    }

    /** The screen is shown again, maybe back from a pay app. */
    @Override
    public void resume() {
        checkPayResult();
    }

    /** The screen is left: the order's loading state does not stay behind. */
    @Override
    public void stop() {
        view3.hideLoading();
    }

    @Override
    public void loadUserAccount() {
        // Rejected responses show the network-unavailable toast. Request errors are only printed.
        this.repository3.getUserAccount()
                .filter(result -> checkUserAccount(result))
                .subscribe(new Subscriber<HttpResponse2<UserAccountResultModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<UserAccountResultModel> result) {
                        handleUserAccount(result);
                    }

                    protected void handleUserAccount(HttpResponse2<UserAccountResultModel> response) {
                        UserAccountResultModel model = response.getResultEntity();
                        view3.setUserAccount(model);
                    }

                });
    }

    /**
     * A missing account object counts as a failure, like a failed response or a dm_error other
     * than 0.
     */
    private Boolean checkUserAccount(HttpResponse2<UserAccountResultModel> response) {
        UserAccountResultModel model = response.getResultEntity();
        if (!response.isSuccess() || model == null || model.account == null || model.dm_error != 0) {
            String toastMessage = AppContext.getString(R.string.network_no_avaliable);
            ToastUtils.show(toastMessage);
            return false;
        }

        return true;
    }

    @Override
    public void loadPaymentInfos() {
        // Accepted lists hide the state view, select the default option, apply the server's
        // default channel and then fill the adapter, in that order.
        this.repository3.getPaymentInfoList()
                .filter(result -> checkPaymentInfos(result))
                .subscribe(new Subscriber<HttpResponse2<PaymentInfoListModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A request error shows the same state view as an empty or failed
                        // response.
                        view3.showState();
                    }

                    @Override
                    public void onNext(HttpResponse2<PaymentInfoListModel> result) {
                        handlePaymentInfos(result);
                    }

                    protected void handlePaymentInfos(HttpResponse2<PaymentInfoListModel> response) {
                        view3.hideState();
                        PaymentInfoListModel model = response.getResultEntity();
                        setFirstDiamondDefault2(model);
                        selectPayChannel(model.defalut_channel);
                        updateChargeView(model);
                    }

                });
    }

    private Boolean checkPaymentInfos(HttpResponse2<PaymentInfoListModel> response) {
        PaymentInfoListModel model = response.getResultEntity();
        if (!response.isSuccess() || model == null || CollectionUtils.isEmpty(model.payments)) {
            view3.showState();
            return false;
        }

        return true;
    }

    @Override
    public void selectPayChannel(int channel) {
        // Channel codes: 1 is alipay, 2 is weixin, 36 is jdpay, and any other value falls back to
        // weixin. The flags of setChannelChoice are weixin, alipay and jd, in that order.
        switch (channel) {
            case 1:
                this.payType = "alipay";
                this.view3.setChannelChoice(false, true, false);
                break;
            case 2:
                this.payType = "weixin";
                this.view3.setChannelChoice(true, false, false);
                break;
            case 36:
                this.payType = "jdpay";
                this.view3.setChannelChoice(false, false, true);
                break;
            default:
                this.payType = "weixin";
                this.view3.setChannelChoice(true, false, false);
                break;
        }
    }

    @Override
    public void onJdPayResult(String orderNo) {
        final PayProvider provider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (provider == null) {
            return;
        }

        // orderId is the one saved by the latest JD order of this presenter, and it is null if
        // none was created yet.
        provider.jdPayHandleResult(orderId, orderNo);
    }

    private void setFirstDiamondDefault2(PaymentInfoListModel model) {
        if (chargeAdapter == null) {
            IKLog.error("setFirstDiamondDefault-->chargeInfosAdapter ==null");
            return;
        }

        // A default_id that no item carries gives position 0. E.g. ids 3, 7, 9 with default_id 7
        // select position 1.
        chargeAdapter.setSelectedPosition(PaymentUtils.indexOfPaymentId(model.payments, model.default_id));

        // Guards the get below against a position past the end of the list.
        if (model.payments.size() <= chargeAdapter.getSelectedPosition()) {
            return;
        }

        PaymentInfo diamond = model.payments.get(chargeAdapter.getSelectedPosition());
        this.view3.setFirstDiamondDefault(diamond);
    }

    private void updateChargeView(PaymentInfoListModel model) {
        if (chargeAdapter == null) {
            IKLog.error("updateChargeView--> chargeInfosAdapter==null");
            return;
        }

        this.chargeAdapter.setData(model.payments);
        this.chargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreShowItems() {
        // The filter drops failures and null data, so map always hands a non-null list to the
        // adapter. Failures change nothing on screen.
        this.repository3.getPaymentMoreShowList()
                .filter(result -> checkMoreShowItems(result))
                .map(result -> extractMoreShowItems(result))
                .subscribe(new Subscriber<ArrayList<PaymentMoreShowModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<PaymentMoreShowModel> result) {
                        handleMoreShowItems(result);
                    }

                    protected void handleMoreShowItems(ArrayList<PaymentMoreShowModel> models) {

                        // diamondAdapter is created in init, so this relies on init having run.
                        diamondAdapter.setData(models);
                        diamondAdapter.notifyDataSetChanged();
                        view3.showMoreChannels(models);
                    }

                });
    }

    private Boolean checkMoreShowItems(HttpResponse2<PaymentMoreShowListModel> response) {
        PaymentMoreShowListModel model = response.getResultEntity();
        if (!response.isSuccess() || model == null || model.dm_error != 0 || model.data == null) {
            return false;
        }

        return true;
    }

    private ArrayList<PaymentMoreShowModel> extractMoreShowItems(HttpResponse2<PaymentMoreShowListModel> response) {
        PaymentMoreShowListModel model = response.getResultEntity();
        return model.data;
    }

    private void createJdOrder(int goodsType, String testGoodId) {
        // Like the weixin and alipay flows, every exit hides loading. Only an accepted order goes
        // on to the JD SDK.
        this.repository.createJdPayment(goodsType, testGoodId)
                .filter(result -> checkJdOrder(result))
                .subscribe(new Subscriber<HttpResponse2<PaymentJdCreateModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.hideLoading();
                        ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                    }

                    @Override
                    public void onNext(HttpResponse2<PaymentJdCreateModel> result) {
                        handleJdOrder(result);
                    }

                    protected void handleJdOrder(HttpResponse2<PaymentJdCreateModel> response) {
                        view.hideLoading();
                        PaymentJdCreateModel model = response.getResultEntity();
                        // The order id is saved before the SDK starts, so onJdPayResult can report
                        // it later.
                        orderId = model.orderId;
                        view.setIsFirstCharge(model.is_first_charge);
                        startJdPay(context, model.appid, model.tradeId, model.merchant, model.signData);
                    }

                });
    }

    private Boolean checkJdOrder(HttpResponse2<PaymentJdCreateModel> response) {
        PaymentJdCreateModel model = response.getResultEntity();
        // All four values the JD SDK needs must be non-empty. Otherwise the order counts as
        // failed, with the same 2008 toast rule as the other channels.
        if (!response.isSuccess() || model == null || TextUtils.isEmpty(model.signData) || TextUtils.isEmpty(model.merchant)
                || TextUtils.isEmpty(model.appid) || TextUtils.isEmpty(model.tradeId) || model.dm_error != 0) {
            int errorCode = response.getErrorCode();
            String errorMessage = response.getErrorMessage();
            if (errorCode == 2008) {
                ToastUtils.show(errorMessage);
            } else {
                String toastMessage = AppContext.getString(R.string.charge_pay_failure);
                ToastUtils.show(toastMessage);
            }
            view.hideLoading();
            return false;
        }

        return true;
    }

    public void createCompleteOrder(String orderNo, int type) {
        // Failures are silent here: rejected responses are dropped and errors only printed.
        this.repository.completePayment(orderNo, type)
                .filter(result -> checkCompleteOrder(result))
                .subscribe(new Subscriber<HttpResponse2<PayCompleteModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<PayCompleteModel> result) {
                        handleCompleteOrder(result);
                    }

                    protected void handleCompleteOrder(HttpResponse2<PayCompleteModel> response) {
                        PayCompleteModel model = response.getResultEntity();
                        view3.showSignWeb(model.data.url);

                    }

                });
    }

    private Boolean checkCompleteOrder(HttpResponse2<PayCompleteModel> response) {
        PayCompleteModel model = response.getResultEntity();
        // show_switch 0 means the server asks for no sign page, so nothing is shown.
        if (!response.isSuccess() || model == null || model.dm_error != 0 || model.data == null || model.data.show_switch == 0 || TextUtils.isEmpty(model.data.url)) {
            return false;
        }

        return true;
    }

    private void startJdPay(Context context, String appId, String tradeId, String merchant, String signData) {
        // instanceof is also false for a null context, so this one check covers both cases.
        if (!(context instanceof Activity)) {
            IKLog.error("jdPay-->context==null || not activity");
            return;
        }

        PayProvider provider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (provider == null) {
            IKLog.error("jdPay-->PayService is null");
            return;
        }

        provider.jdPay((Activity) context, tradeId, merchant, appId, signData);
    }
}
