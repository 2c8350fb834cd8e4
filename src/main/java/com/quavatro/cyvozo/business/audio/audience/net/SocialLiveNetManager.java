/*
 * Issues the social room's HTTP calls: room user lists, host and admin changes, room backgrounds,
 * the melee switch, countdown options and state, and broadcasts. Every method follows one pattern:
 * fill a private ParamEntity subclass whose RequestSpec annotation carries the url key, wrap the
 * expected model class in an HttpResponse, and hand both to the HttpClient instance for the
 * application context. Reads go out as GET and changes as POST, and each returns the resulting
 * observable; the later methods also pass the caller's HttpCallback, while the first three pass
 * null.
 */
package com.quavatro.cyvozo.business.audio.audience.net;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.entity.KtvLiveUsersResultModel;
import com.quavatro.cyvozo.business.audio.audience.model.SocialBackgroundModel;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownModel;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTimeModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.Observable;

/**
 * 交友获取房间内的相关api
 */
public class SocialLiveNetManager {

    /**
     * creator and type are passed through untouched; AudienceNetApi calls this with type fixed to
     * 1.
     */
    public static Observable<HttpResponse<KtvLiveUsersResultModel>> getKtvLiveUsers(String id, int creator, int type, int start,
                                                                            int count) {
        ReqRoomUserParam param = new ReqRoomUserParam();
        param.id = id;
        param.start = start;
        param.count = count;
        param.creator = creator;
        param.type = type;
        HttpResponse<KtvLiveUsersResultModel> request = new HttpResponse<>(KtvLiveUsersResultModel.class);
        // The application context is fetched from AppContext on each call, so the client is not
        // given any activity context.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, request, null, (byte) 0);
    }

    @RequestSpec(urlKey = "PLAY_ROOM_USERS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomUserParam extends ParamEntity {
        String id;
        int creator;
        int type;
        int start;
        int count;
    }

    public static Observable<HttpResponse<BaseModel>> addHostOrAdmin(int type, List<Integer> uids, String live_type, String liveid) {
        ReqAddHostOrAdminRoomParam param = new ReqAddHostOrAdminRoomParam();
        param.type = type;
        // Flag 1 marks an add; removeHostOrAdmin sends the same parameter class with flag 0, so
        // the two calls differ only in this field.
        param.flag = 1;
        // Every uid in the list goes out in this one request, so a single call adds or removes
        // several users at once.
        param.uids = uids;
        param.live_type = live_type;
        param.liveid = liveid;

        HttpResponse<BaseModel> request = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, request, null, (byte) 0);
    }

    public static Observable<HttpResponse<BaseModel>> removeHostOrAdmin(int type, List<Integer> uids, String live_type, String liveid) {
        ReqAddHostOrAdminRoomParam param = new ReqAddHostOrAdminRoomParam();
        param.type = type;
        // Same request as addHostOrAdmin except for flag 0.
        param.flag = 0;
        param.uids = uids;
        param.live_type = live_type;
        param.liveid = liveid;

        HttpResponse<BaseModel> request = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, request, null, (byte) 0);
    }

    @RequestSpec(urlKey = "ADD_HOST_OR_ADMIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqAddHostOrAdminRoomParam extends ParamEntity {
        public int type;
        public int flag;
        public List<Integer> uids;
        public String live_type;
        public String liveid;

    }

    /**
     * 获取房间背景
     */
    public static Observable<HttpResponse<SocialBackgroundModel>> getSocialBackgrounds(String live_id, int owner, HttpCallback<HttpResponse<SocialBackgroundModel>> callback) {
        ReqSocialBackgroundListParam param = new ReqSocialBackgroundListParam();
        param.owner = owner;
        param.live_id = live_id;
        HttpResponse<SocialBackgroundModel> request = new HttpResponse<>(SocialBackgroundModel.class);
        // Unlike getKtvLiveUsers, the caller's callback is handed to the client instead of null.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "SOCIAL_BACKGROUND_GET_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSocialBackgroundListParam extends ParamEntity {
        public String live_id;//直播间ID
        public int owner;//房主uid
    }

    /**
     * 设置房间背景
     */
    public static Observable<HttpResponse<BaseModel>> setSocialBackground(String live_id, int owner, int bg_id, HttpCallback<HttpResponse<BaseModel>> callback) {
        ReqSetSocialBackgroundParam param = new ReqSetSocialBackgroundParam();
        param.live_id = live_id;
        param.owner = owner;
        // bg_id is sent as given, with no local check against the ids returned by
        // getSocialBackgrounds.
        param.bg_id = bg_id;
        HttpResponse<BaseModel> request = new HttpResponse<>(BaseModel.class);
        // Sent as POST, while the matching background list read goes out as GET.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "SOCIAL_BACKGROUND_SET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSetSocialBackgroundParam extends ParamEntity {
        public String live_id;//直播间ID
        public int owner;//房主uid
        public int bg_id;//背景id
    }

    /**
     * 交友获取是否开启乱斗开关
     */
    public static Observable<HttpResponse<MeleeDataModel>> getMeleeState(String live_id, HttpCallback<HttpResponse<MeleeDataModel>> callback) {
        ReqMeleeStateParam param = new ReqMeleeStateParam();
        param.live_id = live_id;
        // The response is parsed into MeleeDataModel from the fight package, so changes to that
        // model affect this call.
        HttpResponse<MeleeDataModel> request = new HttpResponse<>(MeleeDataModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "RESIDENT_MELEE_STATE_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMeleeStateParam extends ParamEntity {
        public String live_id;//直播间ID
    }

    /**
     * 交友获取倒计时选项
     */
    public static Observable<HttpResponse<SocialCountDownModel>> getCountDownConfig(String live_id, HttpCallback<HttpResponse<SocialCountDownModel>> callback) {
        ReqCountDownActionParam param = new ReqCountDownActionParam();
        param.live_id = live_id;
        // The response parses into SocialCountDownModel, whose data lists the options as
        // ActionEntity items with an action code.
        HttpResponse<SocialCountDownModel> request = new HttpResponse<>(SocialCountDownModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "PARTY_COUNTDOWN_CONF_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqCountDownActionParam extends ParamEntity {
        public String live_id;//直播间ID
    }

    /**
     * 交友告诉后台当前倒计时选项
     */
    public static Observable<HttpResponse<BaseModel>> setCountDownAction(String live_id, int action, HttpCallback<HttpResponse<BaseModel>> callback) {
        SetCountDownActionParam param = new SetCountDownActionParam();
        // The action code is forwarded unchecked; nothing here limits it to the options from
        // getCountDownConfig.
        param.action = action;
        param.live_id = live_id;
        HttpResponse<BaseModel> request = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "PARTY_COUNTDOWN_STATE_CHANGE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class SetCountDownActionParam extends ParamEntity {
        public String live_id;//直播间ID
        public int action;
    }

    /**
     * 交友获取倒计时长
     */
    public static Observable<HttpResponse<SocialCountDownTimeModel>> getCountDownState(String live_id, HttpCallback<HttpResponse<SocialCountDownTimeModel>> callback) {
        ReqCountDownStateParam param = new ReqCountDownStateParam();
        param.live_id = live_id;
        // The result parses into SocialCountDownTimeModel, carrying remaining_time and state
        // inside data.
        HttpResponse<SocialCountDownTimeModel> request = new HttpResponse<>(SocialCountDownTimeModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "PARTY_COUNTDOWN_STATE_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqCountDownStateParam extends ParamEntity {
        public String live_id;//直播间ID
    }

    /**
     * 交友广播
     */
    public static Observable<HttpResponse<BaseModel>> sendBroadcast(int uid, String liveid, String context, int source, int owner, HttpCallback<HttpResponse<BaseModel>> callback) {
        SendBoradCastParam param = new SendBoradCastParam();
        param.uid = uid;
        param.liveid = liveid;
        // The field named context holds the message string argument, not an Android Context.
        param.context = context;
        param.source = source;
        param.owner = owner;
        HttpResponse<BaseModel> request = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, request, callback, (byte) 0);
    }

    @RequestSpec(urlKey = "LINE_HOMIE_BROADCAST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class SendBoradCastParam extends ParamEntity {
        public int uid;
        public String liveid;
        public String context;
        public int source;
        public int owner;
    }


}
