/*
 * Builds and sends every payment HTTP call, each returned as an rx Observable of an HttpResponse2.
 * Each method fills a request parameter object and wraps the target model class in an
 * HttpResponse2 so the reply can be parsed into it. It then hands both to a requester, with null
 * and byte 0 as the last two arguments. The three order-creating calls use requestPost, and the
 * rest use requestGet. PaymentRepository forwards to these static methods.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.FirstChargeGiftModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCardInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCompleteModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.req.FirstChargeGiftParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PayCardInfoParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PayCompleteParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentCreateParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentInfoParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentMoreParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.UserStatusInfoRequestParams;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import rx.Observable;

/**
 * Static helpers only, holding no state, so the calls can be made in any order.
 */
public class PaymentHttpRequests {

    /**
     * 获取用户账户信息
     */
    public static Observable<HttpResponse2<UserAccountResultModel>> requestUserAccount() {
        // No fields are set on this parameter object here, so the request carries only what the
        // parameter class supplies itself.
        UserStatusInfoRequestParams param = new UserStatusInfoRequestParams();
        // The class token tells HttpResponse2 which model to parse the reply into. The raw
        // constructor makes this an unchecked assignment to the generic type.
        HttpResponse2<UserAccountResultModel> response = new HttpResponse2(UserAccountResultModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 金币列表
     */
    public static Observable<HttpResponse2<PaymentInfoListModel>> requestPaymentInfo(){
        PaymentInfoParam param = new PaymentInfoParam();
        // channel is a String on PaymentInfoParam, so "0" is written as text, while
        // PaymentCreateParam and PayCardInfoParam take the int 0.
        param.channel = "0";

        HttpResponse2<PaymentInfoListModel> response = new HttpResponse2(PaymentInfoListModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 创建充值订单(微信支付)
     */
    public static Observable<HttpResponse2<WxPaymentCreateModel>> requestWxPayment(int charge_id,
                                                                               String manner,
                                                                               String extend_act,
                                                                               String extend_data) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        // wx_sign is set to "1" only on this WeChat order call. requestPayment and
        // requestJdPayment send the same parameter type without it.
        param.wx_sign = "1";
        param.extend_act = extend_act;
        param.extend_data = extend_data;

        HttpResponse2<WxPaymentCreateModel> response = new HttpResponse2(
                WxPaymentCreateModel.class);
        // Order creation goes out as POST, while the lookups in this class use GET.
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    /**
     * 创建充值订单
     *
     * @param manner    渠道 1-微信支付;2-支付宝支付
     */
    public static Observable<HttpResponse2<PaymentCreateModel>> requestPayment(int charge_id,
                                                                                String manner) {
        // Sends the same parameters as requestJdPayment. Only the model the reply is parsed into
        // differs, so the caller must pick the method whose model matches manner.
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;

        HttpResponse2<PaymentCreateModel> response = new HttpResponse2(PaymentCreateModel.class);
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    /**
     * 创建充值订单
     *
     * @param manner    渠道 3-京东支付
     */
    public static Observable<HttpResponse2<PaymentJdCreateModel>> requestJdPayment(int charge_id,
                                                                                    String manner) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;

        // The reply is parsed into PaymentJdCreateModel, whose appid, merchant, signData, tradeId
        // and orderId fields suit a JD order rather than the generic order model.
        HttpResponse2<PaymentJdCreateModel> response = new HttpResponse2(PaymentJdCreateModel.class);
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    /**
     * 充值结束
     *
     * @param order_id 订单号
     * @param order_stat  结果
     */
    public static Observable<HttpResponse2<PayCompleteModel>> requestPayComplete(String order_id,
                                                                                  int order_stat) {
        PayCompleteParam param = new PayCompleteParam();
        param.order_id = order_id;
        // order_stat is passed through unchanged, and no value range is checked here.
        param.order_stat = order_stat;

        HttpResponse2<PayCompleteModel> response = new HttpResponse2(
                PayCompleteModel.class);
        // Unlike order creation, reporting a finished payment uses GET.
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 获取首充送礼
     */
    public static Observable<HttpResponse2<FirstChargeGiftModel>> requestFirstChargeGift() {
        // No fields are set on this parameter object here.
        FirstChargeGiftParam param = new FirstChargeGiftParam();
        HttpResponse2<FirstChargeGiftModel> response = new HttpResponse2(
                FirstChargeGiftModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }


    /**
     * 获取更多支付配置
     */
    public static Observable<HttpResponse2<PaymentMoreShowListModel>> requestPaymentMoreShow() {
        PaymentMoreParam param = new PaymentMoreParam();
        HttpResponse2<PaymentMoreShowListModel> response = new HttpResponse2<>(
                PaymentMoreShowListModel.class);
        // This call and requestPayCardInfo go through HttpClient.getInstance with the application
        // context instead of HttpRequester, passing the same null and byte 0 arguments.
        return HttpClient.getInstance(AppContext.getApplication().getApplicationContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * 获取充值卡片信息
     */
    public static Observable<HttpResponse2<PayCardInfoListModel>> requestPayCardInfo() {
        PayCardInfoParam param = new PayCardInfoParam();
        // channel is an int 0 on this parameter type.
        param.channel = 0;
        HttpResponse2<PayCardInfoListModel> response = new HttpResponse2<>(
                PayCardInfoListModel.class);
        return HttpClient.getInstance(AppContext.getApplication().getApplicationContext()).requestGet(param, response, null, (byte) 0);
    }

}
