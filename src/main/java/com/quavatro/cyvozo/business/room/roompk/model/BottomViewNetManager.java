/*
 * Builds the PK network requests. Each static method fills a ParamEntity subclass whose
 * @RequestSpec names the URL key and URL builder, pairs it with a typed response holder, and hands
 * both to the HttpClient singleton. Listing calls use requestGet; match, cancel, invite, refuse
 * and accept use requestPost. Methods that act in a room read the shared
 * RoomPkEventHandler.currentLiveModel at call time to fill liveid. For friend listing, invite,
 * refuse and accept, area ids 6 and 7 switch to a parameter class that also carries areaid, while
 * keeping the same URL key.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkEventHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import rx.Observable;

public class BottomViewNetManager {

    /**
     * 获取直播间下面的入口列表
     */
    public static Observable<HttpResponse2<SelectAreaEntity>> fetchSelectArea() {
        // SelectAreaParam declares no fields, so this request is defined by its @RequestSpec URL
        // key.
        SelectAreaParam params = new SelectAreaParam();
        // Each call creates a new holder carrying the entity class for its reply type.
        HttpResponse2<SelectAreaEntity> response = new HttpResponse2<SelectAreaEntity>(SelectAreaEntity.class);
        // HttpClient is obtained with the application context on every call, so only that context
        // is handed to it.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(params, response, null, (byte) 0);
    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_API_INDEX", urlBuilder = InkeDefaultURLBuilder.class)
    public static class SelectAreaParam extends ParamEntity {

    }
    /**
     * 获取pk排行榜
     */
    public static Observable<HttpResponse2<RankingEntity>> fetchRanking(String date) {
        RankingParam params = new RankingParam();
        // date is copied as given; it is neither checked nor formatted here.
        params.date = date;
        HttpResponse2<RankingEntity> response = new HttpResponse2<RankingEntity>(RankingEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(params, response, null, (byte) 0);
    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_API_RANK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class RankingParam extends ParamEntity {
        public String date;
    }

    @RequestSpec(urlKey = "PK_ENERGY", urlBuilder = InkeDefaultURLBuilder.class)
    public static class PKEnergyParam extends ParamEntity {

    }

    /**
     * 获取好友列表
     */
    public static Observable<HttpResponse2<InvitingFriendsEntity>> fetchInvitingFriends(int areaId) {
        HttpResponse2<InvitingFriendsEntity> response = new HttpResponse2<InvitingFriendsEntity>(InvitingFriendsEntity.class);
        // Only 6 and 7 send areaid; any other id, including -1 from AreaInvitingModel, falls to
        // InvitingFriendsParam, which has no area field, so the id is dropped.
        if (areaId == 6 || areaId == 7) {
            InvitingFriendsLeagueParam  params = new InvitingFriendsLeagueParam();
            params.areaid = areaId;
            // Both branches return the client's Observable directly; no scheduler is applied here,
            // so callers such as AreaInvitingModel add observeOn themselves.
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(params, response, null, (byte) 0);
        } else {
            InvitingFriendsParam params = new InvitingFriendsParam();
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(params, response, null, (byte) 0);
        }

    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_API_FRIEND", urlBuilder = InkeDefaultURLBuilder.class)
    public static class InvitingFriendsParam extends ParamEntity {

    }

    /**
     * Shares its URL key with InvitingFriendsParam and differs only by the areaid field.
     */
    @RequestSpec(urlKey = "LIVE_PLAY_PK_API_FRIEND", urlBuilder = InkeDefaultURLBuilder.class)
    public static class InvitingFriendsLeagueParam extends ParamEntity {
        public int areaid;
    }

    /**
     * 开始匹配
     * @param areaId 当前类型的id
     */
    public static Observable<HttpResponse2<BaseModel>> startMatching(int areaId) {

        MatchingParam params = new MatchingParam();
        // areaid is sent whatever its value; unlike the friend and invite calls, matching has no
        // 6-or-7 switch.
        params.areaid = areaId;
        // currentLiveModel is read at call time; when it is null, liveid stays null and the
        // request is still posted.
        LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
        if (null != liveModel) {
            params.liveid = liveModel.id;
        }
        HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
        // Matching and every call after it are posts; the listing calls before it are gets.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
    }

    /**
     * changeView = true is set on this and every later POST parameter class, and on none of the
     * GET ones above.
     */
    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_MATCH", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class MatchingParam extends ParamEntity {
        int areaid;
        String liveid;
    }

    /**
     * 取消匹配
     */
    public static Observable<HttpResponse2<BaseModel>> cancelMatching() {

        // Cancelling takes no area id; liveid is its only field.
        CancelMatchingParam params = new CancelMatchingParam();
        LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
        if (null != liveModel) {
            params.liveid = liveModel.id;
        }
        HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_CANCEL_MATCH", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class CancelMatchingParam extends ParamEntity {
        String liveid;
    }

    /**
     * 邀请好友
     * @param invitee_id 好友id
     * @return 请求结果
     */
    public static Observable<JsonResponseHolder<InvitingFriendEntity>> inviteFriend(int invitee_id, int areaId) {
        if (areaId == 6 || areaId == 7) {//这个接口只针对联赛的邀请
            // For example, areaId 6 builds a league parameter with invitee_id, liveid and areaid
            // 6, while areaId 3 sends only invitee_id and liveid.
            InvitingFriendLeagueParam params = new InvitingFriendLeagueParam();
            params.invitee_id = invitee_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            params.areaid = areaId;
            // Invites parse into JsonResponseHolder, while every other call here uses
            // HttpResponse2.
            JsonResponseHolder<InvitingFriendEntity> response = new JsonResponseHolder<>(InvitingFriendEntity.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
        } else {
            InvitingFriendParam params = new InvitingFriendParam();
            params.invitee_id = invitee_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            JsonResponseHolder<InvitingFriendEntity> response = new JsonResponseHolder<>(InvitingFriendEntity.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
        }


    }

    /**
     * Both invite classes post to one URL key; the league one adds only areaid.
     */
    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class InvitingFriendParam extends ParamEntity {
        int invitee_id;
        String liveid;
    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class InvitingFriendLeagueParam extends ParamEntity {
        int invitee_id;
        String liveid;
        int areaid;
    }

    /**
     * 拒绝邀请
     * @param inviter_id 邀请者id
     * @return 请求结果
     */
    public static Observable<HttpResponse2<BaseModel>> refuseInviting(int inviter_id, int areaId) {
        // Area ids 6 and 7 take the league refuse parameters, which also send areaid, as invite
        // and accept do.
        if (areaId == 6 || areaId == 7) {
            RefuseLeagueInvitingParam params = new RefuseLeagueInvitingParam();
            params.inviter_id = inviter_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            params.areaid = areaId;
            HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);

        } else {
            // Any other id, including -1, sends only inviter_id and liveid.
            RefuseInvitingParam params = new RefuseInvitingParam();
            params.inviter_id = inviter_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
        }

    }

    /**
     * Both refuse classes share one URL key and differ only by areaid.
     */
    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_REFUSE_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class RefuseInvitingParam extends ParamEntity {
        int inviter_id;
        String liveid;
    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_REFUSE_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class RefuseLeagueInvitingParam extends ParamEntity {
        int inviter_id;
        String liveid;
        int areaid;
    }


    /**
     * Accepting mirrors refuseInviting: ids 6 and 7 add areaid, other ids send only inviter_id and
     * liveid, and liveid comes from RoomPkEventHandler.currentLiveModel at call time.
     */
    public static Observable<HttpResponse2<BaseModel>> acceptInviting(int inviter_id, int areaId) {
        if (areaId == 6 || areaId == 7) {
            AcceptLeagueInvitingParam params = new AcceptLeagueInvitingParam();
            params.inviter_id = inviter_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            params.areaid = areaId;
            HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);

        } else {
            AcceptInvitingParam params = new AcceptInvitingParam();
            params.inviter_id = inviter_id;
            LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
            if (null != liveModel) {
                params.liveid = liveModel.id;
            }
            HttpResponse2<BaseModel> response = new HttpResponse2<BaseModel>(BaseModel.class);
            return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestPost(params, response, null, (byte) 0);
        }

    }

    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_ACCEPT_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class AcceptInvitingParam extends ParamEntity {
        int inviter_id;
        String liveid;
    }

    /**
     * Both accept classes post to one URL key; which one is used depends only on the area id.
     */
    @RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_ACCEPT_INVITE", changeView = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class AcceptLeagueInvitingParam extends ParamEntity {
        int inviter_id;
        String liveid;
        int areaid;
    }

}
