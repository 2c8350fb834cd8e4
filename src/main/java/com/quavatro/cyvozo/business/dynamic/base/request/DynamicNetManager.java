/*
 * Builds the request-parameter objects for feed-related HTTP calls and hands them to the
 * networking layer, returning an RxJava Observable of the parsed response. Each public method
 * fills one private ParamEntity subclass, wraps the expected entity class in an HttpResponse2 so
 * the body can be parsed into it, and passes both to HttpClient or HttpRequester as a GET or POST.
 * The RequestSpec annotation on each parameter class gives its URL key, whether the session is
 * attached and which URL builder to use. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.quavatro.cyvozo.business.dynamic.base.request;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUserInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class DynamicNetManager {

    /**
     * Pages a user's feed timeline: offset is passed through unchanged as a string cursor, while
     * target_uid and type choose whose items are returned and which kind.
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> getMessageList(String offset, int targetUid, String type) {
        UserFeedRecParam param = new UserFeedRecParam();
        param.offset = offset;
        param.target_uid = targetUid;
        param.type = type;
        HttpResponse2<DynamicMessageListEntity> res = new HttpResponse2<>(DynamicMessageListEntity.class);
        // This one goes through the HttpClient instance bound to the application context rather
        // than HttpRequester; the trailing null and zero byte arguments are the same as in every
        // other request here.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, res, null, (byte) 0);
    }

    /**
     * Fetches a single feed item under FEED_SHOW, whose spec does not set withSession, unlike the
     * timeline and share requests; the router calls this with an empty anchor.
     */
    public static Observable<HttpResponse2<DynamicDetailEntity>> getDynamicDetail(String feed_id, String anchor) {
        DynamicDetailParam param = new DynamicDetailParam();
        param.feed_id = feed_id;
        param.anchor = anchor;
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicDetailEntity.class), null, (byte) 0);
    }


    /**
     * Sends a POST for a contributor's share data, with all four arguments copied into the body as
     * given.
     */
    public static Observable<HttpResponse2<DynamicShareEntity>> getShare(int type, String creator, String creator_name, String user_name) {
        ContributorShareParam param = new ContributorShareParam();
        param.type = type;
        param.creator = creator;
        param.creator_name = creator_name;
        param.user_name = user_name;
        return HttpRequester.requestPost(param, new HttpResponse2<>(DynamicShareEntity.class), null, (byte) 0);
    }

    /**
     * Looks up profile details for one target user, whose int id goes into target_uids. The
     * caller's own uid is read from LoginService each time this runs, so it reflects whoever is
     * logged in at that moment.
     */
    public static Observable<HttpResponse2<DynamicUserInfoEntity>> getUserInfo(int target_uids) {
        ReqDynamicUserInfoParam param = new ReqDynamicUserInfoParam();
        param.target_uids = target_uids;
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();//本人uid
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicUserInfoEntity.class), null, (byte) 0);
    }

    /**
     * Reports a feed item by POST. The body needs a long id while feed_id arrives as a string, so
     * it is parsed here; a null or non-numeric feed_id throws NumberFormatException, which is
     * caught and printed, and the request is still sent with id left at its default of 0.
     */
    public static Observable<HttpResponse2<BaseModel>> reportFeed(String feed_id, int owner_uid) {
        ReqReportFeedParam param = new ReqReportFeedParam();
        try {
            param.id = Long.parseLong(feed_id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        param.owner_uid = owner_uid;
        return HttpRequester.requestPost(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }

// 私有实体类

    /**
     * 动态推荐的实体
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_RECOMMEND", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class FeedRecommendParam extends ParamEntity {
        public int gender;
        public int user_level;
        public String latitude;
        public String longitude;
        public String location;
        public String offset;
        public String session_id;
        public String tab_key;
        public String req_type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedLastRecParam extends ParamEntity {
        public long min_time;
        public int target_uid;
        public int limit = 1;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedRecParam extends ParamEntity {
        public String offset;
        public int target_uid;
        public String type;
    }


    @ApiAnnotations.RequestSpec(urlKey = "FEED_SHOW", urlBuilder = InkeURLBuilder.class)
    private static class DynamicDetailParam extends ParamEntity {
        public String feed_id;
        public String anchor;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHARE_ADDR", withSession = true, urlBuilder = InkeURLBuilder.class)
    private static class ContributorShareParam extends ParamEntity {
        public int type;
        public String creator;
        public String creator_name;
        public String user_name;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_INFO_DETAILS", urlBuilder = InkeURLBuilder.class)
    private static class ReqDynamicUserInfoParam extends ParamEntity {
        public int target_uids;
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_REPORT", urlBuilder = InkeURLBuilder.class)
    private static class ReqReportFeedParam extends ParamEntity {
        public int type = 1;
        public long id;
        public int owner_uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LEVEL_TASK_STATUS", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpgradeParam extends ParamEntity {
        public String source = "";
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_GET_UPDATE_NUM", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpdateNum extends ParamEntity {

    }
}
