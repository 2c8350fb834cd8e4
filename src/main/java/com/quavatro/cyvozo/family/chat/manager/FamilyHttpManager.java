/*
 * Builds and sends the family chat HTTP requests. Each request is a small ParamEntity subclass
 * whose annotation picks the URL key and builder. It is handed to HttpRequester and returned as an
 * Observable that the caller subscribes to. Member listing, member search, profile and online-list
 * calls go out as GET, while member management goes out as POST. The memberAction wrappers each
 * forward to manageMember with a fixed action code. Only loadFamilyConfig subscribes by itself,
 * and it pushes the config result into a callback instead of returning a stream.
 */
package com.quavatro.cyvozo.family.chat.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.family.chat.entity.ChatFamilyUserListBean;
import com.quavatro.cyvozo.family.chat.entity.FamilyUserInfo;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;
import rx.functions.Action1;

public class FamilyHttpManager {
    public static Observable<HttpResponse2<ChatFamilyUserListBean>> getFamilyUserList(int start, long familyId) {
        // Thin public entry point; all paging values are set in requestFamilyUserList.
        return requestFamilyUserList(start, familyId);
    }

    private static Observable<HttpResponse2<ChatFamilyUserListBean>> requestFamilyUserList(int start,
                                                                                           long familyId) {
        ReqParam param = new ReqParam();
        param.start = start;
        param.familyid = familyId;
        // Page size is fixed at 40, and the caller's start value is sent as both start and page,
        // so start 2 yields start=2 and page=2.
        param.page_size = 40;
        param.page = start;
        return HttpRequester.requestGet(param, new HttpResponse2(ChatFamilyUserListBean.class), null, (byte) 0);
    }

    /**
     * Ties these parameters to the FAMILY_MEMBERS URL key, with the session attached and the URL
     * built by InkeURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_MEMBERS", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqParam extends ParamEntity {
        public int start;
        public int page;
        public int page_size;
        public long familyid;
    }

    public static Observable<HttpResponse2<ChatFamilyUserListBean>> searchFamilyUsers(String text, long familyId) {
        ReqSearchParam param = new ReqSearchParam();
        param.text = text;
        param.familyid = familyId;
        // Search does not page: each search asks for page 0, with page_size defaulting to 100.
        param.page = 0;
        return HttpRequester.requestGet(param, new HttpResponse2(ChatFamilyUserListBean.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_SEARCH", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqSearchParam extends ParamEntity {
        public long familyid;

        public int page;
        public String text;

        /**
         * Fixed search scope sent with every search; searchFamilyUsers gives callers no way to
         * change it.
         */
        public String search_type = "members";
        public int page_size = 100;

    }

    public static Observable<HttpResponse2<BaseModel>> manageMember(long familyId, int userId, int action) {
        ReqForbiddenParam param = new ReqForbiddenParam();
        param.familyid = familyId;
        param.id = userId;
        param.action = action;
        // The only POST request in this class; the action value is passed through unchecked.
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_MANAGEMENT_MEMBER", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqForbiddenParam extends ParamEntity {
        public int id;
        public int action;
        public long familyid;

    }

    /**
     * Each memberAction wrapper differs only in the fixed action code it hands to manageMember;
     * this one passes 1.
     */
    public static Observable<HttpResponse2<BaseModel>> memberActionOne(long familyId, int userId) {
        return manageMember(familyId, userId, 1);
    }

    public static Observable<HttpResponse2<BaseModel>> memberActionTwo(long familyId, int userId) {
        return manageMember(familyId, userId, 2);
    }

    public static Observable<HttpResponse2<BaseModel>> memberActionThree(long familyId, int userId) {
        return manageMember(familyId, userId, 3);
    }

    public static Observable<HttpResponse2<BaseModel>> memberActionFour(long familyId, int userId) {
        return manageMember(familyId, userId, 4);
    }

    public static Observable<HttpResponse2<BaseModel>> memberActionFive(long familyId, int userId) {
        return manageMember(familyId, userId, 5);
    }

    public static Observable<HttpResponse2<FamilyUserInfo>> getLoginUserProfile() {
        // The uid is read from LoginService at call time, so the request targets whoever is logged
        // in when this runs.
        return getUserProfile(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    public static Observable<HttpResponse2<FamilyUserInfo>> getUserProfile(int target_uid) {
        ReqUserPerofile profile = new ReqUserPerofile();
        profile.target_uid = target_uid;
        return HttpRequester.requestGet(profile, new HttpResponse2(FamilyUserInfo.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_PERSON_PROFILE", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqUserPerofile extends ParamEntity {
        public int target_uid;
    }

    public static void loadFamilyConfig(Action1<FamilyHomeModel> callback) {

        // doOnNext forwards each response to deliverFamilyConfig, and subscribing here starts the
        // request at once; the caller receives the model only through the callback.
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "family_configs", FamilyHomeModel.class).doOnNext(response -> {
            FamilyHttpManager.deliverFamilyConfig(callback, response);
        }).subscribe(new DefaultSubscriber("Hour config getAndLoadFromNet()"));
    }

    private static void deliverFamilyConfig(Action1 callback, HttpResponse2 response) {
        // A null response or a null result entity ends here without invoking the callback.
        if (response == null || response.getResultEntity() == null) {
            return;
        }
        // Raw types are used here, so this cast relies on the config having been requested as
        // FamilyHomeModel.class.
        FamilyHomeModel model = (FamilyHomeModel) response.getResultEntity();

        if (callback != null) {
            callback.call(model);
        }
    }

    public static Observable<HttpResponse2<RoomUserListEntity>> getRoomUserList(long familyId, int page) {
        RoomListParam param = new RoomListParam();
        param.familyid = familyId;
        // The viewer's uid comes from LoginService and is sent as an ordinary request field.
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.page = page;
        return HttpRequester.requestGet(param, new HttpResponse2(RoomUserListEntity.class), null, (byte) 0);
    }

    /**
     * Unlike the other specs in this class, this one sets no withSession flag and builds its URL
     * with InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_ONLINE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class RoomListParam extends ParamEntity {
        public long familyid;

        public int page_size = 100;
        public int page;
        public int uid;
    }
}
