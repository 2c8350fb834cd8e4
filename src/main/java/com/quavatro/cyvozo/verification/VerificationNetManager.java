/*
 * Describes risk-verification HTTP requests as annotated parameter classes, each tying its fields
 * to the URL key named in its annotation. Of these, only ReqVerificationStateParam is built and
 * sent here, through requestVerificationState, which returns an Observable of the parsed
 * VerificationResult.
 */
package com.quavatro.cyvozo.verification;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.verification.model.VerificationResult;

import rx.Observable;

public class VerificationNetManager {

    @ApiAnnotations.RequestSpec(urlKey = "RISK_SMS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserPhoneCodeRequest extends ParamEntity {
        public String phone;
        public String region;
        public String source;
        public String secret;
    }

    @ApiAnnotations.RequestSpec(urlKey = "RISK_SMS_CHECK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class SmsVerificationRequest extends ParamEntity {
        public String sms_id;
        public String code;
        public String phone;
    }

    @ApiAnnotations.RequestSpec(urlKey = "RISK_CONFIRM", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqVerificationStateParam extends ParamEntity {
        String tid;
        String rid;
        int type;
    }

    /**
     * Fills a new parameter object on each call and issues a GET. The response wrapper is given
     * VerificationResult.class so the body can be parsed into that type.
     */
    public static Observable<HttpResponse2<VerificationResult>> requestVerificationState(String tid,String rid,int type) {

        ReqVerificationStateParam param = new ReqVerificationStateParam();
        param.tid = tid;
        param.rid = rid;
        param.type = type;
        return HttpRequester.requestGet(param, new HttpResponse2<VerificationResult>(VerificationResult.class), null, (byte) 0);
    }
}
