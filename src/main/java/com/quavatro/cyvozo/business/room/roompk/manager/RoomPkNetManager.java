/*
 * Wraps the PK-related HTTP calls. Each public method fills a ParamEntity subclass whose
 * RequestSpec annotation names the URL key, whether the request is signed and which URL builder to
 * use. It then passes that object to HttpRequester as a GET or POST, together with an
 * HttpResponse2 that names the model to parse into, and returns the resulting rx Observable.
 * fetchPkInfo and switchPkAddr also attach a CustomerDefaultURLBuilder, which copies the live id
 * and liver uid into the common URL parameters.
 */
package com.quavatro.cyvozo.business.room.roompk.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.NewPKRankingListModel;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.room.roompk.util.FaceAnimConfig;
import com.quavatro.cyvozo.business.room.roompk.entity.FaceAnimEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKInfoEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSwitchAddrEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.Map;

import rx.Observable;

/**
 * 和Pk有关的网络操作封装
 */
public class RoomPkNetManager {
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_PLAY_PK_RANK_INFO", sign = true, urlBuilder = InkeURLBuilder.class)
    private static class GetRankDanInfoListReq extends ParamEntity {
        public String live_uids;
    }

    /**
     * Only this fetch passes a callback to HttpRequester; new_user_list stays at its default 0,
     * unlike in fetchNewPkRankingList, which sets it.
     */
    public static Observable<HttpResponse2<PKRankingListModel>> fetchPkRankingList(HttpCallback<HttpResponse2<PKRankingListModel>> callback, int pLiver_uid, int start, int count) {
        RoomPkNetManager.GetPKRankingListReq req = new RoomPkNetManager.GetPKRankingListReq();
        req.count = count;
        req.liver_uid = pLiver_uid;
        req.start = start;

        // The HttpResponse2 carries the model class used to parse the reply; every method in this
        // class passes the final byte argument as 0.
        return HttpRequester.requestGet(req, new HttpResponse2(PKRankingListModel.class), callback, (byte) 0);
    }

    /**
     * Builds the same request as fetchPkRankingList plus the new_user_list value, parses the reply
     * into NewPKRankingListModel and passes a null callback.
     */
    public static Observable<HttpResponse2<NewPKRankingListModel>> fetchNewPkRankingList(int pLiver_uid, int start, int count, int new_user_list) {
        RoomPkNetManager.GetPKRankingListReq req = new RoomPkNetManager.GetPKRankingListReq();
        req.count = count;
        req.liver_uid = pLiver_uid;
        req.start = start;
        req.new_user_list = new_user_list;

        return HttpRequester.requestGet(req, new HttpResponse2(NewPKRankingListModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_RELATION_UNFOLLOW", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UnFollowReqParam extends ParamEntity {
        public int id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PK_MVP_RESOUREC_SET", sign = true, urlBuilder = InkeURLBuilder.class)
    private static class FaceAnimPost extends ParamEntity {
        public String liveid;
        public int liver_uid;
        public int opponent_id;
        public int resource_id;
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PK_MVP_RESOUREC_GET", sign = true, urlBuilder = InkeURLBuilder.class)
    private static class FaceAnimParam extends ParamEntity {
        public String liveid;
        public int liver_uid;
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_PLAY_PK_EVENT_BREAK", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class PKBreakParam extends ParamEntity {
        public String liveid;
        public int nomatch_uid;
        public String pkid;
    }

    /**
     * Public so both ranking fetches can share it; its fields are package-private, and start
     * defaults to 0, though both callers overwrite it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "PK_ROUND_RANK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetPKRankingListReq extends ParamEntity {
        int count;
        int liver_uid;
        int start = 0;
        int new_user_list;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PK_RATIO_DOC", sign = true, urlBuilder = InkeURLBuilder.class)
    private static class PKIntroduceParam extends ParamEntity {
        public int liver_uid;
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PK_DRAWBACK_LIST", sign = true, urlBuilder = InkeDefaultURLBuilder.class)
    static class PKPrizePoolParam extends ParamEntity {
        public int liver_uid;
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PK_RATIO_ENSURE", sign = true, urlBuilder = InkeURLBuilder.class)
    static class PKBetReplyParam extends ParamEntity {
        public String ans;
        public String liveid;
        public String ratio;
        public int uid;
    }


    @ApiAnnotations.RequestSpec(urlKey = "PK_SET_RATIO", sign = true, urlBuilder = InkeURLBuilder.class)
    static class PKSetPrizePoolParam extends ParamEntity {
        public String liveid;
        public Integer ratio;
        public int uid;
    }

    /**
     * Posts liveid, pkid and nomatch_uid to the PK break endpoint and parses the reply as a plain
     * BaseModel.
     */
    public static Observable<HttpResponse2<BaseModel>> breakPk(String liveid, String pkid, int nomatch_uid) {
        RoomPkNetManager.PKBreakParam param = new RoomPkNetManager.PKBreakParam();
        param.liveid = liveid;
        param.pkid = pkid;
        param.nomatch_uid = nomatch_uid;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_RELATION_RELATION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqUserRelationsParam extends ParamEntity {
        /**
         * Declared long while fetchUserRelations takes an int, which widens without loss.
         */
        public long id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_RELATION_FOLLOW", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FollowReqParam extends ParamEntity {
        public int id;
    }

    public static Observable<HttpResponse2<UserRelationEntity>> fetchUserRelations(int id) {
        RoomPkNetManager.ReqUserRelationsParam param = new RoomPkNetManager.ReqUserRelationsParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2(UserRelationEntity.class), null, (byte) 0);
    }

    /**
     * follow and unfollow use separate parameter classes with different URL keys but the same
     * single id field, and both are sent as POST.
     */
    public static Observable<HttpResponse2<BaseModel>> follow(int id) {
        RoomPkNetManager.FollowReqParam param = new RoomPkNetManager.FollowReqParam();
        param.id = id;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> unfollow(int id) {
        RoomPkNetManager.UnFollowReqParam param = new RoomPkNetManager.UnFollowReqParam();
        param.id = id;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * The annotation names no urlBuilder; fetchPkInfo attaches one to each request instead.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_PLAY_PK_API_PKING_INFO", sign = true)
    private static class PKInfoParam extends ParamEntity {
        public String liveid;
        public int liver_uid;
        public String stream_addr;
    }

    public static Observable<HttpResponse2<PKInfoEntity>> fetchPkInfo(String liveid, int liver_uid, String stream_addr) {
        RoomPkNetManager.PKInfoParam param = new RoomPkNetManager.PKInfoParam();
        // The custom builder repeats liveid and liver_uid in the shared URL parameters, in
        // addition to the request fields set next.
        param.builder(new CustomerDefaultURLBuilder(liveid, liver_uid));
        param.liveid = liveid;
        param.liver_uid = liver_uid;
        param.stream_addr = stream_addr;
        return HttpRequester.requestPost(param, new HttpResponse2(PKInfoEntity.class), null, (byte) 0);
    }

    /**
     * Extends the default builder by adding liveid and liver_uid to the map that the parent's
     * getAtomParamsMap returns; each request gets a fresh instance, so each carries its own live
     * id and uid.
     */
    public static class CustomerDefaultURLBuilder extends InkeDefaultURLBuilder {
        private String liveid;
        private int liver_uid;

        public CustomerDefaultURLBuilder(String liveid, int liver_uid) {
            this.liveid = liveid;
            this.liver_uid = liver_uid;
        }

        @Override
        protected Map<String, String> getAtomParamsMap() {
            // Relies on the parent returning a mutable map; these puts replace any parent entries
            // with the same keys, and liver_uid 1234 becomes the string "1234".
            Map<String, String> map = super.getAtomParamsMap();
            map.put("liveid", this.liveid);
            map.put("liver_uid", String.valueOf(this.liver_uid));
            return map;
        }
    }

    /**
     * uid is not passed in but read from LoginService through ServiceLocator at call time; ratio
     * and ans are sent as the given strings over GET.
     */
    public static Observable<HttpResponse2<BaseModel>> replyPkBet(String ratio, String ans, String liveid) {
        RoomPkNetManager.PKBetReplyParam param = new RoomPkNetManager.PKBetReplyParam();
        param.ratio = ratio;
        param.ans = ans;
        param.liveid = liveid;
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * live and live.creator must be non-null, because both ids are read from them directly.
     */
    public static Observable<HttpResponse2<FaceAnimEntity>> fetchFaceAnim(LiveModel live, int uid) {
        RoomPkNetManager.FaceAnimParam param = new RoomPkNetManager.FaceAnimParam();
        param.uid = uid;
        param.liveid = live.id;
        param.liver_uid = live.creator.id;
        return HttpRequester.requestGet(param, new HttpResponse2(FaceAnimEntity.class), null, (byte) 0);
    }

    /**
     * Copies values from the config into the five post fields; animConfig and its getAnimData()
     * result must be non-null.
     */
    public static Observable<HttpResponse2<BaseModel>> postFaceAnim(FaceAnimConfig animConfig) {
        RoomPkNetManager.FaceAnimPost post = new RoomPkNetManager.FaceAnimPost();
        post.resource_id = animConfig.getAnimData().resource_id;
        post.uid = animConfig.getResourceId();
        post.liveid = animConfig.getResourcePic();
        post.liver_uid = animConfig.getStatus();
        post.opponent_id = animConfig.getPosition();
        return HttpRequester.requestPost(post, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<PKRankingEntity>> fetchRankDanInfoList(String live_uids) {
        RoomPkNetManager.GetRankDanInfoListReq req = new RoomPkNetManager.GetRankDanInfoListReq();
        req.live_uids = live_uids;
        return HttpRequester.requestGet(req, new HttpResponse2(PKRankingEntity.class), null, (byte) 0);
    }

    /**
     * As with PKInfoParam, the annotation names no urlBuilder, and switchPkAddr supplies one for
     * each request.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_PLAY_PK_API_PKING_ADDR", sign = true)
    private static class PkAddrSwitchParam extends ParamEntity {
        public String liveid;
        public int liver_uid;
        public String stream_addr;
    }

    /**
     * Same shape as fetchPkInfo, including the custom URL builder, but sent to the PK address
     * endpoint and parsed into PKSwitchAddrEntity.
     */
    public static Observable<HttpResponse2<PKSwitchAddrEntity>> switchPkAddr(String liveid, int liver_uid, String stream_addr) {
        RoomPkNetManager.PkAddrSwitchParam param = new RoomPkNetManager.PkAddrSwitchParam();
        param.builder(new CustomerDefaultURLBuilder(liveid, liver_uid));
        param.liveid = liveid;
        param.liver_uid = liver_uid;
        param.stream_addr = stream_addr;
        return HttpRequester.requestPost(param, new HttpResponse2(PKSwitchAddrEntity.class), null, (byte) 0);
    }
}
