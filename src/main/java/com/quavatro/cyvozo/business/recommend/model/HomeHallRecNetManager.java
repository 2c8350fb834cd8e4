/*
 * Static builders for the recommendation network requests. Each method fills a private parameter
 * object whose RequestSpec annotation names the URL key and builder. It then returns an RxJava
 * Observable of a typed HttpResponse2 from HttpClient or HttpRequester. The card-recommendation
 * requests gather the last location, the province tab, the current user's gender and level, and
 * the previous room's uid, stay time and card position from shared singletons. They also share the
 * static sessionId: a request at offset 0 outside a global room starts a new one, and requests at
 * other offsets reuse it.
 */
package com.quavatro.cyvozo.business.recommend.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.recommend.model.entity.HomeSubTabResultEntity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.Observable;

public class HomeHallRecNetManager {

    /**
     * Shared by both card-recommendation builders and requestDislikeReplaceList. It is empty until
     * the first offset-0 request outside a global room sets it to the current time in milliseconds
     * as text.
     */
    public static String sessionId = "";

    /**
     * Builds a CARD_RECOMMEND request; isCut and liveId go straight into the request, and
     * tabPosition is used only when refreshMode is 1.
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestWholePage(int reqType, int refreshMode, int tabPosition, int offset, int isCut, String liveId) {

        WholePageParam param = new WholePageParam();
        // There is no null check here: getLastLocation must return an object, and its fields are
        // copied as they are.
        LocationInfo location = LocationManager.getInstance().getLastLocation();
        param.longitude = location.longitude;
        param.latitude = location.latitude;
        param.location = location.location;

        TabCategory tabCategory = MainTabManager.getInstance().getProvinceTab();
        // city_tab_key is sent as key and title joined by a comma; for example, a tab with key k
        // and title t gives "k,t". It stays unset without a province tab or without an available
        // location.
        if (tabCategory != null && LocationManager.getInstance().isLocationAvailable()) {
            param.city_tab_key = tabCategory.getTab_key() + "," + tabCategory.getTab_title();
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = userInfoService.getCurrentUser();
        // Without a current user, the request carries gender 3 and level 0.
        if (model != null) {
            param.gender = model.gender;
            param.user_level = model.level;
        } else {
            param.gender = 3;
            param.user_level = 0;
        }
        param.req_type = reqType;
        param.refurbish_mode = refreshMode;
        param.offset = offset;
        // Values recorded by RoomManager about the previously watched room, read at request time.
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;
        // Offset 0 marks the first page, so a new session id is generated there. Inside a global
        // room the old id is kept, and any later page reuses whatever id is current.
        if (offset == 0 && !RoomManager.isEnterGlobalRoom()) {
            sessionId = "" + System.currentTimeMillis();
        }
        param.session_id = sessionId;
        // Negative tab positions are clamped; for example, -1 becomes 0. For other modes,
        // slide_pos keeps its default of 0.
        if (refreshMode == 1) {
            param.slide_pos = Math.max(0, tabPosition);
        }
        param.interest = 0;
        param.crv = 2;
        param.is_cut = isCut;
        param.live_id = liveId;
        // Page size is fixed at 24 for this request; interest and crv are constants too.
        param.count = 24;
        HttpResponse2<HomeRecResultModel> output = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, output, null, (byte) 0);
    }

    /**
     * Shortcut with isCut 0 and no liveId.
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestWholePageSimple(int reqType, int refreshMode, int tabPosition, int offset) {
        return requestWholePage(reqType, refreshMode, tabPosition, offset, 0, null);
    }

    /**
     * Uses the same CARD_RECOMMEND key and shared fields as requestWholePage. It sends channel,
     * tab key, card filter and tab name instead of req_type, count, is_cut and live_id.
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestWholePageTest(int refreshMode, int tabPosition, int offset, int channelType, String tabKey, int filterCard, String title) {

        WholePageTestParam param = new WholePageTestParam();
        LocationInfo location = LocationManager.getInstance().getLastLocation();
        param.longitude = location.longitude;
        param.latitude = location.latitude;
        param.location = location.location;

        TabCategory tabCategory = MainTabManager.getInstance().getProvinceTab();
        if (tabCategory != null && LocationManager.getInstance().isLocationAvailable()) {
            param.city_tab_key = tabCategory.getTab_key() + "," + tabCategory.getTab_title();
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = userInfoService.getCurrentUser();
        if (model != null) {
            param.gender = model.gender;
            param.user_level = model.level;
        } else {
            param.gender = 3;
            param.user_level = 0;
        }
        param.refurbish_mode = refreshMode;
        param.offset = offset;
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;
        if (offset == 0 && !RoomManager.isEnterGlobalRoom()) {
            sessionId = "" + System.currentTimeMillis();
        }
        param.session_id = sessionId;
        if (refreshMode == 1) {
            param.slide_pos = Math.max(0, tabPosition);
        }
        param.interest = 0;
        param.crv = 2;
        param.channel_id = channelType;
        param.tab_key = tabKey;
        param.filter_card = filterCard;
        param.tab_name = title;
        HttpResponse2<HomeRecResultModel> output = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, output, null, (byte) 0);
    }

    /**
     * City page request that carries only the city location string, the offset and interest 0;
     * channel_id is fixed at 2 by the parameter class.
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestAreaPage(String cityUrl, int offset) {
        AreaPageParam param = new AreaPageParam();
        param.location = cityUrl;
        param.interest = 0;
        param.offset = offset;
        HttpResponse2<HomeRecResultModel> output = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, output, null, (byte) 0);
    }

    /**
     * ids is sent unchanged as one id value, and multiaddr is fixed at 1. Its parameter class is
     * the only one here without withCommonParams.
     */
    public static Observable<HttpResponse2<HomePageResultModel>> requestLiveInfos(String ids) {
        ReqLiveInfosParam param = new ReqLiveInfosParam();
        param.id = ids;
        param.multiaddr = 1;
        HttpResponse2<HomePageResultModel> output = new HttpResponse2<>(HomePageResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, output, null, (byte) 0);
    }

    /**
     * Asks for replacement lives for the current session. han_shown_uids is sent as has_shown_uids
     * with channel id "0", and the session id is whatever the last card request left, empty if
     * none ran.
     */
    public static Observable<HttpResponse2<LiveDislikeReplaceModel>> requestDislikeReplaceList(String han_shown_uids) {
        ReqDislikeReplaceParam param = new ReqDislikeReplaceParam();
        param.channel_id = "0";
        param.has_shown_uids = han_shown_uids;
        param.session_id = sessionId;
        HttpResponse2<LiveDislikeReplaceModel> output = new HttpResponse2<>(LiveDislikeReplaceModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, output, null, (byte) 0);
    }

    /**
     * Goes through HttpRequester rather than HttpClient and parses into a plain BaseModel;
     * channel_id is fixed at "0" by the parameter class.
     */
    public static Observable<HttpResponse2<BaseModel>> requestDeleteLive(String type, String uid, String cardId, String deleteReason) {
        ReqRecommendLiveDeleteParam param = new ReqRecommendLiveDeleteParam();
        param.type = type;
        param.uid_delete = uid;
        param.card_delete = cardId;
        param.delete_reason = deleteReason;
        return HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }


    /**
     * interest is the user's gender plus 1 when logged in with a current user; for example, gender
     * 0 gives 1 and gender 1 gives 2. Otherwise it is 0.
     */
    public static Observable<HttpResponse2<HomeSubTabResultEntity>> requestSubTabs(int tabType) {
        ReqHomeHallSubTabParam param = new ReqHomeHallSubTabParam();

        //位置信息
        LocationInfo location = LocationManager.getInstance().getLastLocation();
        param.longitude = location.longitude;
        param.latitude = location.latitude;
        param.location = location.location;

        param.tab_type = tabType;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int gender = 0;
        if (loginService.isLogin()) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserModel userModel = userInfoService.getCurrentUser();
            if (userModel != null) {
                gender = userModel.gender + 1;
            }
        }
        param.interest = gender;

        return HttpRequester.requestGet(param, new HttpResponse2<>(HomeSubTabResultEntity.class), null, (byte) 0);
    }

    /**
     * Sub-tabs for tab type 0.
     */
    public static Observable<HttpResponse2<HomeSubTabResultEntity>> requestSubTabsDefault() {
        return requestSubTabs(0);
    }

    /**
     * Each parameter class names its endpoint through RequestSpec: urlKey selects the URL,
     * InkeDefaultURLBuilder builds it, and most set withCommonParams to true.
     */
    @ApiAnnotations.RequestSpec(urlKey = "API_LIVE_CITY_CARD_RECOMMEND", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class AreaPageParam extends ParamEntity {
        public int channel_id = 2;
        String location;
        int interest;
        int offset;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_RECOMMEND_DELETE", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    static class ReqRecommendLiveDeleteParam extends ParamEntity {
        public String type;
        public String channel_id = "0";
        String uid_delete;
        String card_delete;
        String delete_reason;
    }

    /**
     * is_cut starts at 0, but requestWholePage always overwrites it with its isCut argument.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CARD_RECOMMEND", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class WholePageParam extends ParamEntity {
        String location;
        int live_uid;
        int stay_time;
        float crv;
        String session_id;
        String latitude;
        int count;
        String longitude;
        int interest;
        int refurbish_mode;
        int req_type;
        int slide_pos;
        int card_pos;
        int is_cut = 0;
        String live_id;
        /**
         * 性别描述
         */
        int gender;
        /**
         * 等级
         */
        int user_level;
        int offset;
        /**
         * 标签
         */
        String city_tab_key;
    }

    /**
     * Shares the CARD_RECOMMEND key with WholePageParam, so both builders target the same URL key
     * with different field sets.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CARD_RECOMMEND", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class WholePageTestParam extends ParamEntity {
        String latitude;
        int refurbish_mode;
        String longitude;
        int interest;
        String location;
        String session_id;
        int live_uid;
        int stay_time;
        int card_pos;
        int user_level;
        int gender;
        int offset;
        String city_tab_key;
        float crv;
        int slide_pos;
        int channel_id;
        String tab_key;
        int filter_card;
        String tab_name;
    }


    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SUB_NAVIGATION", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class ReqHomeHallSubTabParam extends ParamEntity {
        int tab_type;
        String longitude;
        String latitude;
        String location;
        int interest;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLiveInfosParam extends ParamEntity {
        String id;
        int multiaddr;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_RECOMMEND", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class ReqDislikeReplaceParam extends ParamEntity {
        public String has_shown_uids;
        public String channel_id;
        public String session_id;
    }

    /**
     * Declares no fields of its own.
     */
    @ApiAnnotations.RequestSpec(urlKey = "TOUTIAO_BANNER", urlBuilder = InkeDefaultURLBuilder.class, withCommonParams = true)
    private static class ReqTopNewsParam extends ParamEntity {
    }

    /**
     * HomeHallRecDataManager calls this both before the page load and on its own; the response
     * parses into TopNewsEntity.
     */
    public static Observable<HttpResponse2<TopNewsEntity>> requestTopNews() {
        ReqTopNewsParam param = new ReqTopNewsParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(TopNewsEntity.class), null, (byte) 0);
    }
}
