/*
 * Adds pay-card list loading to the weixin and alipay flows of ChargePresenter. loadCardInfos
 * requests the list from the repository, drops failed or empty responses (hiding loading for
 * them), and passes the rest to showPayCardInfo. view2 and repository2 hold the card-specific
 * types of the same objects the superclass keeps in view and repository.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import android.content.Context;

import com.quavatro.cyvozo.business.commercial.pay.CardPayContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCardInfoListModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Func1;
import rx.Subscriber;

public class CardChargePresenter extends ChargePresenter implements CardPayContract.CardPayCallback {
    private String tag = CardChargePresenter.class.getSimpleName();
    private CardPayContract.CardPayView view2;
    private PaymentContract.PaymentApi repository2;

    public CardChargePresenter(Context context, CardPayContract.CardPayView view, PaymentContract.PaymentApi repository) {
        super(context, view, repository);
        this.view2 = view;
        this.repository2 = repository;

    }

    @Override
    public void loadCardInfos() {
        // The filter runs before the subscriber. Rejected responses never reach onNext, so the
        // checker itself must hide loading.
        this.repository2.getPayCardInfoList().filter(new Func1<HttpResponse2<PayCardInfoListModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<PayCardInfoListModel> result) {
                return checkCardInfo(result);
            }

            protected Boolean checkCardInfo(HttpResponse2<PayCardInfoListModel> response) {
                if (response == null) {
                    return false;
                }
                PayCardInfoListModel model = response.getResultEntity();

                if (!response.isSuccess() || model == null || model.payments == null || model.payments.size() <= 0) {
                    // view is the inherited ChargePresenter field and holds the same object as
                    // view2.
                    if (view != null) {
                        view.hideLoading();
                    }
                    return false;
                }
                return true;
            }

        }).subscribe(new Subscriber<HttpResponse2<PayCardInfoListModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Request errors hide loading but show no message, unlike the pay flows in
                // ChargePresenter.
                e.printStackTrace();
                if (view2 != null) {
                    view2.hideLoading();
                }
            }

            @Override
            public void onNext(HttpResponse2<PayCardInfoListModel> result) {
                handleCardInfo(result);
            }

            protected void handleCardInfo(HttpResponse2<PayCardInfoListModel> response) {
                // The model is non-null here because checkCardInfo rejected null models and empty
                // payment lists.
                PayCardInfoListModel model = response.getResultEntity();
                if (view2 != null) {
                    view2.hideLoading();
                    view2.showPayCardInfo(model);
                }
            }
        });
    }

}
