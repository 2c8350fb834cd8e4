/*
 * Builds and sends the HTTP requests for the room's settings dialog, pendant status, list dialog,
 * room occupancy and invitations. Each public static method fills a private ParamEntity subclass
 * whose RequestSpec annotation names a URL key and InkeDefaultURLBuilder. It pairs that object
 * with a response wrapper typed to the expected model and hands both to the HttpClient instance
 * taken from the application context. Reads use requestGet and writes use requestPost, and every
 * method returns an Rx Observable. The three methods that accept an HttpCallback pass it on, while
 * all others pass null, so their results arrive only through the Observable.
 */
package com.quavatro.cyvozo.business.audio.eden.room.Net;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenGuestGotoRoomModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenListDialogModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenPendantStatusModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomUsersModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenSettingDialogConfigModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * @Description 网络请求
 */
public class EdenNetManager {
    /**
     * 获取设置弹窗的信息
     */
    public static Observable<HttpResponse<EdenSettingDialogConfigModel>> fetchSettingDialogConfig(int room_id) {
        // GET with no callback, so the caller learns the result only through the returned
        // Observable.
        ReqEdenSetDialogConfigParam param = new ReqEdenSetDialogConfigParam();
        param.room_id = room_id;
        HttpResponse<EdenSettingDialogConfigModel> data = new HttpResponse(EdenSettingDialogConfigModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, data, null, (byte) 0);
    }

    /**
     * 保存设置
     */
    public static Observable<HttpResponse<BaseModel>> saveSettingDialogConfig(String liveid, int diamond, int honey_switch, int room_id) {
        // All four values are posted exactly as given, with no range check here, so diamond and
        // honey_switch must already hold values the server accepts.
        SetEdenSetDialogConfigParam param = new SetEdenSetDialogConfigParam();
        param.liveid = liveid;
        param.diamond = diamond;
        param.honey_switch = honey_switch;
        param.room_id = room_id;
        HttpResponse<BaseModel> data = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, data, null, (byte) 0);
    }

    /**
     * 获取互动挂件当前状态
     */
    public static Observable<HttpResponse<EdenPendantStatusModel>> getPendantStatus(String liveid, int room_id, HttpCallback<HttpResponse<EdenPendantStatusModel>> callback) {
        // The callback goes to the client together with the request, and the Observable is still
        // returned.
        EdenPendantStatusParam param = new EdenPendantStatusParam();
        param.liveid = liveid;
        param.room_id = room_id;
        HttpResponse<EdenPendantStatusModel> data = new HttpResponse(EdenPendantStatusModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, data, callback, (byte) 0);
    }

    /**
     * 获取榜单弹窗服务端信息
     */
    public static Observable<HttpResponse<EdenListDialogModel>> getListDialogInfo(String liveid, int room_id, HttpCallback<HttpResponse<EdenListDialogModel>> callback) {
        // Same shape as getPendantStatus, but uses a different URL key and model type.
        EdenListDialogInfoParam param = new EdenListDialogInfoParam();
        param.liveid = liveid;
        param.room_id = room_id;
        HttpResponse<EdenListDialogModel> data = new HttpResponse(EdenListDialogModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, data, callback, (byte) 0);
    }

    /**
     * 获取房间占用情况
     */
    public static Observable<HttpResponse<EdenRoomUsersModel>> getRoomUsers(String source_live_id, String liveid, HttpCallback<HttpResponse<EdenRoomUsersModel>> callback) {
        // source_live_id comes first in the signature and liveid second; both are strings, so
        // swapped arguments still compile.
        EdenRoomUsersParam param = new EdenRoomUsersParam();
        param.liveid = liveid;
        param.source_live_id = source_live_id;
        // Uses the HttpResponse2 wrapper, unlike every other method here, so this response is
        // parsed by that subclass.
        HttpResponse<EdenRoomUsersModel> data = new HttpResponse2(EdenRoomUsersModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(param, data, callback, (byte) 0);
    }

    /**
     * 发送邀请
     */
    public static Observable<HttpResponse<BaseModel>> inviteUser(String liveid, int to_uid, int pre_cost, int room_id, String type) {
        // POST with no callback; type is sent as the given string.
        EdenInviteUserParam param = new EdenInviteUserParam();
        param.liveid = liveid;
        param.to_uid = to_uid;
        param.pre_cost = pre_cost;
        param.room_id = room_id;
        param.type = type;
        HttpResponse<BaseModel> data = new HttpResponse<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, data, null, (byte) 0);
    }

    /**
     * 处理邀请
     */
    public static Observable<HttpResponse<EdenGuestGotoRoomModel>> handleInvite(int room_id, String liveid, int to_uid, int creator, int pre_cost, String type) {
        // The argument order differs from inviteUser: room_id comes first, liveid second, and
        // creator is added, so copying a call between the two needs care.
        EdenHandleInviteParam param = new EdenHandleInviteParam();
        param.room_id = room_id;
        param.liveid = liveid;
        param.to_uid = to_uid;
        param.creator = creator;
        param.pre_cost = pre_cost;
        param.type = type;
        HttpResponse<EdenGuestGotoRoomModel> data = new HttpResponse<>(EdenGuestGotoRoomModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(param, data, null, (byte) 0);
    }

    /**
     * Each param class's urlKey selects the endpoint for the method that builds it; its public
     * fields hold the values that method sets.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HONEY_SET_CONFIG", urlBuilder = InkeDefaultURLBuilder.class)
    private static class SetEdenSetDialogConfigParam extends ParamEntity {
        public String liveid;
        public int diamond;
        public int honey_switch;
        public int room_id;
    }

    /**
     * Carries only room_id for the settings GET.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HONEY_GET_CONFIG", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqEdenSetDialogConfigParam extends ParamEntity {
        public int room_id;
    }

    /**
     * liveid and room_id identify the room whose pendant status is read.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GET_HONEY_STATUS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EdenPendantStatusParam extends ParamEntity {
        public String liveid;
        public int room_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "GET_HONEY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EdenListDialogInfoParam extends ParamEntity {
        public String liveid;
        public int room_id;
    }

    /**
     * Carries the two live ids set by getRoomUsers.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GET_HONEY_ROOM", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EdenRoomUsersParam extends ParamEntity {
        public String source_live_id;
        public String liveid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "HONEY_INVITE_USER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EdenInviteUserParam extends ParamEntity {
        public String liveid;
        public int to_uid;
        public int pre_cost;
        public int room_id;
        public String type;
    }

    /**
     * Includes creator, which EdenInviteUserParam lacks.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HONEY_DEAL_INVITE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EdenHandleInviteParam extends ParamEntity {
        public int room_id;
        public String liveid;
        public int to_uid;
        public int creator;
        public int pre_cost;
        public String type;
    }
}
