/*
 * Builds the requests for the feed features: recommend, user, topic and follow timelines, likes,
 * comments, deletion, sharing, reports, dislikes, update counts and view reports. Each public
 * method fills a fresh param object and pairs it with an HttpResponse2 made for the expected
 * entity class. The param's nested class carries a RequestSpec annotation with a urlKey and a URL
 * builder. The method then returns the Observable from HttpClient.getInstance(...) or
 * HttpRequester, by GET or POST. No state is kept between calls: location, current user and
 * preferences are read at call time.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.prefs.RecentAreaPrefs;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpdateNum;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentPermCheckEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentListEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicSendCommentResultEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicTopicShareEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import rx.Observable;

public class DynamicNetManager
{
    /**
     * 构建并返回不同的推荐列表请求
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> fetchRecommendFeeds(String tabType, String session_id, String offset, boolean isShowRoam)
    {
        // The variable is typed as the base class so that either subclass can be filled by the
        // shared code below.
        FeedRecommendParam param;
        // Only the exact tab value "feed" uses the FEED_RECOMMEND class. Any other value, null
        // included, takes the COMMUNITY_SQUARE subclass, which adds no fields.
        if ("feed".equals(tabType))
        {
            param = new FeedRecommendParam();
        }
        else
        {
            param = new NearFeedRecParam();

            // Roam mode needs all four conditions: the caller allows it, HallStatus is not empty,
            // HallStatus has no more pages, and the recent area preference equals 2. If any one
            // fails, the request is for near. The "feed" branch sets neither req_type nor tab_key,
            // so they stay null there.
            HallStatus hallStatus = ServiceLocator.getInstance().getService(HallStatus.class);
            //位置流
            if (isShowRoam && !hallStatus.isEmpty() && !hallStatus.hasMore() && RecentAreaPrefs.getRecentSelectLocation() == 2)
            {
                param.req_type = "roam";
                // This can be null when no well-formed recent city is stored; see getRoamCityKey.
                param.tab_key = getRoamCityKey();
            }
            else
            {
                param.req_type = "near";
                param.tab_key = "";
            }
        }

        // Longitude, latitude and location text are copied as strings straight from the last known
        // location, with no parsing. fetchFollowRecommendFeeds instead converts them to floats.
        param.longitude = LocationManager.getInstance().getLastLocation().longitude;
        param.latitude = LocationManager.getInstance().getLastLocation().latitude;
        param.location = LocationManager.getInstance().getLastLocation().location;

        // With no current user the request still goes out, using gender 3 and user_level 0 as
        // fallbacks.
        UserModel m = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (m != null)
        {
            param.gender = m.gender;
            param.user_level = m.level;
        }
        else
        {
            param.gender = 3;
            param.user_level = 0;
        }
        // session_id and offset are passed through as given for both branches.
        param.session_id = session_id;
        param.offset = offset;
        HttpResponse2 response;
        response = new HttpResponse2(DynamicMessageListEntity.class);
        // This is a GET through the HttpClient for the app context. No callback is passed, so the
        // result is consumed by subscribing to the returned Observable.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * 最近选择的城市记录形如 "key_name"，取下划线前的部分
     */
    private static String getRoamCityKey()
    {
        // Reads the value stored under "roam_recent_select_city_key", or null when nothing is
        // stored.
        String recentCity = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();

        // The value must split into exactly two parts. "a_b" returns "a", while "a_b_c" (three
        // parts) and "a" (one part) return null. "_b" splits to ["", "b"] and returns the empty
        // string. "a_" drops its trailing empty part, leaves one piece and returns null.
        if (!TextUtils.isEmpty(recentCity) && recentCity.split("_").length == 2)
        {
            return recentCity.split("_")[0];
        }
        return null;
    }

    /**
     * This is the field set shared by both recommend endpoints. NearFeedRecParam inherits all of
     * it and changes only the annotation's urlKey.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_RECOMMEND", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class FeedRecommendParam extends ParamEntity
    {
        public String session_id;
        public int gender;
        public int user_level;
        public String offset;
        public String longitude;
        public String latitude;
        public String location;

        //roam 同城
        //near 附近
        public String req_type;
        /**
         * Holds the roam city key (possibly null) in roam mode and "" in near mode. It stays null
         * for the "feed" tab.
         */
        public String tab_key;
    }


    @ApiAnnotations.RequestSpec(urlKey = "COMMUNITY_SQUARE", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class NearFeedRecParam extends FeedRecommendParam
    {
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedRecParam extends ParamEntity
    {
        public String offset;
        public int target_uid;
        public String type;
    }

    /**
     * Unlike the string offsets used by the other timeline params, offset here is an int.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_TOPIC_LIST", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class TopicFeedRecParam extends ParamEntity
    {
        public int offset;
        public int sort_type;
        public int topic_id;
    }

    /**
     * Uses the same FEED_USER_TIMELINE key as UserFeedRecParam, but sends limit 1 with a min_time
     * value instead of an offset.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedLastRecParam extends ParamEntity
    {
        public int limit = 1;
        public long min_time;
        public int target_uid;
    }


    /**
     * 获取指定用户动态列表
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> fetchUserFeeds(String offset, int target_uid, String type)
    {

        // Every argument is copied without checks. The response parses into
        // DynamicMessageListEntity, the same type used by the recommend and follow feeds.
        UserFeedRecParam param = new UserFeedRecParam();
        param.offset = offset;
        param.target_uid = target_uid;
        param.type = type;

        HttpResponse2 response;
        response = new HttpResponse2(DynamicMessageListEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * 获取话题下的动态列表
     */
    public static Observable<HttpResponse2<DynamicUserTopicListEntity>> fetchTopicFeeds(int topicID, int sortType, int offset)
    {
        // Topic feeds take an integer offset and parse into DynamicUserTopicListEntity rather than
        // the message list type.
        TopicFeedRecParam param = new TopicFeedRecParam();
        param.offset = offset;
        param.sort_type = sortType;
        param.topic_id = topicID;

        HttpResponse2 response;
        response = new HttpResponse2(DynamicUserTopicListEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * 给用户动态点赞
     */
    public static Observable<HttpResponse2<BaseModel>> likeFeed(int owner_uid, String session_id, boolean isLike, HttpCallback<HttpResponse2<BaseModel>> callback)
    {
        // likeFeed sends type 1 and likeComment sends type 2, both through the same FEED_LIKE
        // class.
        ReqLikeParam param = new ReqLikeParam();
        param.type = 1;
        // true maps to status 1 and false to 0.
        param.status = isLike ? 1 : 0;
        // A null or empty session_id sends id 0. Any other non-numeric text makes Long.parseLong
        // throw NumberFormatException here, before a request exists.
        param.id = TextUtils.isEmpty(session_id) ? 0 : Long.parseLong(session_id);
        param.owner_uid = owner_uid;
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        // This is a POST that hands the caller's callback to the client and also returns the
        // Observable.
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, callback, (byte) 0);
    }


    /**
     * 给动态评论点赞
     */
    public static Observable<HttpResponse2<BaseModel>> likeComment(String session_id, int owner_uid, String comment_id, int is_like, HttpCallback<HttpResponse2<BaseModel>> callback)
    {
        ReqLikeParam param = new ReqLikeParam();
        param.type = 2;
        // is_like is sent exactly as given, with none of the true/false to 1/0 mapping that
        // likeFeed does.
        param.status = is_like;
        // Here id is the comment, and associate_id below carries the feed's session id. Each empty
        // value becomes 0, and non-numeric text throws NumberFormatException.
        param.id = TextUtils.isEmpty(comment_id) ? 0 : Long.parseLong(comment_id);
        param.owner_uid = owner_uid;
        param.associate_id = TextUtils.isEmpty(session_id) ? 0 : Long.parseLong(session_id);
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(param, response, callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_LIKE", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class ReqLikeParam extends ParamEntity
    {
        public int type;
        public int status;
        public long id;
        public int owner_uid;
        private long associate_id;

    }

    /**
     * 获取某条动态的评论列表
     */
    public static Observable<HttpResponse2<DynamicCommentListEntity>> fetchCommentList(String feed_id, String comment_id, HttpCallback<HttpResponse2<DynamicCommentListEntity>> callback)
    {
        // comment_id is sent as a raw string without parsing, so any value, null included, passes
        // through.
        DynamicCommentListParam param = new DynamicCommentListParam();
        param.feed_id = feed_id;
        param.comment_id = comment_id;
        HttpResponse2 response = new HttpResponse2(DynamicCommentListEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_COMMENT_LIST", urlBuilder = InkeURLBuilder.class)
    private static class DynamicCommentListParam extends ParamEntity
    {
        public String feed_id;
        public String comment_id;
    }


    /**
     * 评论发表之前请求校验
     */
    public static Observable<HttpResponse2<CommentPermCheckEntity>> checkCommentPermission(String feedId)
    {
        // This is a GET with only the feed id. No callback is passed, so the permission result
        // comes back through the Observable.
        CommentPermCheckParam param = new CommentPermCheckParam();
        param.feed_id = feedId;
        HttpResponse2 response = new HttpResponse2(CommentPermCheckEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_CHECK_PERMISSION", urlBuilder = InkeURLBuilder.class)
    private static class CommentPermCheckParam extends ParamEntity
    {
        String feed_id;
    }


    /**
     * 评论接口
     */
    public static Observable<HttpResponse2<DynamicSendCommentResultEntity>> sendComment(String session_id, int owner_uid, String text, int reply_at, long reply_id, HttpCallback<HttpResponse2<DynamicSendCommentResultEntity>> callback)
    {
        FastCommentParam param = new FastCommentParam();
        // An empty session_id gives id 0, and non-numeric text throws before the request is built.
        param.id = TextUtils.isEmpty(session_id) ? 0 : Long.parseLong(session_id);
        param.owner_uid = owner_uid;


        // The comment body goes in a nested Content object rather than flat fields. text, reply_at
        // and reply_id are copied as given.
        FastCommentParam.Content content = new FastCommentParam.Content();
        content.reply_at = reply_at;
        content.text = text;
        content.reply_id = reply_id;
        param.content = content;
        HttpResponse2 response = new HttpResponse2(DynamicSendCommentResultEntity.class);
        // This goes through HttpRequester, not the HttpClient used by the like and comment-list
        // calls above, and still passes the caller's callback.
        return HttpRequester.requestPost(param, response, callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_COMMENT", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class FastCommentParam extends ParamEntity
    {
        public Content content;
        public long id;
        public int owner_uid;

        public static class Content implements ProguardKeep
        {
            public String text;

            public int reply_at;
            public long reply_id;
        }
    }


    /**
     * 删除评论或动态
     */
    public static Observable<HttpResponse2<BaseModel>> deleteCommentOrFeed(int type, String id, int owner_uid)
    {
        // type is passed through without checks. An empty id becomes 0, and non-numeric text
        // throws NumberFormatException.
        deleteCommentAndDynamicParam param = new deleteCommentAndDynamicParam();
        param.type = type;
        param.id = TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        param.owner_uid = owner_uid;
        HttpResponse2 response = new HttpResponse2(BaseModel.class);
        return HttpRequester.requestPost(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_DEL", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class deleteCommentAndDynamicParam extends ParamEntity
    {
        public int type;
        public long id;
        public int owner_uid;

    }


    /**
     * 关注Tab信息流
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> fetchFollowFeeds(String offset)
    {
        // Only offset is set. gender, user_level, latitude, longitude and family_id stay 0, and
        // source and session_id stay null.
        FollowDynamicListParam param = new FollowDynamicListParam();
        param.offset = offset;
        return requestFollowFeeds(param);
    }

    /**
     * 获取关注tab的推荐流
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> fetchFollowRecommendFeeds(int last_feedid, int gender, int user_level, String session_id)
    {
        // Unlike fetchFollowFeeds, this uses the FEED_RECOMMEND key with rec_tab "feed_follow" and
        // sends parsed float coordinates.
        FollowRecDynamicListParam param = new FollowRecDynamicListParam();
        LocationInfo locInfo = LocationManager.getInstance().getLastLocation();
        // A location with no coordinates (no fix known) leaves them 0.
        param.longitude = TextUtils.isEmpty(locInfo.longitude) ? 0 : Float.parseFloat(locInfo.longitude);
        // Coordinate text that is present but not numeric makes Float.parseFloat throw
        // NumberFormatException, for either coordinate.
        param.latitude = TextUtils.isEmpty(locInfo.latitude) ? 0 : Float.parseFloat(locInfo.latitude);
        param.location = locInfo.location;
        param.offset = "0";
        param.rec_tab = "feed_follow";
        param.session_id = session_id;
        param.gender = gender;
        param.user_level = user_level;
        // offset ends up as the decimal text of last_feedid, replacing the "0" assigned above; for
        // example, 1234 gives "1234".
        param.offset = String.valueOf(last_feedid);
        HttpResponse2 response = new HttpResponse2(DynamicMessageListEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * 请求关注信息流
     */
    public static Observable<HttpResponse2<DynamicMessageListEntity>> requestFollowFeeds(FollowDynamicListParam param)
    {
        // This is public so that callers can send a FollowDynamicListParam they filled themselves,
        // for example with family_id or source. fetchFollowFeeds calls it with only offset set.
        HttpResponse2 response = new HttpResponse2(DynamicMessageListEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * This is the only param class here with public visibility, which lets requestFollowFeeds
     * accept it from outside this manager.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_FRIEND_TIMELINE", needLogin = true, urlBuilder = InkeURLBuilder.class)
    public static class FollowDynamicListParam extends ParamEntity
    {
        public String offset;
        public int gender;
        public int user_level;
        public float latitude;
        public float longitude;

        public long family_id;
        public String source;
        public String session_id;
    }

    /**
     * It shares the FEED_RECOMMEND key with FeedRecommendParam, but sends coordinates as floats
     * and adds rec_tab and last_feedid.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_RECOMMEND", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class FollowRecDynamicListParam extends ParamEntity
    {
        public String offset;
        public int gender;
        public int user_level;
        public float latitude;
        public float longitude;
        public String rec_tab;
        public int last_feedid;
        public String session_id;
        public String location;
    }

    /**
     * 获取动态数据
     */
    public static Observable<HttpResponse2<DynamicDetailEntity>> fetchFeedDetail(String feed_id, String feedAnchor)
    {
        // Both feed_id and anchor are passed through without null or empty checks.
        DynamicDetailParam param = new DynamicDetailParam();
        param.feed_id = feed_id;
        param.anchor = feedAnchor;
        return HttpRequester.requestGet(param, new HttpResponse2(DynamicDetailEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_SHOW", urlBuilder = InkeURLBuilder.class)
    private static class DynamicDetailParam extends ParamEntity
    {
        public String feed_id;
        public String anchor;
    }


    /**
     * 获取动态分享地址
     */
    public static Observable<HttpResponse2<DynamicShareEntity>> shareFeed(int type, int creator, String creator_name, long feed_id)
    {
        // This is a POST to LIVE_SHARE_ADDR with type and creator data as given. The response
        // parses into DynamicShareEntity.
        DynamicShareParam param = new DynamicShareParam();
        param.type = type;
        param.creator = creator;
        param.creator_name = creator_name;
        param.feed_id = feed_id;
        return HttpRequester.requestPost(param, new HttpResponse2(DynamicShareEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<DynamicTopicShareEntity>> shareTopic(int type, String topic)
    {
        DynamicShareParam param = new DynamicShareParam();
        // This reuses DynamicShareParam with type fixed at 8, leaving creator and feed_id at 0 and
        // creator_name null. The response parses into DynamicTopicShareEntity.
        param.type = 8;
        return HttpRequester.requestPost(param, new HttpResponse2(DynamicTopicShareEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHARE_ADDR", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class DynamicShareParam extends ParamEntity
    {
        public int type;
        public int creator;
        public String creator_name;
        public long feed_id;
    }

    /**
     * Same endpoint key as DynamicShareParam, but creator is a String here and user_name is added.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHARE_ADDR", needLogin = true, urlBuilder = InkeURLBuilder.class)
    private static class ContributorShareParam extends ParamEntity
    {
        public int type;
        public String creator;
        public String creator_name;
        public String user_name;
    }

    public static Observable<HttpResponse2<BaseModel>> clickFeedShare(String id, long owner_uid)
    {
        DynamicShareClickParam param = new DynamicShareClickParam();
        // type 1 is set before parsing. A null or non-numeric id is caught and its stack trace
        // printed; id then stays 0 and the request is still sent.
        param.type = 1;
        try
        {
            param.id = Long.parseLong(id);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        param.owner_uid = owner_uid;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_SHARE", urlBuilder = InkeURLBuilder.class)
    private static class DynamicShareClickParam extends ParamEntity
    {
        long id;
        int type;
        long owner_uid;
    }


    /**
     * 举报feed接口
     */
    public static Observable<HttpResponse2<BaseModel>> reportFeed(String id, int owner_uid)
    {
        ReqReportFeedParam param = new ReqReportFeedParam();
        try
        {
            // Same fallback as clickFeedShare: if parsing fails, id stays 0 and the report is
            // still posted.
            param.id = Long.parseLong(id);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        param.owner_uid = owner_uid;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_REPORT", urlBuilder = InkeURLBuilder.class)
    private static class ReqReportFeedParam extends ParamEntity
    {
        /**
         * type starts at 1 and reportFeed never changes it.
         */
        public int type = 1;
        public long id;
        public int owner_uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_INFO_DETAILS", urlBuilder = InkeURLBuilder.class)
    private static class ReqDynamicUserInfoParam extends ParamEntity
    {
        public int target_uids;
        public int uid;
    }

    /**
     * 不再显示接口
     */
    public static Observable<HttpResponse2<BaseModel>> dislikeFeed(String id, String uid_delete, String
            card_delete, String feed_delete, int type)
    {
        ReqDislikeFeedParam param = new ReqDislikeFeedParam();
        try
        {
            // uid is parsed first inside the try, so a bad id skips every assignment after it. The
            // GET then still goes out with uid 0, null delete fields, type 0, channel_id 0 and a
            // null delete_reason.
            param.uid = Long.parseLong(id);
            param.uid_delete = uid_delete;
            param.card_delete = card_delete;
            param.feed_delete = feed_delete;
            param.type = type;
            param.channel_id = 6;
            param.delete_reason = "不再推荐此人";
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_HOT_TOPIC", urlBuilder = InkeURLBuilder.class)
    private static class ReqDynamicTopic extends ParamEntity
    {
        String longitude;
        String latitude;
        String location;
        int gender;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEEDS_TAB_DISLIKE", urlBuilder = InkeURLBuilder.class)
    private static class ReqDislikeFeedParam extends ParamEntity
    {
        public long uid;
        public String uid_delete;
        public String card_delete;
        public String feed_delete;
        public int type;
        public int channel_id;
        public String delete_reason;
    }


    /**
     * 动态数量统计
     */
    public static Observable<HttpResponse2<DynamicUpdateNum>> fetchFeedUpdateNum(HttpCallback<HttpResponse2<DynamicUpdateNum>> callback)
    {
        // The param class declares no fields of its own. The caller's callback is passed along
        // with the returned Observable.
        ReqFeedUpdateNum param = new ReqFeedUpdateNum();
        HttpResponse2 response = new HttpResponse2(DynamicUpdateNum.class);
        return HttpRequester.requestGet(param, response, callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_GET_UPDATE_NUM", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpdateNum extends ParamEntity
    {
    }


    public static Observable<HttpResponse2<BaseModel>> recordFeedView(int uid, String feedId)
    {
        ReqRecordFeedViewParam reqRecordFeedViewParam = new ReqRecordFeedViewParam();
        try
        {
            // uid is assigned before feedId is parsed, so a bad feedId still sends the uid, with
            // feed_id left at 0.
            reqRecordFeedViewParam.uid = (long) uid;
            reqRecordFeedViewParam.feed_id = Long.parseLong(feedId);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return HttpRequester.requestPost(reqRecordFeedViewParam, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_V2_VIEW", urlBuilder = InkeURLBuilder.class)
    private static class ReqRecordFeedViewParam extends ParamEntity
    {
        public long uid;
        public long feed_id;
    }

    /**
     * 上报单个feed
     */
    public static Observable<HttpResponse2<BaseModel>> viewSingleFeed(long feed_id)
    {
        ReqSingleFeedViewParam reqSingleFeedViewParam = new ReqSingleFeedViewParam();
        // recordFeedView, viewSingleFeed and viewMultiFeeds all use the FEED_V2_VIEW key. They
        // differ only in the fields sent: uid plus feed_id, feed_id alone, or the feed_ids list.
        reqSingleFeedViewParam.feed_id = feed_id;
        return HttpRequester.requestPost(reqSingleFeedViewParam, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    /**
     * 上报多个feed
     */
    public static Observable<HttpResponse2<BaseModel>> viewMultiFeeds(ArrayList<Long> feed_ids)
    {
        ReqMultiFeedViewParam reqSingleFeedViewParam = new ReqMultiFeedViewParam();
        // The list is assigned as given; a null or empty list is not checked.
        reqSingleFeedViewParam.feed_ids = feed_ids;
        return HttpRequester.requestPost(reqSingleFeedViewParam, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_V2_VIEW", urlBuilder = InkeURLBuilder.class)
    private static class ReqSingleFeedViewParam extends ParamEntity
    {
        public long feed_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_V2_VIEW", urlBuilder = InkeURLBuilder.class)
    private static class ReqMultiFeedViewParam extends ParamEntity
    {
        public ArrayList<Long> feed_ids;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LEVEL_TASK_STATUS", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpgradeParam extends ParamEntity
    {
        public String source = "";
    }
}
