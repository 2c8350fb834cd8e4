/*
 * Builds the GET request that trades a Weibo uid, access token and expiry for a login result. The
 * fields of WeiboLoginParams hold the values, and its RequestSpec annotation picks the URL builder
 * and a key that differs from the WeChat request's. The reply is parsed into a LoginResultModel
 * held in an HttpResponse2.
 */
package com.quavatro.cyvozo.business.thirdparty.weibo;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class WeiboLoginApi {

    public static Observable<HttpResponse2<LoginResultModel>> requestLogin(String openid, String accessToken, long expired, String secret, int targetUid) {
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);

        WeiboLoginParams params = new WeiboLoginParams();
        params.platform = "weibo";
        params.openid = openid;
        params.access_token = accessToken;
        // The long expiry is sent as its decimal string, the same string WeiboAuthListener used to
        // build the secret, so both stay consistent.
        params.expire_time = String.valueOf(expired);
        params.secret = secret;
        params.dev_name = atomService.getDeviceId();
        // visitor_uid is always sent as 0; the WeChat request names its matching field visitor_id.
        params.visitor_uid = 0;
        params.target_uid = targetUid;

        return HttpRequester.requestGet(params, new HttpResponse2<LoginResultModel>(LoginResultModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_ACCOUNT_SECRET")
    private static class WeiboLoginParams extends ParamEntity {
        public String access_token;
        public String dev_name;
        public String expire_time;
        public String openid;
        public String platform;
        public String secret;
        public int target_uid;
        public int visitor_uid;

        private WeiboLoginParams() {
        }
    }
}
