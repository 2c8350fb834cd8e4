/*
 * Implements PaymentContract.PaymentApi by forwarding each call to the shared PaymentRepository
 * instance. Only getUserAccount and getPaymentInfoList add observeOn with the Android main-thread
 * scheduler, so their results reach subscribers on the main thread. Every other method returns the
 * repository's Observable unchanged, leaving the choice of thread to the caller.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.FirstChargeGiftModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCompleteModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import rx.Observable;

public class PaymentRepositoryImpl implements PaymentContract.PaymentApi {
    @Override
    public Observable<HttpResponse2<UserAccountResultModel>> getUserAccount() {
        // Applies AndroidSchedulers.mainThread() to the request stream before returning it.
        return PaymentRepository.getInstance().getUserAccount().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse2<PaymentInfoListModel>> getPaymentInfoList(){
        // observeOn only moves where downstream notifications are delivered. The thread the
        // request itself runs on is not changed here.
        return PaymentRepository.getInstance().getPaymentInfoList().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(int charge_id,
                                                                            String manner,
                                                                            String extend_act,
                                                                            String extend_data) {
        // No observeOn is applied here, so results arrive on whatever thread the request emits on.
        // A caller that updates views must switch threads itself.
        return PaymentRepository.getInstance()
                .createWxPayment(charge_id, manner, extend_act, extend_data);
    }

    @Override
    public Observable<HttpResponse2<PaymentCreateModel>> createPayment(int charge_id,
                                                                        String manner) {
        return PaymentRepository.getInstance().createPayment(charge_id, manner);
    }

    @Override
    public Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(int charge_id,
                                                                            String manner) {
        return PaymentRepository.getInstance().createJdPayment(charge_id, manner);
    }

    @Override
    public Observable<HttpResponse2<PayCompleteModel>> completePayment(String orderId,
                                                                       int result) {
        // orderId and result are forwarded unchanged, and result ends up as order_stat in the
        // request.
        return PaymentRepository.getInstance().completePayment(orderId, result);
    }

    @Override
    public Observable<HttpResponse2<FirstChargeGiftModel>> getFirstChargeGift() {
        return PaymentRepository.getInstance().getFirstChargeGift();
    }

    /**
     * Declared with a raw Observable. Its items are HttpResponse2<PayCardInfoListModel> from the
     * repository, but callers see no element type and must cast.
     */
    @Override
    public Observable getPayCardInfoList() {
        return PaymentRepository.getInstance().getPayCardInfoList();
    }

    @Override
    public Observable<HttpResponse2<PaymentMoreShowListModel>> getPaymentMoreShowList() {
        // As with the order calls, no scheduler is applied to this stream.
        return PaymentRepository.getInstance().getPaymentMoreShowList();
    }
}
