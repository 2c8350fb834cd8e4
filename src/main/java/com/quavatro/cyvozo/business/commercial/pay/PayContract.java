package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.FirstChargeGiftModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCompleteModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * What every charge screen shares: ordering a charge through WeChat or Alipay and the first-charge
 * gift. The payment itself goes to the pay provider, which only hands the order on.
 */
public interface PayContract {

    interface PayView {
        void showLoading();

        void hideLoading();

        void setIsFirstCharge(boolean isFirstCharge);

        /** The first-charge gift the user got: diamonds, room-entry days and the discount. */
        void showFirstChargeResult(int diamond, int enterRoomDays, int enterRoomDiscount);

        /** The first-charge gift could not be loaded. */
        void showFirstCharge();
    }

    interface PayCallback {
        void payByWeixin(int goodsId, String manner, String extendAct, String extendData);

        void payByAlipay(int goodsId, String manner);

        void loadFirstChargeGift();
    }

    interface PayApi {
        Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(int charge_id, String manner,
                                                                        String extend_act, String extend_data);

        Observable<HttpResponse2<PaymentCreateModel>> createPayment(int charge_id, String manner);

        Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(int charge_id, String manner);

        Observable<HttpResponse2<PayCompleteModel>> completePayment(String orderId, int result);

        Observable<HttpResponse2<FirstChargeGiftModel>> getFirstChargeGift();
    }
}
