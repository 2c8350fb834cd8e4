/*
 * Thin pass-through from PayChoicePresenter to PayChoiceApi's static calls: each method returns
 * the matching request observable unchanged and adds no scheduling or caching. Only the WeChat
 * cancel takes an argument, the user id.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class PayChoiceService {

    public PayChoiceService() {
    }


    public rx.Observable<HttpResponse2<RequestContractStatusResultEntity>> getContractStatus() {
        return PayChoiceApi.getContractStatus();
    }

    public rx.Observable<HttpResponse2<CancelContractResultEntity>> cancelAlipayContract() {
        return PayChoiceApi.cancelAlipayContract();
    }

    public rx.Observable<HttpResponse2<WXResModel>> cancelWechatContract(int uid) {
        return PayChoiceApi.cancelWechatContract(uid);
    }
}
