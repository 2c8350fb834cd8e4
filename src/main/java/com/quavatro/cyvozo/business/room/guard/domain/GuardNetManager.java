/*
 * Builds and sends the guard and fans club HTTP requests for a live room. Each public static
 * method fills one private ParamEntity subclass, whose RequestSpec annotation names a URL key that
 * InkeURLBuilder resolves. The method then hands that param to HttpRequester with an HttpResponse2
 * typed to the expected reply model and returns the resulting Observable. Most calls go out as
 * GETs with no callback. buyWeekGuardSkin posts instead, and requestFansGuardCardBaseData and
 * requestFansRelation also forward a caller-supplied HttpCallback. The class keeps no state
 * between calls, but a guard purchase needs requestGuardBuyId before buyGuard.
 */
package com.quavatro.cyvozo.business.room.guard.domain;

import com.quavatro.cyvozo.business.room.guard.domain.entity.AchievementEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansClubManagerEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardInfoEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansRelationEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskAnchorEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskUserEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.GuardBuyIDEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatEntrEntry;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class GuardNetManager {
    @ApiAnnotations.RequestSpec(urlKey = "GUARD_PAGE", urlBuilder = InkeURLBuilder.class)
    private static class GuardUserListParam extends ParamEntity {
        public int publisher;
    }

    /**
     * Used by buyWeekGuardSkin, the one request in this class sent with requestPost rather than
     * requestGet.
     */
    @ApiAnnotations.RequestSpec(urlKey = "WEEK_GUARD_SKIN_BUY", urlBuilder = InkeURLBuilder.class)
    private static class WeekGuardSkinBuyParam extends ParamEntity {
        public int publisher;
        public String live_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_OPEN_GIFT_BAG_V2", urlBuilder = InkeURLBuilder.class)
    private static class OpenGiftBagParam extends ParamEntity {
        public int publisher;
    }

    /**
     * Filled by requestTaskStatus, which copies the caller's current argument into time next to
     * the anchor id.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_TASK_STATUS", urlBuilder = InkeURLBuilder.class)
    private static class reqTaskStatusParam extends ParamEntity {
        public long time;
        public int anchor_id;
    }

    /**
     * 粉丝团-团员专属礼物
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_GIFT_BAG_INFO", urlBuilder = InkeURLBuilder.class)
    private static class reqTaskUserDataParam extends ParamEntity {
        public int publisher;
    }

    /**
     * Feeds requestTaskAnchorData, whose reply lists the anchor's guard gifts and club gift bags
     * as FansTaskAnchorEntity.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_ANCHOR_TASK", urlBuilder = InkeURLBuilder.class)
    private static class reqTaskAncharDataParam extends ParamEntity {
        public int anchor_id;
    }


    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_BASE_INFO", urlBuilder = InkeURLBuilder.class)
    private static class reqFansGuardCardBaseDataParam extends ParamEntity {
        public int anchor_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_ACHIEVEMENT", urlBuilder = InkeURLBuilder.class)
    private static class reqAchievementParam extends ParamEntity {
        public int anchor_id;
    }

    /**
     * First step of a guard purchase: requestGuardBuyId sends the chosen guard_id here and gets
     * back the string id that GuardBuyParam.id later carries.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GUARD_BILL_ID", urlBuilder = InkeURLBuilder.class)
    private static class GuardBuyIdParam extends ParamEntity {
        public int guard_id;
    }

    /**
     * Second step: buyGuard sends the same guard_id together with the id returned for
     * GUARD_BILL_ID, the anchor and the live id.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GUARD_BUY", urlBuilder = InkeURLBuilder.class)
    private static class GuardBuyParam extends ParamEntity {
        public int guard_id;
        public String id; // 服务器返回的guardid
        public int publisher; // 主播ID
        public String liveid; // 当前直播的liveid
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_FREE_OPEN", urlBuilder = InkeURLBuilder.class)
    private static class FansTeamBuy extends ParamEntity {
        public int uid; // 当前用户的uid
        int anchor_id; // 主播id
    }

    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_FANS_RELATION", urlBuilder = InkeURLBuilder.class)
    private static class reqFansRelationParam extends ParamEntity {
        public int anchor_id;
    }

    /**
     * Despite the anchor_id field, requestMemberData fills it from a parameter named publisher.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_CLUB_MANAGER", urlBuilder = InkeURLBuilder.class)
    private static class reqMemberDataParam extends ParamEntity {
        public int anchor_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_ENTRY", urlBuilder = InkeURLBuilder.class)
    private static class GroupChatParam extends ParamEntity {
        public int anchor_id;
    }

    /**
     * Sends publisher under FANS_CLUB_OPEN_GIFT_BAG_V2 with no callback, typing the reply as
     * OpenGiftBagEntity.
     */
    public static Observable<HttpResponse2<OpenGiftBagEntity>> openGiftBag(int publisher) {
        OpenGiftBagParam param = new OpenGiftBagParam();
        param.publisher = publisher;
        return HttpRequester.requestGet(param, new HttpResponse2<>(OpenGiftBagEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<AchievementEntity>> requestAchievement(int anchor_id) {
        reqAchievementParam param = new reqAchievementParam();
        param.anchor_id = anchor_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(AchievementEntity.class), null, (byte) 0);
    }

    /**
     * The param class points at FANS_CLUB_GIFT_BAG_INFO and sends publisher. The reply is parsed
     * as FansTaskUserEntity, which holds accompany progress, gift bags and a sending rank list.
     */
    public static Observable<HttpResponse2<FansTaskUserEntity>> requestTaskUserData(int publisher) {
        reqTaskUserDataParam param = new reqTaskUserDataParam();
        param.publisher = publisher;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansTaskUserEntity.class), null, (byte) 0);
    }

    /**
     * The current value is sent as time unchanged, so the caller decides its unit and clock.
     */
    public static Observable<HttpResponse2<FansTaskEntity>> requestTaskStatus(int anchor_id, long current) {
        reqTaskStatusParam param = new reqTaskStatusParam();
        param.anchor_id = anchor_id;
        param.time = current;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansTaskEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<FansTaskAnchorEntity>> requestTaskAnchorData(int anchorId) {
        reqTaskAncharDataParam param = new reqTaskAncharDataParam();
        param.anchor_id = anchorId;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansTaskAnchorEntity.class), null, (byte) 0);
    }

    /**
     * One of two methods that pass a caller's HttpCallback to HttpRequester as well as returning
     * the Observable; the other is requestFansRelation.
     */
    public static Observable<HttpResponse2<FansGuardCardInfoEntity>> requestFansGuardCardBaseData(int anchorId, HttpCallback<HttpResponse2<FansGuardCardInfoEntity>> callback) {
        reqFansGuardCardBaseDataParam param = new reqFansGuardCardBaseDataParam();
        param.anchor_id = anchorId;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansGuardCardInfoEntity.class), callback, (byte) 0);
    }

    /**
     * The GuardBuyIDEntity it yields holds the id string that must then be passed to buyGuard
     * along with the same guard_id.
     */
    public static Observable<HttpResponse2<GuardBuyIDEntity>> requestGuardBuyId(int guard_id) {
        GuardBuyIdParam param = new GuardBuyIdParam();
        param.guard_id = guard_id;
        return HttpRequester.requestGet(param, new HttpResponse2<>(GuardBuyIDEntity.class), null, (byte) 0);
    }

    /**
     * The reply is parsed only as BaseModel, so success is judged from the envelope alone; call
     * this after requestGuardBuyId, using its returned id.
     */
    public static Observable<HttpResponse2<BaseModel>> buyGuard(int guard_id, String id, int publisher, String liveid) {
        GuardBuyParam param = new GuardBuyParam();
        param.id = id;
        param.guard_id = guard_id;
        param.publisher = publisher;
        param.liveid = liveid;
        return HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Fetches the anchor's club managers, a guard star plus the commander list, parsed into
     * FansClubManagerEntity.
     */
    public static Observable<HttpResponse2<FansClubManagerEntity>> requestMemberData(int publisher) {
        reqMemberDataParam param = new reqMemberDataParam();
        param.anchor_id = publisher;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansClubManagerEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<FansRelationEntity>> requestFansRelation(int anchorId, HttpCallback<HttpResponse2<FansRelationEntity>> callback) {
        reqFansRelationParam param = new reqFansRelationParam();
        param.anchor_id = anchorId;
        return HttpRequester.requestGet(param, new HttpResponse2<>(FansRelationEntity.class), callback, (byte) 0);
    }

    /**
     * POSTs publisher and live_id to WEEK_GUARD_SKIN_BUY; the result is parsed as a bare
     * BaseModel.
     */
    public static Observable<HttpResponse2<BaseModel>> buyWeekGuardSkin(int publisher, String liveID) {
        WeekGuardSkinBuyParam param = new WeekGuardSkinBuyParam();
        param.publisher = publisher;
        param.live_id = liveID;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Fetches the group chat entry for the anchor under CHAT_ROOM_ENTRY.
     */
    public static Observable<HttpResponse2<GroupChatEntrEntry>> requestGroupChatEntry(int anchorId) {
        GroupChatParam param = new GroupChatParam();
        param.anchor_id = anchorId;
        return HttpRequester.requestGet(param, new HttpResponse2<>(GroupChatEntrEntry.class), null, (byte) 0);

    }
}
