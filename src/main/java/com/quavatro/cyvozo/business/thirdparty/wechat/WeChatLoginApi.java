/*
 * Builds the GET request that trades a WeChat auth code for a login result. The fields of
 * WeChatLoginParams hold the values, and its RequestSpec annotation picks the URL builder and key.
 * The reply is parsed into a LoginResultModel held in an HttpResponse2.
 */
package com.quavatro.cyvozo.business.thirdparty.wechat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class WeChatLoginApi {
    public static Observable<HttpResponse2<LoginResultModel>> requestLogin(String code, String secret, int targetUid) {
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        WeChatLoginParams params = new WeChatLoginParams();
        params.platform = "weixin";
        params.code = code;
        params.secret = secret;
        // dev_name carries the device id from AtomService, and visitor_id is always sent as 0.
        params.dev_name = atomService.getDeviceId();
        params.visitor_id = 0;
        params.target_uid = targetUid;
        // The caller gets the parsed HttpResponse2 through the returned Observable.
        return HttpRequester.requestGet(params, new HttpResponse2<>(LoginResultModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_ACCOUNT_CODE")
    private static class WeChatLoginParams extends ParamEntity {
        public String code;
        public String dev_name;
        public String platform;
        public String secret;
        public int target_uid;
        public int visitor_id;

        private WeChatLoginParams() {
        }
    }
}
