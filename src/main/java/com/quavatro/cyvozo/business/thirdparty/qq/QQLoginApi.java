/*
 * Builds the request that exchanges the SDK's openid and access token for a login on the app
 * server. login fills a QQLoginParams with the caller's values and the device id from AtomService.
 * HttpRequester then sends it as a GET and parses the body into HttpResponse2<LoginResultModel>.
 * The endpoint is chosen by the RequestSpec annotation on the params class, not by code in login.
 */
package com.quavatro.cyvozo.business.thirdparty.qq;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class QQLoginApi {

    public static Observable<HttpResponse2<LoginResultModel>> login(String openId, String accessToken, String dateTimePlus30Days, String secret, int targetUid) {
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        QQLoginParams params = new QQLoginParams();
        params.platform = "qq";
        params.openid = openId;
        params.access_token = accessToken;
        // The argument is already a String, so String.valueOf returns it unchanged; a null
        // argument would become the text "null".
        params.expire_time = String.valueOf(dateTimePlus30Days);
        params.secret = secret;
        params.dev_name = atomService.getDeviceId();
        // visitor_uid is fixed at 0 for every call; only target_uid comes from the caller.
        params.visitor_uid = 0;
        params.target_uid = targetUid;
        return HttpRequester.requestGet(params, new HttpResponse2<>(LoginResultModel.class), null, (byte) 0);
    }

    /**
     * urlKey and InkeDefaultURLBuilder pick the request URL for every QQLoginParams instance.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_SECRET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class QQLoginParams extends ParamEntity {
        public String platform;
        public String openid;
        public String access_token;
        public String expire_time;
        public String dev_name;
        public String secret;
        public int visitor_uid;
        public int target_uid;
    }
}
