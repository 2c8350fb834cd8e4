/*
 * Builds one request parameter object per search endpoint and fills it from the arguments, the
 * last known location or the current user. It then hands the object, with a typed HttpResponse2,
 * to HttpRequester.requestGet and returns the Observable it gives back. The response object is
 * created with the entity class so the body can be parsed into that type. Each call makes fresh
 * parameter and response objects, so no request shares them with another.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.business.homehall.api.entity.SearchModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchTopicEntity;
import com.quavatro.cyvozo.business.search.model.entity.SearchUserResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import rx.Observable;

/**
 * 类描述: 根据相关参数，请求相关数据
 */
public class SearchRequests {
    private static final String TAG = "c";

    /**
     * The callback is forwarded to HttpRequester; SearchApi passes null.
     */
    static Observable<HttpResponse2<SearchModel>> requestRecommendAggregate(HttpCallback<HttpResponse2<SearchModel>> callback,
                                                                             String session_id, String channel_id) {
        ReqRecommendAggregateParam param = new ReqRecommendAggregateParam();
        param.channel_id = channel_id;
        param.session_id = session_id;
        HttpResponse2<SearchModel> resp = new HttpResponse2(SearchModel.class);
        return HttpRequester.requestGet(param, resp, callback, (byte) 0);
    }


    /**
     * Sends the last known location and the user's gender; the location is read from
     * LocationManager at call time, so it reflects whatever was last recorded.
     */
    public static Observable<HttpResponse2<SearchTopicEntity>> requestTopics() {
        ReqTopicParam params = new ReqTopicParam();
        // The location is looked up separately for each field.
        params.longitude = LocationManager.getInstance().getLastLocation().longitude;
        params.latitude = LocationManager.getInstance().getLastLocation().latitude;
        params.location = LocationManager.getInstance().getLastLocation().location;
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (currentUser != null) {
            params.gender = currentUser.gender;
        } else {
            // 取不到当前用户时使用默认性别值
            params.gender = 3;
        }

        HttpResponse2<SearchTopicEntity> resp = new HttpResponse2(SearchTopicEntity.class);

        return HttpRequester.requestGet(params, resp, null, (byte) 0);
    }

    /**
     * method desc：搜索用户
     *
     * @param keyword 用户昵称／id
     * @param start
     * @param count
     * @param callback:
     * @return Observable<HttpResponse2<SearchUserResultModel>>
     */
    public static Observable<HttpResponse2<SearchUserResultModel>> requestUserSearch(String keyword, final int start,
                                                                                      final int count,
                                                                                      HttpCallback<HttpResponse2<SearchUserResultModel>> callback) {
        ReqUserSearchParam params = new ReqUserSearchParam();
        params.keyword = keyword;
        // The param fields are strings, so the ints are converted; for example start 20 and count
        // 10 become "20" and "10".
        params.count = Integer.toString(count);
        params.start = Integer.toString(start);
        HttpResponse2<SearchUserResultModel> resp = new HttpResponse2(SearchUserResultModel.class);
        return HttpRequester.requestGet(params, resp, callback, (byte) 0);
    }

    /**
     * method desc：请求Theme数据
     * @param interest  查看话题类型
     * @return Observable<HttpResponse2<HomePageResultModel>>
     */
    static Observable<HttpResponse2<HomePageResultModel>> requestThemeSearch(String key, String interest) {
        // interest may be null, as when called from searchTheme; crv is set to 1 again, the same
        // value as its field default.
        ReqThemeSearchParam params = new ReqThemeSearchParam();
        params.keyword = key;
        params.latitude = LocationManager.getInstance().getLastLocation().latitude;
        params.longitude = LocationManager.getInstance().getLastLocation().longitude;
        params.interest = interest;
        params.crv = 1F;

        HttpResponse2<HomePageResultModel> response2 = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(params, response2, null, (byte) 0);
    }


    /**
     * 　同城直播搜索
     * @param key
     * @return
     */
    static Observable<HttpResponse2<HomePageResultModel>> requestLiveCitySearch(String key) {
        // Only the keyword is sent; unlike theme search, no location is added here.
        ReqLiveCitySearchParam param = new ReqLiveCitySearchParam();
        param.keyword = key;
        HttpResponse2<HomePageResultModel> response2 = new HttpResponse2(HomePageResultModel.class);
        return HttpRequester.requestGet(param, response2, null, (byte) 0);
    }

}
