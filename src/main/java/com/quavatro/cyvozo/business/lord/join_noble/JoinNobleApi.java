/*
 * Builds the HTTP requests for the noble-membership purchase flow and returns each as an RxJava
 * Observable of an HttpResponse2 wrapper. Each public method fills one of the private parameter
 * classes at the bottom. That class's RequestSpec annotation picks the endpoint key and URL
 * builder, and the method pairs it with a response wrapper typed to the expected entity. The info
 * lookup goes through HttpClient with a callback from the caller. Every purchase and renewal call
 * goes through HttpRequester with a null callback, so callers see those results only by
 * subscribing to the returned Observable. No state is kept between calls.
 */
package com.quavatro.cyvozo.business.lord.join_noble;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.lord.join_noble.entity.AliContinuePayEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByCoinsEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleByMoneyEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleInfoEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.WXContinuePayEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class JoinNobleApi {
    /**
     * 用户开通贵族 --- 获取贵族信息
     */
    public static Observable<HttpResponse2<JoinNobleInfoEntity>> getNobleInfo(int noble_level, HttpCallback<HttpResponse2<JoinNobleInfoEntity>> httpCallback) {
        // Only the level is sent. The response wrapper below is given the entity class, which is
        // the type its result is meant to hold.
        JoinNobleInfoParam param = new JoinNobleInfoParam();
        param.noble_level = noble_level;
        HttpResponse2<JoinNobleInfoEntity> response = new HttpResponse2<>(JoinNobleInfoEntity.class);
        // Unlike the other methods, this one gets the client through the application context and
        // forwards httpCallback. The repository passes null for that callback.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, httpCallback, (byte) 0);
    }

    /**
     * 开通贵族 --- 金钱购买
     */
    public static Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByMoney(int charge_type, int noble_level, boolean use_noble_score, int charge_id, String manner, String extend_act, String extend_data) {
        // Fills every field of the money-purchase parameters. channel is fixed at 0 and wx_sign at
        // "1", and the two extension strings are stored exactly as given.
        JoinNobleByMoneyParam param = new JoinNobleByMoneyParam();
        param.noble_level = noble_level;
        param.charge_type = charge_type;
        param.use_noble_score = use_noble_score;
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        param.wx_sign = "1";
        param.extend_act = extend_act;
        param.extend_data = extend_data;
        HttpResponse2<JoinNobleByMoneyEntity> response = new HttpResponse2<>(JoinNobleByMoneyEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 开通贵族 --- 金钱购买
     */
    public static Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByManner(int charge_type, int noble_level, boolean use_noble_score, int charge_id, String manner) {
        // Same endpoint and fields as buyNobleByMoney, but wx_sign, extend_act and extend_data are
        // never set, so they keep Java's default of null. The repository uses this method for the
        // alipay manner.
        JoinNobleByMoneyParam param = new JoinNobleByMoneyParam();
        param.noble_level = noble_level;
        param.charge_type = charge_type;
        param.use_noble_score = use_noble_score;
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        HttpResponse2<JoinNobleByMoneyEntity> response = new HttpResponse2<>(JoinNobleByMoneyEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }


    /**
     * 开通贵族 --- 金钱购买
     */
    public static Observable<HttpResponse2<JoinNobleByMoneyEntity>> buyNobleByJdPay(int charge_type, int noble_level, boolean use_noble_score, int charge_id, String manner) {
        // The body is the same as buyNobleByManner; only the manner string differs, and the
        // repository sets it to "jdpay".
        JoinNobleByMoneyParam param = new JoinNobleByMoneyParam();
        param.noble_level = noble_level;
        param.charge_type = charge_type;
        param.use_noble_score = use_noble_score;
        param.channel = 0;
        param.charge_id = charge_id;
        param.manner = manner;
        HttpResponse2<JoinNobleByMoneyEntity> response = new HttpResponse2<>(JoinNobleByMoneyEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 开通贵族 --- 金币购买
     */
    public static Observable<HttpResponse2<JoinNobleByCoinsEntity>> buyNobleByCoins(int charge_type, int noble_level, boolean use_noble_score, int charge_id) {
        // Coin purchases use their own endpoint key and carry no manner, signature or extension
        // fields. channel is again fixed at 0.
        JoinNobleByCoinsParam param = new JoinNobleByCoinsParam();
        param.noble_level = noble_level;
        param.charge_type = charge_type;
        param.use_noble_score = use_noble_score;
        param.channel = 0;
        param.charge_id = charge_id;
        HttpResponse2<JoinNobleByCoinsEntity> response = new HttpResponse2<>(JoinNobleByCoinsEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 开通贵族---微信--签约
     *
     * @param noble_level 贵族等级
     * @param manner      支付方式
     */
    public static Observable<HttpResponse2<WXContinuePayEntity>> continueWxPay(int noble_level, String manner) {
        // The WeChat signing request sends only the level and the caller's manner, to the
        // auto-renew endpoint it shares with continueAliPay.
        WXContinuePayParam param = new WXContinuePayParam();
        param.noble_level = noble_level;
        param.manner = manner;
        HttpResponse2<WXContinuePayEntity> response = new HttpResponse2<>(WXContinuePayEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 开通贵族---支付宝--签约
     *
     * @param noble_level 贵族等级
     */
    public static Observable<HttpResponse2<AliContinuePayEntity>> continueAliPay(int noble_level) {
        // manner is not set here because AlipayContinuePayParam already defaults it to "alipay".
        AlipayContinuePayParam param = new AlipayContinuePayParam();
        param.noble_level = noble_level;
        HttpResponse2<AliContinuePayEntity> response = new HttpResponse2<>(AliContinuePayEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * Every parameter class uses tag = true and InkeURLBuilder. Only the urlKey differs, and the
     * field values set by the methods above make up the request's contents.
     */
    @ApiAnnotations.RequestSpec(urlKey = "NOBLE_CHARGE_LIST", tag = true, urlBuilder = InkeURLBuilder.class)
    private static class JoinNobleInfoParam extends ParamEntity {
        int noble_level;    // 开通哪个贵族
    }

    /**
     * Shared by buyNobleByMoney, buyNobleByManner and buyNobleByJdPay. Any field a caller leaves
     * unset stays at 0, false or null.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BUY_NOBLE_BY_MONEY", tag = true, urlBuilder = InkeURLBuilder.class)
    private static class JoinNobleByMoneyParam extends ParamEntity {
        int noble_level;    // 开通哪个贵族
        /**
         * Holds whatever the caller passes as charge_type; the value is not checked here.
         */
        int charge_type;
        boolean use_noble_score;    // 是否使用贵族积分
        int channel;    // 充值的渠道
        int charge_id;  // 充值的ID
        String manner;  // 充值的方式，如果是支付宝，对应的参数为 alipay，如果是微信支付，对应的参数为weixin
        String wx_sign;  // 微信的请求签名字段
        String extend_act;  // 扩展字段
        String extend_data; // 扩展字段
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUY_NOBLE_BY_COINS", tag = true, urlBuilder = InkeURLBuilder.class)
    private static class JoinNobleByCoinsParam extends ParamEntity {
        int noble_level;    // 开通哪个贵族
        int charge_type;
        boolean use_noble_score;    // 是否使用贵族积分
        int channel;    // 充值的渠道
        int charge_id;  // 充值的ID
    }

    /**
     * WXContinuePayParam and AlipayContinuePayParam share this urlKey. The two renewal requests
     * differ only in how manner is filled.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BUY_NOBLE_BY_AUTO_RENEW", tag = true, urlBuilder = InkeURLBuilder.class)
    private static class WXContinuePayParam extends ParamEntity {
        int noble_level;
        String manner;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUY_NOBLE_BY_AUTO_RENEW", tag = true, urlBuilder = InkeURLBuilder.class)
    private static class AlipayContinuePayParam extends ParamEntity {
        int noble_level;
        /**
         * The field initializer gives every Alipay renewal request this manner without the caller
         * setting it.
         */
        String manner = "alipay";
    }
}
