/*
 * Builds the request for each gift conversion call and returns it as an Rx Observable for the
 * caller to subscribe to. Each method creates a ParamEntity whose RequestSpec annotation names the
 * URL key and fills its public fields as request parameters. It pairs that entity with an
 * HttpResponse2 that parses the body into the given model class. Every call goes through the
 * HttpClient instance for the application context with a null callback, so results reach callers
 * only through the Observable. fetchConversionList is the only GET; the other five methods POST.
 */
package com.quavatro.cyvozo.business.commercial.gain.conversion.domain;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.conversion.domain.param.ConversionListParam;
import com.quavatro.cyvozo.business.commercial.gain.conversion.domain.param.ConversionPropParam;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 礼物转换API
 */
public class ConversionApi {

    /** 提现转换列表 */
    @ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_MONEY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class CrashConversionListParam extends ParamEntity {
    }

    /** 转换红包参数 */
    @ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_CASH_PROP", urlBuilder = InkeDefaultURLBuilder.class)
    public static class HongbaoPropParam extends ParamEntity {
        /**
         * HongbaoPropParam's public fields are sent as request parameters by name;
         * requestHongbaoConversion fills all four.
         */
        public int product_id;
        /**
         * Carries the caller's count argument, not a generated value.
         */
        public int nonce;
        public long timestamp;
        public String secret;
    }

    /** 提现账户信息 */
    @ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_CASH_USER_ACCOUNT", urlBuilder = InkeDefaultURLBuilder.class)
    public static class CashAccountParam extends ParamEntity {
    }

    /** 点数转钻石 */
    @ApiAnnotations.RequestSpec(urlKey = "CONVERSION_POINT_DIAMOND", urlBuilder = InkeDefaultURLBuilder.class)
    public static class DiamondConversionParam extends ParamEntity {
        /**
         * The point amount to convert, sent unchanged; no range check happens in this class.
         */
        public long point;
    }

    /** 点数转钻石 */
    public static Observable<HttpResponse2<BaseModel>> requestDiamondConversion(long point) {
        DiamondConversionParam param = new DiamondConversionParam();
        param.point = point;
        // The body is parsed into the base model type rather than a dedicated entity.
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        // The null callback means the returned Observable is the only path to the response.
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

    /** 获取转换点数列表 */
    public static Observable<HttpResponse2<ConversionPointListModel>> fetchConversionList() {
        ConversionListParam param = new ConversionListParam();
        HttpResponse2 response = new HttpResponse2(ConversionPointListModel.class);
        // The one GET in this class; it sends a ConversionListParam without setting any fields.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /** 金额转换列表数据获取 */
    public static Observable<HttpResponse2<ConversionPointListModel>> fetchCrashConversionList() {
        // Parses into the same model type as fetchConversionList but uses a different URL key and
        // POST, so both lists can share one display path.
        CrashConversionListParam param = new CrashConversionListParam();
        HttpResponse2 response = new HttpResponse2(ConversionPointListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

    /** 转换点数 */
    public static Observable<HttpResponse2<BaseModel>> requestPropConversion(int productId, int num, long timestamp, String secret) {
        ConversionPropParam param = new ConversionPropParam();
        // The count is sent under the parameter name nonce.
        param.nonce = num;
        param.product_id = productId;
        // timestamp and secret pass through unchanged; this class neither creates nor checks them.
        param.timestamp = timestamp;
        param.secret = secret;
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

    /** 转换红包 */
    public static Observable<HttpResponse2<BaseModel>> requestHongbaoConversion(int productId, int num, long timestamp, String secret) {
        // Same fields and steps as requestPropConversion, but annotated with the
        // CASH_CONVERSION_CASH_PROP key.
        HongbaoPropParam param = new HongbaoPropParam();
        param.nonce = num;
        param.product_id = productId;
        param.timestamp = timestamp;
        param.secret = secret;
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

    /** 提现账户信息数据获取 */
    public static Observable<HttpResponse2<CashAccountModel>> fetchCashAccount() {
        CashAccountParam param = new CashAccountParam();
        HttpResponse2 response = new HttpResponse2(CashAccountModel.class);
        // Parsed into CashAccountModel; this request sets no parameters of its own.
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, null, (byte) 0);
    }

}
