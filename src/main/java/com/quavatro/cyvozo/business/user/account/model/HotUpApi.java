/*
 * Wraps three user-level HTTP GETs for the hot-up feature: triggering it, reading the remaining
 * count with rocket images, and reading the rocket state. The first two build the same signed
 * request: they take the logged-in uid from LoginService through ServiceLocator, draw a random
 * number, and hash both into a token sent alongside them. The state call sends only the uid. Each
 * response is parsed into a BaseModel subclass whose data member holds the fields.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.Random;

import rx.Observable;

public class HotUpApi {

    /**
     * 点火成功
     */
    public static final String UPHOT_SUCCESS = "success";

    /**
     * 点火
     *
     * @param callback 回调
     * @return 请求
     */
    public static Observable<HttpResponse2<HotUpJsonModel>> applyHotUp(HttpCallback<HttpResponse2<HotUpJsonModel>> callback) {
        StringBuffer sbt = new StringBuffer();
        // nextInt(999999) yields 0 to 999998 inclusive, and the same value goes both into the
        // hashed text and into the random field.
        int random = new Random().nextInt(999999);
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The hashed text is the uid, "+", the random value, "-" and an empty tail, turned into
        // bytes with the platform default charset; uid 42 and random 7 give "42+7-".
        String token = FileHashing.hashBytes(sbt.append(uid).append("+").append(random).append("-").append("").toString().getBytes());

        // The three fields sent together are the ones the token was built from.
        HotUpParam paramEntity = new HotUpParam();
        paramEntity.random = random;
        paramEntity.token = token;
        paramEntity.user_id = uid;

        // The local variable shadows the HttpResponse2 class name within this method only, and the
        // call below uses the variable.
        HttpResponse2<HotUpJsonModel> HttpResponse2 = new HttpResponse2<HotUpJsonModel>(HotUpJsonModel.class);
        return HttpRequester.requestGet(paramEntity, HttpResponse2, callback, (byte) 0);
    }

    /**
     * @param callback 回调
     * @return 请求
     */
    public static Observable<HttpResponse2<HotRemainJsonModel>> getHotRemain(HttpCallback<HttpResponse2<HotRemainJsonModel>> callback) {
        // Uses the same uid, random and token recipe as applyHotUp, but sends to the
        // USER_HOT_REMAIN key instead.
        StringBuffer sbt = new StringBuffer();
        int random = new Random().nextInt(999999);
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String token = FileHashing.hashBytes(sbt.append(uid).append("+").append(random).append("-").append("").toString().getBytes());

        HotRemainParam paramEntity = new HotRemainParam();
        paramEntity.random = random;
        paramEntity.token = token;
        paramEntity.user_id = uid;

        HttpResponse2<HotRemainJsonModel> hotremainresponse = new HttpResponse2<HotRemainJsonModel>(HotRemainJsonModel.class);
        return HttpRequester.requestGet(paramEntity, hotremainresponse, callback, (byte) 0);
    }

    /**
     * 获取火箭的状态
     */
    public static Observable<HttpResponse2<HotRocketStateJsonModel>> getHotRocketState(HttpCallback<HttpResponse2<HotRocketStateJsonModel>> callback) {
        // Unlike the two calls above, the state request carries no random value and no token.
        HotRocketStateParam p = new HotRocketStateParam();
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        p.user_id = uid;
        HttpResponse2<HotRocketStateJsonModel> httpResponse = new HttpResponse2<HotRocketStateJsonModel>(HotRocketStateJsonModel.class);
        return HttpRequester.requestGet(p, httpResponse, callback, (byte) 0);
    }


    /**
     * Reply to applyHotUp, with the start and end times held as longs and the outcome as the text
     * result.
     */
    public static class HotUpJsonModel extends BaseModel {

        public static final long serialVersionUID = 1L;

        @SerializedName(value = "data")
        public Data data;

        public static class Data {
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "start_time")
            public long start_time;
            @SerializedName(value = "end_time")
            public long end_time;
            @SerializedName(value = "result")
            public String result;
        }

    }

    /**
     * Reply to getHotRemain, carrying an int remain and three rocket image urls.
     */
    public static class HotRemainJsonModel extends BaseModel {

        private static final long serialVersionUID = 1L;

        @SerializedName(value = "data")
        public Data data;

        public static class Data {
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "remain")
            public int remain;
            @SerializedName(value = "rocket_url")
            public String rocket_url;
            @SerializedName(value = "rocket_all_bg_url")
            public String rocket_all_bg_url;//背景旋转图
            @SerializedName(value = "rocket_bg_url")
            public String rocket_bg_url;
        }

    }

    /**
     * 点火结构体
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_HOT_UP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HotUpParam extends ParamEntity {
        public int user_id;
        public int random;
        public String token;
    }

    /**
     * Same three fields as HotUpParam; only the url key differs.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_HOT_REMAIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HotRemainParam extends ParamEntity {
        public int user_id;
        public int random;
        public String token;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_HOT_STATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HotRocketStateParam extends ParamEntity {
        public int user_id;
    }

    /**
     * Reply to getHotRocketState; its Data also extends BaseModel, unlike the Data classes of the
     * other two replies.
     */
    public static class HotRocketStateJsonModel extends BaseModel {

        @SerializedName(value = "data")
        public Data data;

        public static class Data extends BaseModel {
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "state")
            public int state;
        }

    }
}
