/*
 * Checks, binds and unbinds a Sina Weibo account for the logged-in user through three HTTP calls.
 * Each public method fills a private param class whose RequestSpec annotation picks the url key.
 * It then passes that param to HttpRequester with a HttpResponse2 typed by SinaWeiboInfoModel and
 * the caller's callback. Binding is a POST that reads the current uid and session from
 * LoginService, found through ServiceLocator; the other two calls are GETs.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.entity.SinaWeiboInfo;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo.SinaWeiboUserInfo;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import rx.Observable;

public class BindWeiboApi {

    private BindWeiboApi() {
    }

    /**
     * 检测当前用户是否绑定微博
     *
     * @param uid 用户id
     */
    public static Observable<HttpResponse2<SinaWeiboInfoModel>> isBind(int uid, HttpCallback<HttpResponse2<SinaWeiboInfoModel>> callback) {
        ReqWeiBoParam param = new ReqWeiBoParam();
        param.id = uid;
        // This is a GET with the caller's callback; the bind state comes back in
        // SinaWeiboInfoModel.isBinded, to be compared against IS_BIND and IS_NO_BIND.
        Observable<HttpResponse2<SinaWeiboInfoModel>> observable = HttpRequester.requestGet(param,
                new HttpResponse2<>(SinaWeiboInfoModel.class), callback, (byte) 0);
        return observable;
    }

    /**
     * 绑定新浪微博
     */
    public static Observable<HttpResponse2<SinaWeiboInfoModel>> bindWeibo(Oauth2AccessToken token, SinaWeiboUserInfo info, HttpCallback<HttpResponse2<SinaWeiboInfoModel>> callback) {
        BindWeiBoParam param = new BindWeiBoParam();
        // Binding needs a logged-in session, because both the uid and the session key come from
        // LoginService.
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userID = loginService.getUid();
        String secretKey = loginService.getSession();
        // The secret hashes the Weibo uid, the app uid and the session joined with no separator;
        // for Weibo uid "9" and app uid 12, the hashed text starts with "912" followed by the
        // session.
        String secret = FileHashing.hashString(token.getUid() + "" + userID + "" + secretKey);
        param.url = info.url;
        param.nick = info.nick;
        param.img = info.avatar;
        param.openid = token.getUid();
        param.access_token = token.getToken();
        // expire_time is the long returned by the token's getExpiresTime, sent unchanged.
        param.expire_time = token.getExpiresTime();
        param.secret = secret;
        Observable<HttpResponse2<SinaWeiboInfoModel>> observable = HttpRequester.requestPost(param,
                new HttpResponse2<>(SinaWeiboInfoModel.class), callback, (byte) 0);
        return observable;
    }

    /**
     * 取消绑定微博
     */
    public static Observable<HttpResponse2<SinaWeiboInfoModel>> unBindWeibo(HttpCallback<HttpResponse2<SinaWeiboInfoModel>> callback) {
        // UnbindWeiBoParam declares no fields, so this request carries only what ParamEntity and
        // the url builder add.
        UnbindWeiBoParam param = new UnbindWeiBoParam();
        Observable<HttpResponse2<SinaWeiboInfoModel>> observable = HttpRequester.requestGet(param,
                new HttpResponse2<>(SinaWeiboInfoModel.class), callback, (byte) 0);
        return observable;
    }

    /**
     * Response body for all three calls; isBinded and info are both read from the "content" part
     * of the reply.
     */
    public static class SinaWeiboInfoModel extends BaseModel {
        private static final long serialVersionUID = 1L;
        /**
         * 非绑定状态
         */
        public static final int IS_NO_BIND = 0; // 0=未绑定
        /**
         * 绑定状态
         */
        public static final int IS_BIND = 1;// 1=绑定
        /**
         * 绑定状态获取
         */
        @SerializedName(value = "content.verify_res")
        public int isBinded;
        @SerializedName(value = "content")
        public SinaWeiboInfo info;

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_WEIBO_UNBIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UnbindWeiBoParam extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_WEIBO_BIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BindWeiBoParam extends ParamEntity {
        public String url;
        public String nick;
        public String img;
        public String openid;
        public String access_token;
        public long expire_time;
        public String secret;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_WEIBO_ISBIND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqWeiBoParam extends ParamEntity {

        public int id;

    }

}
