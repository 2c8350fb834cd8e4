/*
 * Builds the two HTTP GET requests behind the city page: a full card-page request and a live-info
 * lookup for a comma-separated id list. Each method fills a parameter object whose annotation
 * names the URL key and builder, then hands it to the shared HttpClient, which returns an
 * Observable of the typed response. The full-page request draws on location, the current user, the
 * previously watched room and the saved city code.
 */
package com.quavatro.cyvozo.business.main.city.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.Observable;

public class HomeHallCityNetManager {
    public static Observable<HttpResponse2<HomeRecResultModel>> requestWholePage(int refresh_mode, int slide_pos, int type) {
        WholePageParam param = new WholePageParam();
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        // If no location is available, both coordinates are sent as "200" and the location text is
        // empty.
        if (LocationManager.getInstance().isLocationAvailable()) {
            param.longitude = locationInfo.longitude;
            param.latitude = locationInfo.latitude;
            param.location = locationInfo.location;
        } else {
            param.longitude = "200";
            param.latitude = "200";
            param.location = "";
        }
        // If there is no current user, gender 3 and level 0 are sent.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user != null) {
            param.gender = user.gender;
            param.user_level = user.level;
        } else {
            param.gender = 3;
            param.user_level = 0;
        }
        param.refurbish_mode = refresh_mode;
        // Live uid, stay time and card position of the previously watched room are read from
        // RoomManager.
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;
        // slide_pos is set only in refresh mode 1, clamped to at least 0; in mode 0 it keeps the
        // field default of 0.
        if (refresh_mode == 1) {
            param.slide_pos = Math.max(0, slide_pos);
        }
        // The caller's third argument is sent as type, while channel_id is always 1 here.
        param.type = type;
        param.interest = 0;
        param.crv = 1.0F;
        param.channel_id = 1;
        // Sends the city code saved under CHOICE_CITY_CODE, or an empty string when none is saved.
        param.tab_key = PreferenceManager.getInstance().getString("CHOICE_CITY_CODE","");

        HttpResponse2<HomeRecResultModel> response2 = new HttpResponse2<HomeRecResultModel>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, response2, null, (byte) 0);
    }


    public static Observable<HttpResponse2<HomePageResultModel>> requestLiveInfos(String id) {
        ReqLiveInfosParam param = new ReqLiveInfosParam();
        param.id = id;
        // Always sent with multiaddr set to 1.
        param.multiaddr = 1;

        HttpResponse2<HomePageResultModel> response2 = new HttpResponse2<HomePageResultModel>(HomePageResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, response2, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLiveInfosParam extends ParamEntity {
        /**
         * 直播id，逗号分割的字符串
         */
        String id;

        int multiaddr;
    }


    /**
     * Only this request is marked encrypt = true; the live-info request is not.
     */
    @ApiAnnotations.RequestSpec(urlKey = "API_LIVE_CITY_CARD_RECOMMEND", encrypt = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class WholePageParam extends ParamEntity {
        /**
         * 经度
         */
        String longitude;

        /**
         * 纬度
         */
        String latitude;

        /**
         * 性别
         */
        int gender;

        /**
         * 用户等级
         */
        int user_level;

        /**
         * 刷新模式
         */
        int refurbish_mode;

        /**
         * 上一场主播直播ID
         */
        int live_uid;

        /**
         * 逗留在上一场的停留时长
         */
        int stay_time;

        /**
         * 上一场的卡片位置
         */
        int card_pos;

        /**
         * 分组刷新(refurbish_mode=1)时传入
         */
        int slide_pos;

        int type;

        int interest;

        float crv;

        /**
         * 选择的城市编码
         */
        String tab_key;


        int channel_id;

        /**
         * 当前地址
         */
        String location;
    }

}
