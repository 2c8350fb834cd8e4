/*
 * A thin layer between the presenter and JoinNobleApi. Each method forwards its arguments to one
 * API call and returns that Observable, fixing the manner string for each money path. Only the
 * info lookup changes the stream, unwrapping the response to its entity. The purchase methods
 * return the whole HttpResponse2, which the presenter hands to joinNobleFail when the entity is
 * missing.
 */
package com.quavatro.cyvozo.business.lord.join_noble.model;

import com.quavatro.cyvozo.business.lord.join_noble.JoinNobleApi;
import com.quavatro.cyvozo.business.lord.join_noble.entity.AliContinuePayEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByCoinsEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByMoneyEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleInfoEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.WXContinuePayEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class JoinNobleRepository {
    /**
     * 用户开通贵族 --- 获取贵族信息
     */
    public Observable<JoinNobleInfoEntity> getNobleInfo(int noble_level) {
        // Passes a null callback, so the result reaches the caller only through the mapped
        // Observable.
        return JoinNobleApi.getNobleInfo(noble_level, null)
                .map(entity -> extractNobleInfo(entity));
    }

    /**
     * Returns only the entity and drops the rest of the wrapper. A null entity is emitted
     * downstream as it is.
     */
    private static JoinNobleInfoEntity extractNobleInfo(HttpResponse2<JoinNobleInfoEntity> response) {
        return response.getResultEntity();
    }

    /**
     * 开通贵族 --- 金币购买
     */
    public Observable<HttpResponse2<JoinNobleByCoinsEntity>> buyNobleByCoins(int noble_level, int charge_type, boolean use_noble_score, int channel) {
        return JoinNobleApi.buyNobleByCoins(noble_level, charge_type, use_noble_score, channel);
    }

    /**
     * 开通贵族 --- 金钱购买 微信
     */
    public Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByWeixin(int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // The only method here that uses buyNobleByMoney. It passes empty extension strings, and
        // that API method also sets wx_sign.
        return JoinNobleApi.buyNobleByMoney(noble_level, charge_type, use_noble_score, channel, "weixin", "", "");
    }

    /**
     * 开通贵族 --- 金钱购买 支付宝
     */
    public Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByAlipay(int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // Alipay here and JD Pay below go through API methods that build the same request without
        // wx_sign or extension fields.
        return JoinNobleApi.buyNobleByManner(noble_level, charge_type, use_noble_score, channel, "alipay");
    }

    public Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByJdPay(int noble_level, int charge_type, boolean use_noble_score, int channel) {
        // "jdpay" is the manner string sent for JD Pay orders.
        return JoinNobleApi.buyNobleByJdPay(noble_level, charge_type, use_noble_score, channel, "jdpay");
    }

    /**
     * 自动续费购买 微信
     */
    public Observable<HttpResponse2<WXContinuePayEntity>> continueWxPay(int noble_level, String manner) {
        // The manner comes from the caller; the presenter passes "weixin".
        return JoinNobleApi.continueWxPay(noble_level, manner);
    }

    /**
     * 自动续费购买 支付宝
     */
    public Observable<HttpResponse2<AliContinuePayEntity>> continueAliPay(int noble_level) {
        // Takes no manner argument, because the API's parameter class defaults it to "alipay".
        return JoinNobleApi.continueAliPay(noble_level);
    }
}
