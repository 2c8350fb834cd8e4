/*
 * Wraps the room icon, random room matching and dance endpoints as RxJava Observables. Each nested
 * param class binds one URL key to InkeURLBuilder through its RequestSpec annotation. Each request
 * method builds a fresh param, copies any argument into it and pairs it with a new HttpResponse2
 * typed to the expected model. It then hands both to HttpRequester.requestGet with a null
 * callback, so the caller reads the result from the returned Observable. No request state is kept
 * between calls, and only cancelEnterRoom needs an instance from getInstance.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.business.audio.make.friend.match.model.entity.RandomEnterRoomModel;
import com.quavatro.cyvozo.business.room.entity.DanceStartEntity;
import com.quavatro.cyvozo.business.room.entity.DanceWhiteListEntity;
import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class CreateRoomDataManager {

    private static final String TAG = "CreateRoomDataManager";

    /**
     * Returns the static field when it has been set, otherwise the holder's instance. The holder
     * object is created by class initialisation on the first call that reaches it, so later calls
     * get the same object.
     */
    public static CreateRoomDataManager getInstance() {
        return instance == null ? InstanceHolder.INSTANCE : instance;
    }

    private static CreateRoomDataManager instance;

    private static class InstanceHolder {
        private static final CreateRoomDataManager INSTANCE = new CreateRoomDataManager();
    }

    /**
     * 关于更新面板数据的网络请求
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_ICON_NEW_LIST", urlBuilder = InkeURLBuilder.class)
    private static class ReqCreateRoomActionParam extends ParamEntity {
        /**
         * 绑定类型
         */
        public int bz_type;
        public int uid;
    }

    /**
     * 主播选定图标
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_ICON_NEW_SELECT", urlBuilder = InkeURLBuilder.class)
    private static class ReqSelectRoomActionParam extends ParamEntity {
        /**
         * 行为ID
         */
        public int act_id;
        public int uid;
    }

    /**
     * Same fields as ReqCreateRoomActionParam, but bound to the ROOM_ICON_NEW_LIST_V2 key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_ICON_NEW_LIST_V2", urlBuilder = InkeURLBuilder.class)
    private static class ReqCreateRoomActionListParam extends ParamEntity {
        /**
         * 绑定类型
         */
        public int bz_type;
        public int uid;
    }


    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_ANNOUNCE", urlBuilder = InkeURLBuilder.class)
    private static class ReqAudioTypeIntoduceTitleParam extends ParamEntity {

    }

    /**
     * Parameter class for starting a random room match; getRandomEnterRoom fills its class_id.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_RAND_REQ", urlBuilder = InkeURLBuilder.class)
    private static class randomEnterRoomTitleParam extends ParamEntity {
        /**
         * 进房间时候传入的class_id
         */
        public String class_id;
    }


    /**
     * Parameter class for FRIEND_RAND_CANCEL, using the same class_id field as the start request;
     * cancelEnterRoom fills it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_RAND_CANCEL", urlBuilder = InkeURLBuilder.class)
    private static class reqCancelEnterRoomParam extends ParamEntity {
        /**
         * 进房间时候传入的class_id
         */
        public String class_id;
    }


    /**
     * The three dance param classes declare no fields of their own; only their URL keys tell the
     * requests apart.
     */
    @ApiAnnotations.RequestSpec(urlKey = "NOT_DANCING_WHITELIST", urlBuilder = InkeURLBuilder.class)
    private static class ReqDanceWhiteListParam extends ParamEntity {


    }

    @ApiAnnotations.RequestSpec(urlKey = "NOT_DANCING_START", urlBuilder = InkeURLBuilder.class)
    private static class ReqDanceStartParam extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "NOT_DANCING_STOP", urlBuilder = InkeURLBuilder.class)
    private static class ReqDanceStopParam extends ParamEntity {

    }


    /**
     * 获取语音房 标题
     */
    public static Observable<HttpResponse2<ReqAudioTypeIntoduceTitleModel>> getAudioTypeIntroduceTitle() {
        // A new param and response holder on each call keeps separate calls from sharing state.
        // The class token given to HttpResponse2 names the model the result is typed as.
        ReqAudioTypeIntoduceTitleParam param = new ReqAudioTypeIntoduceTitleParam();
        HttpResponse2<ReqAudioTypeIntoduceTitleModel> response = new HttpResponse2<>(ReqAudioTypeIntoduceTitleModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);

    }

    /**
     * 开始随机进房
     */

    public static Observable<HttpResponse2<RandomEnterRoomModel>> getRandomEnterRoom(String class_id) {
        randomEnterRoomTitleParam param = new randomEnterRoomTitleParam();
        // class_id is copied unchanged, null included.
        param.class_id = class_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(RandomEnterRoomModel.class), null, (byte) 0);
    }

    /**
     * 退出随机进房
     */

    public Observable<HttpResponse2<BaseModel>> cancelEnterRoom(String class_id) {
        // Unlike its neighbours this is an instance method, so it is called through getInstance().
        // The reply is typed as plain BaseModel, with no endpoint-specific fields.
        reqCancelEnterRoomParam param = new reqCancelEnterRoomParam();
        param.class_id = class_id;
        return HttpRequester.requestGet(param, new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }


    /**
     * Fetches the dance whitelist; the request sends no arguments.
     */
    public static Observable<HttpResponse2<DanceWhiteListEntity>> getDanceWhiteList() {
        ReqDanceWhiteListParam param = new ReqDanceWhiteListParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(DanceWhiteListEntity.class), null, (byte) 0);
    }

    /**
     * Starts dancing through NOT_DANCING_START and types the reply as DanceStartEntity.
     */
    public static Observable<HttpResponse2<DanceStartEntity>> getDanceStart() {
        ReqDanceStartParam param = new ReqDanceStartParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(DanceStartEntity.class), null, (byte) 0);
    }

    /**
     * Stops dancing; the reply is typed as plain BaseModel.
     */
    public static Observable<HttpResponse2<BaseModel>> stopDance() {
        ReqDanceStopParam param = new ReqDanceStopParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

}
