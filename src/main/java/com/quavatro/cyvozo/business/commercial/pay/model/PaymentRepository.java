/*
 * Wraps PaymentHttpRequests behind instance methods, each of which forwards its arguments
 * unchanged and returns the resulting Observable as is. getInstance hands out one shared instance,
 * and PaymentRepositoryImpl uses it for every call. The class keeps no state besides that
 * instance, so the order of calls does not matter to it.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.business.commercial.pay.entity.FirstChargeGiftModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCardInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCompleteModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import rx.Observable;

public class PaymentRepository {

    /**
     * volatile ensures that a thread reading a non-null reference also sees a fully constructed
     * object, which the double-checked locking in getInstance relies on.
     */
    private static volatile PaymentRepository instance;

    /**
     * The constructor is public, so callers can also create their own instances. Having no fields,
     * those behave exactly like the shared one.
     */
    public PaymentRepository() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static PaymentRepository getInstance() {
        if (instance == null) {
            synchronized (PaymentRepository.class) {
                if (instance == null) {
                    instance = new PaymentRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户账户信息
     */
    public Observable<HttpResponse2<UserAccountResultModel>> getUserAccount() {
        // Each method below is a direct pass-through to the static request of the same purpose. No
        // caching or retry is added here.
        return PaymentHttpRequests.requestUserAccount();
    }

    /**
     * 金币列表
     */
    public Observable<HttpResponse2<PaymentInfoListModel>> getPaymentInfoList(){
        return PaymentHttpRequests.requestPaymentInfo();
    }

    /**
     * 创建充值订单(微信支付)
     */
    public Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(int charge_id,
                                                                       String manner,
                                                                       String extend_act,
                                                                       String extend_data) {
        return PaymentHttpRequests.requestWxPayment(charge_id, manner, extend_act, extend_data);
    }

    /**
     * 创建充值订单
     *
     * @param manner    渠道 1-微信支付;2-支付宝支付
     */
    public Observable<HttpResponse2<PaymentCreateModel>> createPayment(int charge_id,
                                                                        String manner) {
        // Nothing ties manner to the return type. Passing "3" here still parses the reply as
        // PaymentCreateModel rather than PaymentJdCreateModel.
        return PaymentHttpRequests.requestPayment(charge_id, manner);
    }

    /**
     * 创建充值订单
     *
     * @param manner    渠道 3-京东支付
     */
    public Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(int charge_id,
                                                                            String manner) {
        // Same parameters as createPayment, but the reply is parsed into the JD model.
        return PaymentHttpRequests.requestJdPayment(charge_id, manner);
    }

    /**
     * 充值结束
     *
     * @param orderId 订单号
     * @param result  结果
     */
    public Observable<HttpResponse2<PayCompleteModel>> completePayment(String orderId,
                                                                       int result) {
        // result is sent to the server as order_stat.
        return PaymentHttpRequests.requestPayComplete(orderId, result);
    }

    /**
     * 获取首充送礼
     */
    public Observable<HttpResponse2<FirstChargeGiftModel>> getFirstChargeGift() {
        return PaymentHttpRequests.requestFirstChargeGift();
    }

    /**
     * 充值更多配置
     */
    public Observable<HttpResponse2<PaymentMoreShowListModel>> getPaymentMoreShowList() {
        return PaymentHttpRequests.requestPaymentMoreShow();
    }

    /**
     * 充值卡片信息
     */
    public Observable<HttpResponse2<PayCardInfoListModel>> getPayCardInfoList(){
        // This and getPaymentMoreShowList reach the server through HttpClient rather than
        // HttpRequester, as PaymentHttpRequests shows.
        return PaymentHttpRequests.requestPayCardInfo();
    }
}
