/*
 * Builds the noble-coin HTTP requests: one GET for the list of charge levels and three GETs that
 * create a payment order. Each returns an rx Observable of an HttpResponse2 typed to the model the
 * result should be parsed into. Request values are carried by two private ParamEntity subclasses,
 * and their RequestSpec annotation supplies the URL key and the URL builder. The three
 * order-creation methods share ChargeCustomCoinsParam and differ only in the response model, the
 * manner string and the extra fields the Wx variant sets.
 */
package com.quavatro.cyvozo.business.lord.charge_noble;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.lord.charge_noble.entity.ChargeNobleCoinsEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ChargeNobleApi {

    /**
     * 获取贵族充值档位列表
     *
     * @param list_type 列表类型
     */
    public static Observable<HttpResponse2<ChargeNobleCoinsEntity>> getChargeLevels(int list_type) {
        // list_type is the only value this request carries.
        ReqChargeNobleCoinsParam param = new ReqChargeNobleCoinsParam();
        param.list_type = list_type;
        HttpResponse2<ChargeNobleCoinsEntity> resposne = new HttpResponse2<>(ChargeNobleCoinsEntity.class);
        // Goes through HttpClient with the application context, whereas the payment methods below
        // call HttpRequester; both take the param, the typed response holder, null and a zero byte
        // flag.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, resposne, null, (byte) 0);
    }

    /**
     * Creates a Wx order for the level charge_id. customMoney is 0 for a fixed level, or the
     * amount the user chose.
     */
    public static Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(long customMoney, int chargeId, String manner, String extend_act, String extend_data) {
        ChargeCustomCoinsParam param = new ChargeCustomCoinsParam();
        // custom_money is set only for a nonzero amount; otherwise it keeps its field default of
        // 0. The presenter passes 0 from chargeLevel and the user's amount from
        // chargeLevelWithAmount.
        if (customMoney != 0) {
            param.custom_money = customMoney;
        }
        param.channel = 0;
        param.charge_id = chargeId;
        param.manner = manner;
        // wx_sign, extend_act and extend_data are set only on this path; the Ali and Jd requests
        // leave them null.
        param.wx_sign = "1";
        param.extend_act = extend_act;
        param.extend_data = extend_data;
        // The holder is built with WxPaymentCreateModel.class, so the result entity is parsed into
        // that model.
        return HttpRequester.requestGet(param, new HttpResponse2(WxPaymentCreateModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PaymentCreateModel>> createAliPayment(long customMoney, int chargeId, String manner) {
        ChargeCustomCoinsParam param = new ChargeCustomCoinsParam();
        if (customMoney != 0) {
            param.custom_money = customMoney;
        }
        param.channel = 0;
        param.charge_id = chargeId;
        param.manner = manner;
        return HttpRequester.requestGet(param, new HttpResponse2(PaymentCreateModel.class), null, (byte) 0);
    }

    /**
     * 请求创建京东支付订单
     *
     * @param customMoney custom_money
     * @param chargeId    charge_id
     * @param manner      支付方式
     */
    public static Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(long customMoney, int chargeId, String manner) {
        // Same request as the Ali order; only the response model differs, so the result is parsed
        // into PaymentJdCreateModel.
        ChargeCustomCoinsParam param = new ChargeCustomCoinsParam();
        if (customMoney != 0) {
            param.custom_money = customMoney;
        }
        param.channel = 0;
        param.charge_id = chargeId;
        param.manner = manner;
        return HttpRequester.requestGet(param, new HttpResponse2(PaymentJdCreateModel.class), null, (byte) 0);
    }

    /**
     * Sent under the NOBLE_COIN_CHARGE_LIST url key; when no value is assigned, list_type goes out
     * as 0.
     */
    @ApiAnnotations.RequestSpec(urlKey = "NOBLE_COIN_CHARGE_LIST", enabled = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqChargeNobleCoinsParam extends ParamEntity {
        int list_type = 0;
    }


    /**
     * Shared by all three order-creation methods under the BUY_NOBLE_COINS url key. Each of them
     * sets channel to 0, and charge_id carries the chosen level's id.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BUY_NOBLE_COINS", enabled = true, urlBuilder = InkeURLBuilder.class)
    private static class ChargeCustomCoinsParam extends ParamEntity {
        long custom_money = 0;

        int channel;
        int charge_id;
        String manner;
        String wx_sign;
        String extend_act;
        String extend_data;
    }

}
