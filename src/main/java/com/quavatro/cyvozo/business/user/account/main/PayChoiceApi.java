package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The automatic-payment contract requests: the status of both contracts and cancelling each.
 */
public class PayChoiceApi {

    public static Observable<HttpResponse2<RequestContractStatusResultEntity>> getContractStatus() {
        return HttpRequester.requestGet(new ContractStatusParam(), new HttpResponse2<>(RequestContractStatusResultEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<CancelContractResultEntity>> cancelAlipayContract() {
        return HttpRequester.requestPost(new CancelAlipayParam(), new HttpResponse2<>(CancelContractResultEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<WXResModel>> cancelWechatContract(int uid) {
        CancelWechatParam param = new CancelWechatParam();
        param.uid = uid;
        return HttpRequester.requestPost(param, new HttpResponse2<>(WXResModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "PAY_CONTRACT_STATUS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ContractStatusParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "PAY_ALIPAY_CONTRACT_CANCEL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CancelAlipayParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "PAY_WECHAT_CONTRACT_CANCEL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CancelWechatParam extends ParamEntity {
        public int uid;
    }
}
