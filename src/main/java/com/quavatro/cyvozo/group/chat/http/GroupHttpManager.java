/*
 * Builds and sends chat room HTTP requests, returning each as an rx Observable of HttpResponse2.
 * Each method fills one nested ParamEntity subclass, whose RequestSpec annotation names the URL
 * key and URL builder. It passes that object with an HttpResponse2 naming the expected result
 * class. Most calls go through HttpRequester, while the two bonus answers post through the
 * HttpClient instance for the application context. Where a user id is sent, it is read from
 * LoginService at the moment the method is called.
 */
package com.quavatro.cyvozo.group.chat.http;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupHostLiveSchedulingEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.HistoryMessage;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;

import rx.Observable;

public class GroupHttpManager {

    //加载流地址
    public Observable<GroupChatEventEntity> loadStreamAddress(GroupChatEventEntity entity) {
        // Both ids come from entity.info, so info and its creator must be set before this call.
        int liverId = entity.info.creator.id; //主播id
        String liveId = entity.info.id;

        ReqAddrSchedulingParam param = new ReqAddrSchedulingParam();
        param.liveid = liveId;
        param.liver_uid = liverId;
        // The filter drops responses that lack a result, lack data or have an empty stream_addr,
        // and in that case the Observable completes without emitting. A response that passes is
        // reduced to its address and written into the same entity that was passed in, which is
        // then emitted.
        return HttpRequester.requestGet(param, new HttpResponse2(GroupHostLiveSchedulingEntity.class), null, (byte) 0)
                .filter(s -> isStreamAddressValid(s))
                .map(response -> getStreamAddress(response))
                .flatMap(stream_addr -> attachStreamAddress(entity, stream_addr));
    }

    /**
     * Checks each link that getStreamAddress later dereferences: the result entity, its data, then
     * a non-empty stream_addr.
     */
    private static Boolean isStreamAddressValid(HttpResponse2 s) {
        return s.getResultEntity() != null && ((GroupHostLiveSchedulingEntity) s.getResultEntity()).data != null && !TextUtils.isEmpty(((GroupHostLiveSchedulingEntity) s.getResultEntity()).data.stream_addr);
    }

    private static String getStreamAddress(HttpResponse2 response) {
        return ((GroupHostLiveSchedulingEntity) response.getResultEntity()).data.stream_addr;
    }

    /**
     * Wraps the entity in a one-item Observable for flatMap. The map mutates the caller's entity,
     * not a copy.
     */
    private static Observable attachStreamAddress(GroupChatEventEntity entity, String stream_addr) {
        return Observable.just(entity).map(e -> setStreamAddress(stream_addr, e));
    }

    private static GroupChatEventEntity setStreamAddress(String stream_addr, GroupChatEventEntity entity) {
        entity.info.stream_addr = stream_addr;
        return entity;
    }

    /**
     * 获取聊天历史记录
     */
    public static Observable<HttpResponse2<HistoryMessage>> loadHistoryMessages(long room_id, int type) {
        // The history request is a POST, unlike the GET used for the online user list and the
        // keyboard list. type is passed through unchanged.
        ReqHisParam param = new ReqHisParam();
        param.room_id = room_id;
        param.userid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.type = type;
        return HttpRequester.requestPost(param, new HttpResponse2(HistoryMessage.class), null, (byte) 0);
    }

    /**
     * start and type are passed through unchecked, together with the current user's uid.
     */
    public static Observable<HttpResponse2<RoomUserListEntity>> loadRoomUserList(long anchor_id, int start, String type) {
        RoomListParam param = new RoomListParam();
        param.anchor_id = anchor_id;
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.start = start;
        param.type = type;
        return HttpRequester.requestGet(param, new HttpResponse2(RoomUserListEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<GroupKeyBoardMoreModel>> loadKeyboardMoreList(String chat_room_id) {
        ReqMoreKeyboardParam param = new ReqMoreKeyboardParam();
        param.chat_room_id = chat_room_id;
        return HttpRequester.requestGet(param, new HttpResponse2(GroupKeyBoardMoreModel.class), null, (byte) 0);
    }

    /**
     * convene_id is an int here, while the two bonus answers take a long.
     */
    public static Observable<HttpResponse2<BaseModel>> answerSummons(int convene_id, String liveid, int target_uid) {
        ReqAnswerSummonsParam param = new ReqAnswerSummonsParam();
        param.convene_id = convene_id;
        param.liveid = liveid;
        param.target_uid = target_uid;
        param.userid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * Sends the same fields as answerFamilyBonus. Only the parameter class, and so the
     * BONUS_CONVENETOKEN_ANSWER URL key, differs.
     */
    public static Observable<HttpResponse2<BaseModel>> answerBonus(long convene_id, String liveid, int target_uid, String bonus_id) {
        BonusAnswer answer = new BonusAnswer();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        answer.convene_id = convene_id;
        answer.liveid = liveid;
        answer.target_uid = target_uid;
        answer.userid = userId;
        answer.bonus_id = bonus_id;
        HttpResponse2 response = new HttpResponse2<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(answer, response, null, (byte) 0);
    }

    /**
     * Family variant of answerBonus, posting to the FAMILY_CONVENETOKEN_ANSWER key with identical
     * fields.
     */
    public static Observable<HttpResponse2<BaseModel>> answerFamilyBonus(long convene_id, String liveid, int target_uid, String bonus_id) {
        FamilyBonusAnswer answer = new FamilyBonusAnswer();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        answer.convene_id = convene_id;
        answer.liveid = liveid;
        answer.target_uid = target_uid;
        answer.userid = userId;
        answer.bonus_id = bonus_id;
        HttpResponse2 response = new HttpResponse2<>(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(answer, response, null, (byte) 0);
    }

    /**
     * Parameters for the stream address lookup in loadStreamAddress. liver_uid holds the creator
     * id taken from entity.info.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class ReqAddrSchedulingParam extends ParamEntity {
        public String liveid;
        public int liver_uid;
    }


    /**
     * Parameters for loadHistoryMessages. userid is filled from LoginService, not from the caller.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHATROOM_CHAT_HIS_MSG", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class ReqHisParam extends ParamEntity {

        public long room_id;
        public int type;
        public int userid;


    }


    /**
     * anchor_id is a long here, while ChatRoomAllUserDataModel sends an int anchor_id with its own
     * list key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHAT_ROOM_ONLINE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class RoomListParam extends ParamEntity {
        public long anchor_id;
        public int uid;
        public int start;
        public String type;

    }

    @ApiAnnotations.RequestSpec(urlKey = "CHATROOM_DRAWER_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class ReqMoreKeyboardParam extends ParamEntity {
        public String chat_room_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "CONVENETOKEN_ANSWER", urlBuilder = InkeDefaultURLBuilder.class)
    protected static class ReqAnswerSummonsParam extends ParamEntity {
        public int convene_id;
        public String liveid;
        public int target_uid;
        public int userid;
    }
    @ApiAnnotations.RequestSpec(urlKey = "BONUS_CONVENETOKEN_ANSWER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class BonusAnswer extends ParamEntity {
        public long convene_id;
        public int userid;
        public String liveid;
        public String bonus_id;
        public int target_uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_CONVENETOKEN_ANSWER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FamilyBonusAnswer extends ParamEntity {
        public long convene_id;
        public int userid;
        public String liveid;
        public String bonus_id;
        public int target_uid;
    }

    /**
     * Takes a live type, an anchor id and a list of user ids for the CHATROOM_CHAT_BANNED_QUERY
     * key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHATROOM_CHAT_BANNED_QUERY",urlBuilder = InkeDefaultURLBuilder.class)
    private static class ChatroomChatBannedQueryParam extends ParamEntity{

        public String live_type;
        public int anchor_id;
        public List<Integer> uids;

    }
}
