/*
 * Sends GET requests for two lists that belong to one user: the social circle and the party list.
 * Each method fills a parameter object with the target user id. It then hands that object, a
 * response wrapper typed with the result model, and the caller's callback to
 * HttpRequester.requestGet, and returns the Observable it gets back. The RequestSpec annotation on
 * each parameter class carries that request's URL key and URL builder.
 */
package com.quavatro.cyvozo.business.user.social.model;

import com.quavatro.cyvozo.business.user.social.model.entity.SocialPartyListResultModel;
import com.quavatro.cyvozo.business.user.social.model.entity.UserSocialCircleResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 接口请求类
 */
public class UserSocialCircleApi {

    /**
     * The only request field is target_uid, copied from the uid argument.
     */
    @ApiAnnotations.RequestSpec(urlKey = "COMMUNITY_INTEREST_CIRCLE", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class UserSocialCircleParam extends ParamEntity {
        public int target_uid;
    }

    public static rx.Observable<HttpResponse2<UserSocialCircleResultModel>> getSocialCircle(int uid, HttpCallback<HttpResponse2<UserSocialCircleResultModel>> callback) {
        UserSocialCircleParam param = new UserSocialCircleParam();
        param.target_uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(UserSocialCircleResultModel.class), callback, (byte) 0);
    }

    /**
     * Same shape as UserSocialCircleParam. Only the URL key differs, so both requests carry just
     * target_uid.
     */
    @ApiAnnotations.RequestSpec(urlKey = "COMMUNITY_PARTY_INFO", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class SocialPartyListParam extends ParamEntity {
        public int target_uid;
    }

    /**
     * The result arrives typed as SocialPartyListResultModel, whose data list holds
     * SocialPartyListModel entries.
     */
    public static rx.Observable<HttpResponse2<SocialPartyListResultModel>> getSocialPartyList(int uid, HttpCallback<HttpResponse2<SocialPartyListResultModel>> callback) {
        SocialPartyListParam param = new SocialPartyListParam();
        param.target_uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(SocialPartyListResultModel.class), callback, (byte) 0);
    }


}
