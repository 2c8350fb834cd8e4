/*
 * Reports PK signalling steps (inviting, answering, match, cancel, start, end, break) as
 * TrackPkStreamMoni events through RoomTracker. Every public method builds its event through
 * reportStream. The live id and opponent id are static and shared across the process. setLiveId
 * should run before trackPkStart, and trackPkStart before trackPkEnd, so the end event reuses the
 * right live id and opponent id. The singleton only holds the active flag, which start turns on
 * and end turns off.
 */
package com.quavatro.cyvozo.business.room.roompk.util;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPkStreamMoni;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * PK信令埋点上报类
 */

public class PKStreamTracker {
    /**
     * Created eagerly once. The active flag lives here, while liveId and opponentId are static
     * fields.
     */
    private static PKStreamTracker instance = new PKStreamTracker();
    /**
     * Set true by trackPkStart and false by trackPkEnd. trackPkBreak leaves it alone.
     */
    private boolean active;//当前是否在PK中

    /**
     * Saved by trackPkStart and read by trackPkEnd. It is 0 until the first start, and -1 when a
     * start had no users.
     */
    private static int opponentId;//对方ID
    /**
     * Set only through setLiveId. Used by the start and end events, but not by pk_break.
     */
    private static String liveId;//LiveId

    public static PKStreamTracker getInstance() {
        return instance;
    }

    private PKStreamTracker() {
    }

    /**
     * Builds one event and sends it. The opponent id is sent as a string, so -1 becomes "-1".
     */
    private static void reportStream(String stage, String liveId, String pkId, int opponentId, String key, String infoType, HttpResponse response) {
        TrackPkStreamMoni trackPkStreamMoni = new TrackPkStreamMoni();
        trackPkStreamMoni.stage = stage;
        trackPkStreamMoni.live_id = liveId;
        trackPkStreamMoni.pkid = pkId;
        trackPkStreamMoni.opponent_id = opponentId + "";
        trackPkStreamMoni.key = key;
        trackPkStreamMoni.info_type = infoType;

        // When there is no response, as with link-type events, the result field is left unset.
        if (response != null) {
            // Error code 0 maps to "OK". Any other code gives text such as "404: message", built
            // from the code and the message.
            if (response.getErrorCode() == 0) {
                trackPkStreamMoni.result = "OK";
            } else {
                trackPkStreamMoni.result = response.getErrorCode() + ": " + response.getErrorMessage();
            }

        }
        RoomTracker.track(trackPkStreamMoni);
    }

    /**
     * 主播发起邀约（点击邀约）
     *
     * @param opponentId 对方id
     * @param response   请求回调
     */
    public static void trackInviting(int opponentId, HttpResponse response) {
        // No live id or pk id is known yet, so both are sent empty.
        reportStream("inviting", "", "", opponentId, "", "http", response);
    }

    /**
     * 收到邀约后，主播同意
     *
     * @param opponentId 邀约方ID
     */
    public static void trackInvitingAccepted(int opponentId) {
        // A link-type event with no HTTP result.
        reportStream("inviting_accepted", "", "", opponentId, "", "link", null);
    }

    /**
     * 收到邀约后，主播同意或拒绝后，发送http的回调结果
     *
     * @param opponentId 邀约方ID
     * @param result     自己拒绝或者同意的结果
     * @param response   请求回调
     */
    public static void trackInvitingAnswer(int opponentId, String result, HttpResponse response) {
        // The caller's accept or reject outcome goes into the key field.
        reportStream("inviting_answer", "", "", opponentId, result, "http", response);
    }

    /**
     * 收到PK开始
     */
    public static void trackPkStart(PKStartEntity pkStartEntity) {
        // Turns active on before reporting, even if the entity is null.
        PKStreamTracker.getInstance().setActive(true);
        // A null entity gives a null pk id, not the string "null".
        String pkId = pkStartEntity != null ? ("" + pkStartEntity.pkid) : null;
        int id = -1;
        // The opponent is whichever side is not the logged-in uid. With uid 100, home 100 and away
        // 200, away differs, so the opponent is 200. If the uid is 200, home's id is used.
        if (pkStartEntity != null && pkStartEntity.away != null && pkStartEntity.home != null) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int userId = loginService.getUid();
            id = (pkStartEntity.away.id == userId) ? pkStartEntity.home.id : pkStartEntity.away.id;
        }
        // Stored for trackPkEnd, which has no users of its own to read.
        PKStreamTracker.opponentId = id;
        reportStream("pk_start", PKStreamTracker.liveId, pkId, id, "", "link", null);
    }

    /**
     * 收到PK结束
     */
    public static void trackPkEnd(PKEndEntity pkEndEntity) {
        // Turns active off before reporting the end.
        PKStreamTracker.getInstance().setActive(false);
        String pkId = pkEndEntity != null ? ("" + pkEndEntity.pkid) : null;
        // Reuses the opponent and live id saved earlier, so an end event with no matching start
        // reports stale or default values.
        reportStream("pk_end", PKStreamTracker.liveId, pkId, PKStreamTracker.opponentId, "", "link", null);
    }

    /**
     * 主播发起中断
     */
    public static void trackPkBreak(LiveModel liveModel, PKStartEntity pkStartEntity, HttpResponse2<BaseModel> response) {
        // Takes the live id from the model, not from the stored static liveId.
        String liveId2 = liveModel != null ? liveModel.id : null;
        String pkId = pkStartEntity != null ? ("" + pkStartEntity.pkid) : null;

        int id = -1;
        // Same opponent rule as trackPkStart, but the result is not saved.
        if (pkStartEntity != null && pkStartEntity.away != null && pkStartEntity.home != null) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int userId = loginService.getUid();
            id = (pkStartEntity.away.id == userId) ? pkStartEntity.home.id : pkStartEntity.away.id;
        }
        reportStream("pk_break", liveId2, pkId, id, "", "http", response);
    }

    /**
     * 主播发起匹配
     */
    public static void trackMatch(HttpResponse2<BaseModel> response) {
        // No opponent is known during matching, so -1 is sent.
        reportStream("match", "", "", -1, "", "http", response);
    }

    /**
     * 主播发起取消匹配
     */
    public static void trackMatchCancel(HttpResponse2<BaseModel> response) {
        reportStream("match_cancel", "", "", -1, "", "http", response);
    }

    /**
     * Private, so only trackPkStart and trackPkEnd change the flag.
     */
    private void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Stores the live id for every later start and end event until it is set again.
     */
    public static void setLiveId(String liveId) {
        PKStreamTracker.liveId = liveId;
    }
}
