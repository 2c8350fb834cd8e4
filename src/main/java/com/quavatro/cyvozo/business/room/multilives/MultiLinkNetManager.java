/*
 * Wraps the multi-link HTTP endpoints: room rank and RTC link info, link application lists,
 * voice-room score and rank boards, follow relations and the income split ratio. Each public
 * method creates a new request object and copies its arguments into fields. It then returns the
 * Observable from HttpRequester, passing the callback through and naming the model class that
 * HttpResponse2 decodes into. The rank, RTC-in and follow-relation queries use POST, and the rest
 * use GET. No state is kept between calls, so the methods can be called in any order.
 */
package com.quavatro.cyvozo.business.room.multilives;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankListModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiFollowRelationResult;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkIncomeRatioModel;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiInResult;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankInRequestItem;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankResult;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

import java.util.List;

/**
 * Static request helpers: each fills a private ParamEntity whose RequestSpec path picks the
 * endpoint, then calls HttpRequester.requestGet or requestPost.
 */
public class MultiLinkNetManager {

    /**
     * RTC 拉取房间连麦排行榜
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_PLAY_RTC_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomRankParam extends ParamEntity {
        /**
         * The caller's list reference is stored directly, and the same item type also fills rtc_in
         * in ReqRoomInParam.
         */
        public List<RoomMultiRankInRequestItem> ranks;
        /**
         * No method here changes seq, so every rank request goes out with 0, as does the RTC-in
         * request.
         */
        public int seq = 0;
    }

    /**
     * RTC 拉取房间连麦排行榜
     *
     * @param ranks
     * @param callback
     */
    public static Observable<HttpResponse2<RoomMultiRankResult>> requestRoomRank(List<RoomMultiRankInRequestItem> ranks, HttpCallback<HttpResponse2<RoomMultiRankResult>> callback) {
        ReqRoomRankParam reqRoomRankParam = new ReqRoomRankParam();
        reqRoomRankParam.ranks = ranks;
        // Uses requestPost, as requestRoomIn and requestFollowRelation do; the trailing (byte) 0
        // is passed identically by every call in this class.
        return HttpRequester.requestPost(reqRoomRankParam,
                new HttpResponse2(RoomMultiRankResult.class), callback, (byte) 0);
    }

    /**
     * RTC 拉取房间连麦信息
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_PLAY_RTC_IN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRoomInParam extends ParamEntity {
        public List<RoomMultiRankInRequestItem> rtc_in;
        public int seq = 0;
    }

    /**
     * RTC 连麦信息
     *
     * @param rtc_in
     * @param callback
     */
    public static Observable<HttpResponse2<RoomMultiInResult>> requestRoomIn(List<RoomMultiRankInRequestItem> rtc_in, HttpCallback<HttpResponse2<RoomMultiInResult>> callback) {
        ReqRoomInParam reqRoomInParam = new ReqRoomInParam();
        reqRoomInParam.rtc_in = rtc_in;
        return HttpRequester.requestPost(reqRoomInParam,
                new HttpResponse2(RoomMultiInResult.class), callback, (byte) 0);
    }

    /**
     * 获取多人连麦列表数据
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetLinkListReq extends ParamEntity {
        String id;// 主播id
        int room_id;
    }

    /**
     * 获取多人连麦列表数据
     *
     * @param id
     * @param callback
     */
    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> requestLinkList(String id, int room_id, HttpCallback<HttpResponse2<MultiLinkApplyListEntity>> callback) {
        // Both the host id and the room id are sent as given; live_type is not part of this
        // request, unlike requestClubAudioLinkList.
        GetLinkListReq req = new GetLinkListReq();
        req.id = id;
        req.room_id = room_id;

        return HttpRequester.requestGet(req,
                new HttpResponse2(MultiLinkApplyListEntity.class), callback, (byte) 0);
    }

    /**
     * 获取语音房分数榜分数
     */
    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_SCORE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class VideoScoreListRequestParam extends ParamEntity {
        String liveid;
        int uid;
        //是否拉取排行榜
        int need_rank;
        int room_id;
        String live_type;//直播类型

    }

    /**
     * 语音房分数榜分数
     *
     * @param liveid
     * @param callback
     */
    public static Observable<HttpResponse2<MakeFriendAudiosScoreEvent>> requestScoreList(HttpCallback<HttpResponse2<MakeFriendAudiosScoreEvent>> callback, String liveid, int uid, int need_rank, int room_id) {
        // This fills uid and leaves live_type null; need_rank is passed through as the caller's
        // flag.
        VideoScoreListRequestParam param = new VideoScoreListRequestParam();
        param.liveid = liveid;
        param.uid = uid;
        param.need_rank = need_rank;
        param.room_id = room_id;
        return HttpRequester.requestGet(param,
                new HttpResponse2(MakeFriendAudiosScoreEvent.class), callback, (byte) 0);
    }

    /**
     * 语音房榜分数
     *
     * @param liveid
     * @param callback
     */
    public static Observable<HttpResponse2<MakeFriendAudiosScoreEvent>> requestScoreListByType(HttpCallback<HttpResponse2<MakeFriendAudiosScoreEvent>> callback, String liveid, int need_rank, int room_id, String live_type) {
        // Unlike requestScoreList, uid is not set and stays 0 while live_type is filled, and both
        // methods hit the same FRIEND_SCORE_LIST endpoint.
        VideoScoreListRequestParam param = new VideoScoreListRequestParam();
        param.liveid = liveid;
        param.need_rank = need_rank;
        param.room_id = room_id;
        param.live_type = live_type;
        return HttpRequester.requestGet(param,
                new HttpResponse2(MakeFriendAudiosScoreEvent.class), callback, (byte) 0);
    }

    /**
     * 获取语音房分数榜列表
     */
    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_RANK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RankListRequestParam extends ParamEntity {
        String liveid;
        int liver_uid;
        int uid;
        int count;
        int start;
    }

    /**
     * 获取语音房分数榜列表
     *
     * @param liveid
     * @param callback
     */
    public static Observable<HttpResponse2<MakeFriendRankListModel>> requestRankList(HttpCallback<HttpResponse2<MakeFriendRankListModel>> callback, String liveid, int liver_uid, int uid, int start, int count) {
        // The start and count values are sent as given, with no range check here; liver_uid and
        // uid are separate fields, so both must be supplied.
        RankListRequestParam param = new RankListRequestParam();
        param.liveid = liveid;
        param.liver_uid = liver_uid;
        param.uid = uid;
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param,
                new HttpResponse2(MakeFriendRankListModel.class), callback, (byte) 0);
    }

    /**
     * 获取语音房关注状态
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_RELATION_RELATIONS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FollowRelationRequestParam extends ParamEntity {
        // 查询的所有uid, 逗号（英文状态下）隔开
        public String ids;
        /**
         * requestFollowRelation always overwrites this with the logged-in user's uid.
         */
        public int uid;
    }

    /**
     * 获取语音房关注状态
     *
     * @param ids
     * @param callback
     */
    public static Observable<HttpResponse2<MultiFollowRelationResult>> requestFollowRelation(HttpCallback<HttpResponse2<MultiFollowRelationResult>> callback, String ids) {
        FollowRelationRequestParam param = new FollowRelationRequestParam();
        param.ids = ids;
        // The querying user is the logged-in uid, not a parameter; ids is sent exactly as the
        // caller built it, and this method neither checks nor splits it.
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        return HttpRequester.requestPost(param,
                new HttpResponse2(MultiFollowRelationResult.class), callback, (byte) 0);
    }

    /**
     * 获取收益分成比例
     */
    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_DIVIDE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMultiIncomeRatioParam extends ParamEntity {

        // 房主uid
        int creator;
    }

    /**
     * 获取收益分成比例
     *
     * @param callback
     */
    public static Observable<HttpResponse2<MultiLinkIncomeRatioModel>> requestIncomeRatio(HttpCallback<HttpResponse2<MultiLinkIncomeRatioModel>> callback, int creator) {
        ReqMultiIncomeRatioParam param = new ReqMultiIncomeRatioParam();
        // The only field sent is the creator uid, and the response is decoded as
        // MultiLinkIncomeRatioModel.
        param.creator = creator;
        return HttpRequester.requestGet(param,
                new HttpResponse2(MultiLinkIncomeRatioModel.class), callback, (byte) 0);
    }


    /**
     * 获取多人音频连麦列表数据
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetClubAudioLinkListReq extends ParamEntity {
        /**
         * This uses the same LIVE_LINK_LIST url key as GetLinkListReq but adds live_type, which
         * requestLinkList never sends.
         */
        String id;// 主播id
        int room_id;
        String live_type;
    }

    /**
     * 获取多人音频连麦列表数据
     *
     * @param id
     * @param callback
     */
    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> requestClubAudioLinkList(String id, int room_id, String live_type, HttpCallback<HttpResponse2<MultiLinkApplyListEntity>> callback) {
        GetClubAudioLinkListReq req = new GetClubAudioLinkListReq();
        req.id = id;
        req.room_id = room_id;
        req.live_type = live_type;

        return HttpRequester.requestGet(req,
                new HttpResponse2(MultiLinkApplyListEntity.class), callback, (byte) 0);
    }
}
