/*
 * Two static methods build GET requests for feed data: each one creates a request object from the
 * nested ParamEntity subclasses and hands it to HttpRequester.requestGet. The HttpResponse2 passed
 * along names the entity class the response is typed to. Each nested class carries a RequestSpec
 * annotation that pairs a URL key with InkeURLBuilder. A class with no fields is identified by its
 * annotation alone. Several classes share a builder, and two share the same URL key, differing
 * only in the fields they declare.
 */
package com.quavatro.cyvozo.business.follow.request;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpdateNum;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpgradeInfo;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class DynamicNetManager {

    /**
     * The caller's callback is forwarded to requestGet unchanged, and the same Observable that
     * requestGet produces is returned to the caller.
     */
    public static Observable<HttpResponse2<DynamicUpdateNum>> fetchUpdateNum(HttpCallback<HttpResponse2<DynamicUpdateNum>> callback) {
        // ReqFeedUpdateNum declares no fields, so this request is defined entirely by its
        // annotation.
        ReqFeedUpdateNum param = new ReqFeedUpdateNum();
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicUpdateNum.class), callback, (byte) 0);
    }

    /**
     * No callback is passed, so the returned Observable is the only handle the caller gets on the
     * upgrade info.
     */
    public static Observable<HttpResponse2<DynamicUpgradeInfo>> fetchUpgradeInfo() {
        ReqFeedUpgradeParam param = new ReqFeedUpgradeParam();
        // This overrides the field's default of an empty string.
        param.source = "client";
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicUpgradeInfo.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_GET_UPDATE_NUM", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpdateNum extends ParamEntity {

    }

    /**
     * The upgrade-info request uses the LEVEL_TASK_STATUS key rather than a FEED key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LEVEL_TASK_STATUS", urlBuilder = InkeURLBuilder.class)
    private static class ReqFeedUpgradeParam extends ParamEntity {

        public String source = "";
    }

    /**
     * type defaults to 1, while id and owner_uid keep their Java defaults of zero until assigned.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_REPORT", urlBuilder = InkeURLBuilder.class)
    private static class ReqReportFeedParam extends ParamEntity {

        public int type = 1;
        public long id;
        public int owner_uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_INFO_DETAILS", urlBuilder = InkeURLBuilder.class)
    private static class ReqDynamicUserInfoParam extends ParamEntity {

        public int uid;
        public int target_uids;
    }

    /**
     * flag is set to true here and on the timeline and recommend requests, but left at its default
     * on the other requests.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SHARE_ADDR", flag = true, urlBuilder = InkeURLBuilder.class)
    private static class ContributorShareParam extends ParamEntity {

        public int type;
        public String creator;
        public String creator_name;
        public String user_name;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_SHOW", urlBuilder = InkeURLBuilder.class)
    private static class DynamicDetailParam extends ParamEntity {

        public String feed_id;//用于动态详情拉取动态ID
        public String anchor;//用于动态详情拉取动态作者
    }

    /**
     * This shares FEED_USER_TIMELINE with UserFeedRecParam. It asks for a single entry by default
     * and bounds the result with min_time, while the other class pages by offset and type.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", flag = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedLastRecParam extends ParamEntity {

        public int target_uid;
        public int limit = 1;
        public long min_time;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_USER_TIMELINE", flag = true, urlBuilder = InkeURLBuilder.class)
    private static class UserFeedRecParam extends ParamEntity {

        public int target_uid;
        public String offset;
        public String type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FEED_RECOMMEND", flag = true, urlBuilder = InkeURLBuilder.class)
    private static class FeedRecommendParam extends ParamEntity {

        public int user_level;
        public String latitude;
        public String longitude;
        public String location;
        public String offset;
        public String req_type;
        public int gender;
        public String tab_key;
        public String session_id;
    }
}
