/*
 * Builds GET requests for the home hall: a recommendation card page, a paged friend-card feed, and
 * live details for given ids. Each request is returned as an Observable from the shared
 * HttpClient. The two page requests fill their parameters the same way. They use the last known
 * location, the current user's gender and level (3 and 0 when there is no user), and the previous
 * room's uid, stay time and card position from RoomManager. The friend feed also keeps a static
 * session id, so every page of one scroll carries the same value.
 */
package com.quavatro.cyvozo.business.main.channel;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import rx.Observable;

/**
 * 拉取直播间接口管理类
 */
public class HomeHallChannelManager {

    /**
     * Shared by all friend-page requests and replaced only when a request starts at offset zero,
     * so later pages reuse the first page's value; empty until the first such request.
     */
    private static String sessionId = "";

    /**
     * Parameters for the recommendation card page; among the three parameter classes, only this
     * one sets sign = true.
     */
    @ApiAnnotations.RequestSpec(urlKey = "API_LIVE_THEME_CARD_RECOMMEND", urlBuilder = InkeDefaultURLBuilder.class, sign = true)
    private static class WholePageParam extends ParamEntity {
        int live_uid;
        int stay_time;
        String longitude;
        String latitude;
        String location;
        int gender;
        int user_level;
        int refurbish_mode;
        int slide_pos; // 滑动到的位置
        int card_pos;
        int type;
        int interest;
        float crv;
        int channel_id;
        String tab_key;

    }

    /**
     * Same fields as WholePageParam plus sub_tab_key, page size, offset and session id, sent under
     * its own URL key without sign.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CARD_POLYMERIZATION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class WholeFriendPageParam extends ParamEntity {
        int live_uid;
        int stay_time;
        String longitude;
        String latitude;
        String location;
        int gender;
        int user_level;
        int card_pos;
        int type;
        int interest;
        float crv;
        int channel_id;
        String tab_key;
        String sub_tab_key;

        int refurbish_mode;
        int slide_pos; // 滑动到的位置
        int count;
        int offset;

        String session_id;

    }

    /**
     * id carries the caller's lives string unchanged; multiaddr is always set to 1.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLiveInfosParam extends ParamEntity {
        String id;
        int multiaddr;
    }

    /**
     * Returns the card page request; slidePos is sent only when refurbish_mode is 1, and otherwise
     * slide_pos stays at its default of 0.
     */
    public static Observable<HttpResponse<HomeRecResultModel>> requestWholePage2(int refurbish_mode, int slidePos, int type, String tab_key) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelManager requestWholePage() tabkey=%s ", tab_key);
        }

        WholePageParam param = new WholePageParam();
        LocationInfo info = LocationManager.getInstance().getLastLocation();
        param.longitude = info.longitude;
        param.latitude = info.latitude;
        param.location = info.location;
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = service.getCurrentUser();
        if (userModel != null) {
            param.gender = userModel.gender;
            param.user_level = userModel.level;
        } else {
            param.gender = 3;
            param.user_level = 0;
        }
        param.refurbish_mode = refurbish_mode;
        // The previous room's values are read from RoomManager as they stand; this method does not
        // change or reset them.
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;
        if (refurbish_mode == 1) {
            // Negative positions clamp to zero, e.g. slidePos -1 sends 0 and 7 sends 7.
            param.slide_pos = Math.max(0, slidePos);
        }
        param.type = type;
        param.interest = 0;
        param.crv = 1.0f;
        // interest, crv and channel_id have the same fixed values on every call.
        param.channel_id = 4;
        param.tab_key = tab_key;

        // Made as the HttpResponse2 that the hall service hands on.
        HttpResponse<HomeRecResultModel> entity = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, entity, null, (byte) 0);
    }

    /**
     * pageStart is sent as offset and pageCount as count; pageStart 0 also starts a new session,
     * e.g. offsets 0, 20 and 40 all carry the id made at offset 0.
     */
    public static Observable<HttpResponse<HomeRecResultModel>> requestWholeFriendPage(int refurbish_mode, int slidePos, int type, String tab_key, String sub_tab_key, int pageCount, int pageStart) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("HomeHallChannelManager requestWholePage() tabkey=%s ", tab_key);
        }

        // 从第一页开始时生成新的会话 id
        if (pageStart == 0) {
            // The current time in milliseconds as a decimal string, so two first pages get
            // different ids unless both start within the same millisecond.
            sessionId = System.currentTimeMillis() + "";
        }

        WholeFriendPageParam param = new WholeFriendPageParam();
        LocationInfo info = LocationManager.getInstance().getLastLocation();
        param.longitude = info.longitude;
        param.latitude = info.latitude;
        param.location = info.location;
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = service.getCurrentUser();
        if (userModel != null) {
            param.gender = userModel.gender;
            param.user_level = userModel.level;
        } else {
            param.gender = 3;
            param.user_level = 0;
        }
        param.refurbish_mode = refurbish_mode;
        param.live_uid = RoomManager.ins().prevLiveUid;
        param.stay_time = RoomManager.ins().preLiveStayTime;
        param.card_pos = RoomManager.ins().preLiveCardPos;
        if (refurbish_mode == 1) {
            param.slide_pos = Math.max(0, slidePos);
        }
        param.type = type;
        param.interest = 0;
        param.crv = 1.0f;
        param.channel_id = 4;
        param.tab_key = tab_key;
        param.sub_tab_key = sub_tab_key;
        param.count = pageCount;
        param.offset = pageStart;

        // Read after the reset above, so a first page already carries its new id.
        param.session_id = sessionId;

        // Made as the HttpResponse2 that the hall service hands on.
        HttpResponse<HomeRecResultModel> entity = new HttpResponse2<>(HomeRecResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, entity, null, (byte) 0);
    }

    /**
     * Fetches live details for the ids in lives; unlike the two page requests, it parses into a
     * plain HttpResponse rather than HttpResponse2.
     */
    public static Observable<HttpResponse<HomePageResultModel>> requestLiveInfos(String lives) {
        ReqLiveInfosParam param = new ReqLiveInfosParam();
        param.id = lives;
        param.multiaddr = 1;
        HttpResponse<HomePageResultModel> entity = new HttpResponse<>(HomePageResultModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, entity, null, (byte) 0);

    }

}
