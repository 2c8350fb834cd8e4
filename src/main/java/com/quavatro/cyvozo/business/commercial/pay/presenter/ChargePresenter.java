/*
 * Starts weixin and alipay charges and loads the first-charge gift. Each call requests an order or
 * data from the repository, filters the response with a check method, and hands accepted responses
 * to the view or to the PayProvider got from ServiceLocator. A rejection shows a toast and hides
 * loading, or shows the first-charge view for the gift. The view, repository and context fields
 * are shared with the subclasses, which call these pay methods after showing loading. Every exit
 * of the two pay flows hides loading again.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.FirstChargeGiftModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;

import rx.Subscriber;

public class ChargePresenter implements PayContract.PayCallback {
    private String tag = ChargePresenter.class.getSimpleName();
    public PayContract.PayView view = null;
    public PayContract.PayApi repository = null;
    protected Context context = null;


    /**
     * The repository is stored as PayContract.PayApi, so PaymentContract.PaymentApi must be a
     * subtype of it.
     */
    public ChargePresenter(Context context, PayContract.PayView view, PaymentContract.PaymentApi repository) {
        this.context = context;
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void payByWeixin(int goodsType, String testGoodId, String testperson, String fanbi) {
        // These early exits hide loading without a toast. Weixin availability is asked of
        // PayProvider before any order is created.
        if (context == null) {
            view.hideLoading();
            return;
        }

        final PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider == null) {
            view.hideLoading();
            return;
        }
        if (!payProvider.isWxAppAvailable(context)) {
            view.hideLoading();
            return;
        }

        // The four arguments are passed to createWxPayment as given.
        this.repository.createWxPayment(goodsType, testGoodId, testperson, fanbi)
                .filter(result -> checkWxPayResponse(result))
                .subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are printed, then loading is hidden and the failure text is shown.
                        e.printStackTrace();
                        view.hideLoading();
                        ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                    }

                    @Override
                    public void onNext(HttpResponse2<WxPaymentCreateModel> response) {
                        handleWxPayResponse(response);
                    }

                    protected void handleWxPayResponse(HttpResponse2<WxPaymentCreateModel> response) {
                        // Loading is hidden first. The model is non-null because
                        // checkWxPayResponse rejected null models.
                        view.hideLoading();
                        WxPaymentCreateModel model = response.getResultEntity();
                        if (context == null) {
                            return;
                        }
                        // The first-charge flag reaches the view before the weixin pay app is
                        // started.
                        view.setIsFirstCharge(model.is_first_charge);
                        if (payProvider != null) {
                            payProvider.wxPay(context, model.order, model.prepayid, model.noncestr, model.timestamp, model.sign);
                        }
                    }

                });

    }

    /**
     * Error code 2008 shows the server's own message as the toast, and any other failure shows the
     * generic pay failure text. A successful response with dm_error other than 0 is also rejected.
     */
    private Boolean checkWxPayResponse(HttpResponse2<WxPaymentCreateModel> response) {
        WxPaymentCreateModel model = response.getResultEntity();
        if (!response.isSuccess() || model == null || model.dm_error != 0) {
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


    @Override
    public void payByAlipay(int dagId, String testItunesName) {
        // Unlike payByWeixin, nothing is checked before the request. When no PayProvider exists or
        // the context is not an Activity, the order is still created but no alipay screen opens.
        this.repository.createPayment(dagId, testItunesName).filter(result -> checkPaymentResponse(result)).subscribe(new Subscriber<HttpResponse2<PaymentCreateModel>>() {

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
            public void onNext(HttpResponse2<PaymentCreateModel> response) {
                handlePaymentResponse(response);
            }

            protected void handlePaymentResponse(HttpResponse2<PaymentCreateModel> response) {
                view.hideLoading();

                PaymentCreateModel model = response.getResultEntity();
                view.setIsFirstCharge(model.is_first_charge);

                final PayProvider provider = ServiceLocator.getInstance().getService(PayProvider.class);
                if (provider != null && context instanceof Activity) {
                    provider.alipay((Activity) context, model.data);
                }
            }

        });
    }

    private Boolean checkPaymentResponse(HttpResponse2<PaymentCreateModel> response) {
        PaymentCreateModel model = response.getResultEntity();
        // An empty model.data is also rejected, since that string is what gets passed to
        // provider.alipay.
        if (!response.isSuccess() || model == null || TextUtils.isEmpty(model.data) || model.dm_error != 0) {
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


    @Override
    public void loadFirstChargeGift() {
        // Loading is neither shown nor hidden here, and request errors are only printed.
        this.repository.getFirstChargeGift()
                .filter(result -> checkFirstChargeResponse(result))
                .subscribe(new Subscriber<HttpResponse2<FirstChargeGiftModel>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<FirstChargeGiftModel> response) {
                        handleFirstChargeGiftResponse(response);
                    }

                    protected void handleFirstChargeGiftResponse(HttpResponse2<FirstChargeGiftModel> response) {
                        FirstChargeGiftModel model = response.getResultEntity();
                        // gold is shown as diamonds, silver as tickets, and effect_days as days.
                        int diamond = model.data.gold;
                        int ticket = model.data.silver;
                        int days = model.data.effect_days;
                        view.showFirstChargeResult(diamond, ticket, days);
                    }

                });
    }

    private Boolean checkFirstChargeResponse(HttpResponse2<FirstChargeGiftModel> response) {
        FirstChargeGiftModel model = response.getResultEntity();
        // Any failure, including a missing data block, makes the view show the plain first-charge
        // state instead of the gift result.
        if (!response.isSuccess() || model == null || model.dm_error != 0 || model.data == null) {
            view.showFirstCharge();
            return false;
        }

        return true;
    }


}
