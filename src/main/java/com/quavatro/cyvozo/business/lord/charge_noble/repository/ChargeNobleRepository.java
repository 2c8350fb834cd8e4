/*
 * Sits between the presenter and ChargeNobleApi. The level-list call is mapped so that subscribers
 * get the ChargeNobleCoinsEntity directly. The three order-creation calls return the API's
 * Observable of HttpResponse2 unchanged, so callers can read both the result entity and the error
 * message.
 */
package com.quavatro.cyvozo.business.lord.charge_noble.repository;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.lord.charge_noble.ChargeNobleApi;
import com.quavatro.cyvozo.business.lord.charge_noble.entity.ChargeNobleCoinsEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ChargeNobleRepository {
    public Observable<ChargeNobleCoinsEntity> getChargeLevels(int list_type) {
        // map runs extractEntity on each emitted response, so the response wrapper and its error
        // message are dropped here.
        return ChargeNobleApi.getChargeLevels(list_type)
                .map(response -> extractEntity(response));
    }

    /**
     * Takes the response as a raw HttpResponse2 and casts its result entity; a null entity passes
     * through as null.
     */
    private static ChargeNobleCoinsEntity extractEntity(HttpResponse2 response) {
        return (ChargeNobleCoinsEntity)response.getResultEntity();
    }

    /**
     * The argument order matches ChargeNobleApi.createWxPayment; extendAct and extendData become
     * extend_act and extend_data.
     */
    public Observable<HttpResponse2<WxPaymentCreateModel>> createWxPayment(long customMoney, int chargeId, String manner, String extendAct, String extendData) {
        return ChargeNobleApi.createWxPayment(customMoney, chargeId, manner, extendAct, extendData);
    }

    /**
     * Passes straight through, so the caller receives the whole HttpResponse2 rather than just the
     * order model.
     */
    public Observable<HttpResponse2<PaymentCreateModel>> createAliPayment(long customMoney, int chargeId, String manner) {
        return ChargeNobleApi.createAliPayment(customMoney, chargeId, manner);
    }

    /**
     * 执行充值，请求创建京东支付
     *
     * @param customMoney custom_money
     * @param chargeId    充值档位id
     * @param manner      支付方式
     */
    public Observable<HttpResponse2<PaymentJdCreateModel>> createJdPayment(long customMoney, int chargeId, String manner) {
        // Passes straight through; customMoney of 0 leaves custom_money at its default.
        return ChargeNobleApi.createJdPayment(customMoney, chargeId, manner);
    }
}
