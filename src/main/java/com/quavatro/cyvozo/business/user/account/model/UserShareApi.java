/*
 * Requests share data for a user's home page. getHomeShareData fills a parameter object with the
 * user's id, the name and a fixed type, then issues a GET through HttpRequester under the
 * LIVE_SHARE_ADDR URL key. The caller's callback is passed on, and the request's Observable is
 * returned as well.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;

import rx.Observable;

/**
 * 个人主页分享相关接口
 */

public class UserShareApi {

    /**
     * The constructor is public, yet the only operation is static, so instances carry no state.
     */
    public UserShareApi() {
    }

    /**
     * 拉取当前用户链接等属性
     *
     * @param uid  被分享人Id
     * @param name 被分享人名字
     */
    public static Observable<HttpResponse2<HomeShareDataModel>> getHomeShareData(
            int uid, String name,
            HttpCallback<HttpResponse2<HomeShareDataModel>> callback) {
        ReqHomeShareDataParam param = new ReqHomeShareDataParam();
        param.creator = uid;
        // The type is 3 on every call; callers cannot choose it.
        param.type = 3;
        param.creator_name = name;
        return HttpRequester.requestGet(param, new HttpResponse2<>(HomeShareDataModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHARE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqHomeShareDataParam extends ParamEntity {
        public int type;
        public int creator;
        public String creator_name;
    }
}
