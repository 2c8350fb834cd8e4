/*
 * Builds and sends the two GET requests behind the follow-live model. The follow home-page request
 * fills its parameters from the current user's gender, the last known location and the login
 * state. The recommend request sends a fresh session id and the creator ids already shown.
 */
package com.quavatro.cyvozo.business.follow.live.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.follow.live.model.entity.FollowRecommendResultEntity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.business.user.LoginState;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import rx.Observable;

public class FollowLivingNetManager {

    //关注页直播列表请求参数
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_HOMEPAGE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HomePageFollowRequestParam extends ParamEntity {
        int type = 1;
        int multiaddr = 1;
        int gender;
        String hfv;
        String loc_info;
        String gps_info;
        int is_new_user;
        String location;
        int follow_sort_type;
    }

    public static Observable<HttpResponse2<HomePageResultModel>> fetchFollowHomePage(int follow_sort_type) {
        HomePageFollowRequestParam param = new HomePageFollowRequestParam();
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Gender 3 is sent when there is no current user.
        int genderSel=3;
        if(userModel!=null) {
            genderSel = userModel.gender;
        }

        param.gender = genderSel;
        // The order is longitude then latitude. For example, 116.4 and 39.9 give "116.4,39.9".
        param.gps_info = LocationManager.getInstance().getLastLocation().longitude + "," + LocationManager.getInstance().getLastLocation().latitude;
        param.loc_info = LocationManager.getInstance().getLastLocation().location;
        // is_new_user is 1 when LoginState.isReady() is true, otherwise 0.
        param.is_new_user =LoginState.isReady()?1:0;
        param.hfv = "2.3";
        // loc_info may be empty, while location is never empty because getLocationParam
        // substitutes ",,".
        param.location = getLocationParam();
        param.follow_sort_type = follow_sort_type;

        return HttpRequester.requestGet(param,new HttpResponse2<>(HomePageResultModel.class), null, (byte) 0);
    }

    private static String getLocationParam(){
        String locationParam = LocationManager.getInstance().getLastLocation().location;
        if(TextUtils.isEmpty(locationParam)){
            locationParam = ",,";
        }
        return locationParam;
    }

    //粉推荐列表接口定义
    @ApiAnnotations.RequestSpec(urlKey = "CHANGE_LIVE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRecommendAggregateParam extends ParamEntity {

        public String channel_id;
        public String session_id;
        public String rec_tab;
        public String has_shown_uids;
    }

    public static Observable<HttpResponse2<FollowRecommendResultEntity>> fetchRecommend(String lastCreatorIds) {
        ReqRecommendAggregateParam param = new ReqRecommendAggregateParam();
        param.channel_id = "7";
        // Current time in milliseconds, so each call sends a different session id.
        param.session_id = String.valueOf(System.currentTimeMillis());
        param.rec_tab = "follow";
        // Null or empty ids are sent as an empty string, so the parameter always has a value.
        param.has_shown_uids = TextUtils.isEmpty(lastCreatorIds) ? "" : lastCreatorIds;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FollowRecommendResultEntity.class), null, (byte) 0);
    }

}
