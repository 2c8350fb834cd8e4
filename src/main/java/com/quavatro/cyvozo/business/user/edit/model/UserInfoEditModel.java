package com.quavatro.cyvozo.business.user.edit.model;

import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 用户资料网络接口
 */
public class UserInfoEditModel {

    /**
     * 获取用户资料完整度
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO_FILL_RATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqFillRateParam extends ParamEntity {
        public String uids;
        public String aggs;
    }


    /**
     * Sends the uid as a decimal string in the uids field and passes field through unchanged as
     * aggs; the request goes out through HttpRequester.requestGet rather than the POST variant.
     */
    public static Observable<HttpResponse2<RecentVisitorFillRateEntity>> getFillRate(int uid, String field) {
        ReqFillRateParam param = new ReqFillRateParam();
        // The int is converted with String.valueOf, so 12345 is sent as "12345", and a negative id
        // keeps its minus sign.
        param.uids = String.valueOf(uid);
        param.aggs = field;

        return HttpRequester.requestGet(param, new HttpResponse2<>(RecentVisitorFillRateEntity.class), null, (byte) 0);
    }

}
