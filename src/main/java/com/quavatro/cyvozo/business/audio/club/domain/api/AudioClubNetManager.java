/*
 * Wraps the audio club's HTTP endpoints as static calls, each returning an rx Observable of an
 * HttpResponse2 parsed into a named model class. Most request methods fill one of the nested
 * ParamEntity subclasses, whose RequestSpec annotation supplies the urlKey and URL builder. The
 * filled object goes, with a typed HttpResponse2 and a callback or null, to HttpRequester or to
 * HttpClient. The two apply-list calls instead delegate to MultiLinkNetManager. No state is kept
 * between calls, so they can be made in any order.
 */
package com.quavatro.cyvozo.business.audio.club.domain.api;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.domain.entity.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.domain.entity.BlindDateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubCurrentBackgroundModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RealClubUsers;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.model.ManageItemModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class AudioClubNetManager {

    /**
     * Delegates to requestLinkList with null as the last argument; the ByType method below goes to
     * requestClubAudioLinkList instead and also forwards subLiveType.
     */
    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> getMultiLinkApplyList(String liveId, int roomId) {
        return MultiLinkNetManager.requestLinkList(liveId, roomId, null);
    }

    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> getMultiLinkApplyListByType(
        String liveId, int roomId, String subLiveType) {
        return MultiLinkNetManager.requestClubAudioLinkList(liveId, roomId, subLiveType, null);
    }

    public static Observable<HttpResponse2<AudioClubLinkStateModle>> getAudioClubLinkState(final String liveId,
                                                                                   final int roomId,
                                                                                   HttpCallback<HttpResponse2<AudioClubLinkStateModle>>
                                                                                       httpCallback) {
        // A GET keyed by liveid and room_id; the HttpResponse2 built here names
        // AudioClubLinkStateModle as the type the reply is parsed into, and the trailing (byte) 0
        // is the same value every request in this class passes.
        ReqClubLinkParam reqClubLinkParam = new ReqClubLinkParam();
        reqClubLinkParam.liveid = liveId;
        reqClubLinkParam.room_id = roomId;
        return HttpRequester.requestGet(reqClubLinkParam, new HttpResponse2(AudioClubLinkStateModle.class),
                                 httpCallback, (byte) 0
        );
    }

    public static Observable<HttpResponse2<ClubPermissionModel>> getClubPermission(int uid, final String liveId,
                                                                           HttpCallback<HttpResponse2<ClubPermissionModel>>
                                                                               httpCallback) {
        ReqClubPermissionParam reqClubPermissionParam = new ReqClubPermissionParam();
        reqClubPermissionParam.liveId = liveId;
        reqClubPermissionParam.uid = uid;
        // Unlike the other reads in this class this one goes out as a POST, with uid and liveId as
        // its only inputs.
        return HttpRequester.requestPost(reqClubPermissionParam, new HttpResponse2(ClubPermissionModel.class),
                                  httpCallback, (byte) 0
        );
    }

    public static Observable<HttpResponse2<RealClubUsers>> getRealClubUsers(String liveId, int uid) {
        RealUserParam realUserParam = new RealUserParam();
        realUserParam.liveid = liveId;
        realUserParam.uid = uid;
        // This method takes no callback, so null is passed and the caller has only the returned
        // Observable to work from.
        return HttpRequester.requestGet(realUserParam, new HttpResponse2(RealClubUsers.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<ModeListModel>> getModeList(String liveId, int roomId, int creator, HttpCallback<HttpResponse2<ModeListModel>>
        httpCallback) {
        // Three inputs (live id, room id and creator) are copied unchanged into the public
        // ReqModeListParm.
        ReqModeListParm reqModeListParm = new ReqModeListParm();
        reqModeListParm.liveid = liveId;
        reqModeListParm.room_id = roomId;
        reqModeListParm.creator = creator;
        return HttpRequester.requestGet(reqModeListParm, new HttpResponse2(ModeListModel.class),
                                 httpCallback, (byte) 0
        );
    }


    public static Observable<HttpResponse2<BlindDateModel>> getBlindDate(String liveId, int roomId) {
        ReqGameParam reqGameParam = new ReqGameParam();
        reqGameParam.liveid = liveId;
        reqGameParam.room_id = roomId;
        // Same null-callback pattern as getRealClubUsers; the request uses
        // LINK_SOCIAL_PLAY_GAME_STAT and is parsed into BlindDateModel.
        return HttpRequester.requestGet(reqGameParam, new HttpResponse2(BlindDateModel.class), null, (byte) 0);
    }

    /**
     * HttpResponse2 is built as a raw type, so returning it inside a typed Observable is an
     * unchecked conversion; the annotation silences that warning.
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse2<ClubGvgGameStateModel>> getClubGvgGameState(String liveId,
                                                                               HttpCallback<HttpResponse2<ClubGvgGameStateModel>>
                                                                                   httpCallback) {
        ReqGvgGameStateParam reqGvgGameStateParam = new ReqGvgGameStateParam();
        reqGvgGameStateParam.liveid = liveId;
        return HttpRequester.requestGet(reqGvgGameStateParam, new HttpResponse2(ClubGvgGameStateModel.class),
                                 httpCallback, (byte) 0
        );
    }


    @SuppressWarnings("unchecked")
    public static Observable<HttpResponse2<ClubCurrentBackgroundModel>> getClubCurrentBackground(String liveId,
                                                                                         HttpCallback<HttpResponse2<ClubCurrentBackgroundModel>>
                                                                                             httpCallback) {
        ReqClubCurrentBackgroundParam reqClubCurrentBackgroundParam = new ReqClubCurrentBackgroundParam();
        reqClubCurrentBackgroundParam.live_id = liveId;
        // Takes only the live id, stored in the snake_case field live_id of its parameter class,
        // and parses into ClubCurrentBackgroundModel.
        return HttpRequester.requestGet(reqClubCurrentBackgroundParam, new HttpResponse2(ClubCurrentBackgroundModel.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<ManageItemModel>> getManagerItem(String liveId, int uid,
                                                                    HttpCallback<HttpResponse2<ManageItemModel>>
                                                                        httpCallback) {
        ReqGetManagerItemParam paramEntity = new ReqGetManagerItemParam();
        paramEntity.liveId = liveId;
        paramEntity.uid = uid;
        // This and the three methods below skip HttpRequester and call HttpClient.getInstance
        // directly, passing the application context taken from AppContext.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext())
                         .requestGet(paramEntity, new HttpResponse2(ManageItemModel.class), httpCallback, (byte) 0);
    }

    /**
     * Sends the same liveId and uid as getManagerItem plus an action string, as a POST, and parses
     * into the same ManageItemModel, so one model type serves both the read and the update.
     */
    public static Observable<HttpResponse2<ManageItemModel>> setManageAction(String liveId, int uid, String action,
                                                                     HttpCallback<HttpResponse2<ManageItemModel>>
                                                                         httpCallback) {
        ReqSetManageActionParam paramEntity = new ReqSetManageActionParam();
        paramEntity.liveId = liveId;
        paramEntity.uid = uid;
        paramEntity.action = action;
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext())
                         .requestPost(paramEntity, new HttpResponse2(ManageItemModel.class), httpCallback, (byte) 0);
    }

    /**
     * Start and cancel differ only in the parameter class and so in the urlKey; both POST just
     * live_id and parse MeleeDataModel.
     */
    public static Observable<HttpResponse2<MeleeDataModel>> startMeleeMatch(String liveId,
                                                                    HttpCallback<HttpResponse2<MeleeDataModel>> httpCallback) {
        ReqMatchStartParam reqMatchStartParam = new ReqMatchStartParam();
        reqMatchStartParam.live_id = liveId;
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext())
                         .requestPost(reqMatchStartParam, new HttpResponse2(MeleeDataModel.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<MeleeDataModel>> cancelMeleeMatch(String liveId,
                                                                     HttpCallback<HttpResponse2<MeleeDataModel>> httpCallback) {
        ReqMatchCancelParam reqMatchCancelParam = new ReqMatchCancelParam();
        reqMatchCancelParam.live_id = liveId;
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext())
                         .requestPost(reqMatchCancelParam, new HttpResponse2(MeleeDataModel.class), httpCallback, (byte) 0);
    }


    /**
     * Each nested parameter class binds one endpoint through RequestSpec: urlKey picks the
     * endpoint and urlBuilder the class that builds its URL. The melee, management, permission and
     * link-user classes use InkeDefaultURLBuilder; the background, PK state, game, mode list and
     * invite-user classes use InkeURLBuilder. Private constructors, where present, still let the
     * enclosing class create instances.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RESIDENT_MELEE_CANCEL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMatchCancelParam extends ParamEntity {
        public String live_id;

        private ReqMatchCancelParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "RESIDENT_MELEE_MATCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMatchStartParam extends ParamEntity {
        public String live_id;

        private ReqMatchStartParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "PUBCHAT_BANNED_LIST_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqGetManagerItemParam extends ParamEntity {
        public String liveId;
        public int uid;

        private ReqGetManagerItemParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "PUBCHAT_BANNED_ACTION_SET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSetManageActionParam extends ParamEntity {
        public String action;
        public String liveId;
        public int uid;

        private ReqSetManageActionParam() {
        }
    }


    /**
     * Has no explicit constructor, but the class itself is private, so only AudioClubNetManager
     * can create it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_BACKGROUND_GET", urlBuilder = InkeURLBuilder.class)
    private static class ReqClubCurrentBackgroundParam extends ParamEntity {
        public String live_id;
    }

    /**
     * 获取公会pk状态接口
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_LINK_PK_STAT", urlBuilder = InkeURLBuilder.class)
    private static class ReqGvgGameStateParam extends ParamEntity {
        /**
         * Spelled liveid here, while the background class uses live_id and the management classes
         * liveId; each method sets the field by its own class's spelling.
         */
        public String liveid;

        private ReqGvgGameStateParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "LINK_SOCIAL_PLAY_GAME_STAT", urlBuilder = InkeURLBuilder.class)
    private static class ReqGameParam extends ParamEntity {
        public String liveid;
        public int room_id;
    }

    /**
     * Unlike the others it is public with an implicit public constructor, so code outside
     * AudioClubNetManager can build it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LINK_SOCIAL_PLAY_MODE_LIST", urlBuilder = InkeURLBuilder.class)
    public static class ReqModeListParm extends ParamEntity {
        public int creator;
        public String liveid;
        public int room_id;
    }


    @ApiAnnotations.RequestSpec(urlKey = "LINK_LIVE_SOCIAL_INVITE_USERS", urlBuilder = InkeURLBuilder.class)
    private static class RealUserParam extends ParamEntity {
        public String liveid;
        public int uid;

        private RealUserParam() {
        }
    }

    /**
     * Fields here and in ReqClubLinkParam are package-private rather than public; the enclosing
     * class still sets them directly, as nested-class access allows.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GET_PREMIT_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubPermissionParam extends ParamEntity {
        String liveId;
        int uid;

        private ReqClubPermissionParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "LINK_SOCIAL_USERS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubLinkParam extends ParamEntity {
        String liveid;
        int room_id;

        private ReqClubLinkParam() {
        }
    }
}
