/*
 * Builds and sends the family feature's HTTP requests: each static method fills a fresh private
 * parameter object, then hands it to HttpRequester together with an HttpResponse2 created for the
 * matching result class, and returns the resulting rx Observable. Each parameter class carries a
 * RequestSpec annotation naming its URL key and URL builder, and some also hold constant fields
 * such as a fixed source, search type or request type. Lookups go through requestGet and changes
 * through requestPost, except getPrivileges, which is a lookup sent with requestPost. The public
 * result classes extend BaseModel, and several of them declare no fields of their own.
 */
package com.quavatro.cyvozo.family;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.family.model.FamilyModel;
import com.quavatro.cyvozo.family.model.FamilyUserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Holds only static methods and nested types, with no shared state, so calls can be made in any
 * order and each one builds its own parameter object.
 */
public class FamilyApi {

    /**
     * Fetches one family's profile; the decoded data field is a FamilyModel.
     */
    public static Observable<HttpResponse2<RequestFamilyProfileResult>> getFamilyProfile(long familyId) {
        RequestFamilyProfileParam param = new RequestFamilyProfileParam();
        param.familyid = familyId;

        // The trailing null and (byte) 0 arguments are passed the same way by every request method
        // in this class.
        return HttpRequester.requestGet(param, new HttpResponse2(RequestFamilyProfileResult.class), null, (byte) 0);
    }

    /**
     * All four values are copied into the parameter without any check, so null strings are placed
     * in it as they are.
     */
    public static Observable<HttpResponse2<FamilyProfileUpdateResult>> updateFamilyProfile(long familyId, String name, String intro, String avatar) {
        FamilyProfileUpdateParam param = new FamilyProfileUpdateParam();
        param.familyid = familyId;
        param.name = name;
        param.intro = intro;
        param.avatar = avatar;

        return HttpRequester.requestPost(param, new HttpResponse2(FamilyProfileUpdateResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<RequestReportReasonResult>> getReportReasons() {
        // Takes no arguments because the parameter's only field is a constant, so each call sends
        // the same request.
        return HttpRequester.requestGet(new RequestReportReasonParam(), new HttpResponse2(RequestReportReasonResult.class), null, (byte) 0);
    }

    /**
     * The live id goes into the parameter's id field, and the source is always the constant
     * family_chatroom set in ReportFamilyParam.
     */
    public static Observable<HttpResponse2<ReportFamilyResult>> reportFamily(String liveId, String reason) {
        ReportFamilyParam param = new ReportFamilyParam();
        param.id = liveId;
        param.reason = reason;

        return HttpRequester.requestPost(param, new HttpResponse2(ReportFamilyResult.class), null, (byte) 0);
    }

    /**
     * The member id is an int here while manageGuard takes a long id; action is passed through
     * without any check in either method.
     */
    public static Observable<HttpResponse2<ManageMemberResult>> manageMember(long familyId, int id, int action) {
        ManageMemberParam param = new ManageMemberParam();
        param.familyid = familyId;
        param.id = id;
        param.action = action;

        return HttpRequester.requestPost(param, new HttpResponse2(ManageMemberResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<ManageGuardResult>> manageGuard(long familyId, long id, int action) {
        ManageGuardParam param = new ManageGuardParam();
        param.familyid = familyId;
        param.id = id;
        param.action = action;

        return HttpRequester.requestPost(param, new HttpResponse2(ManageGuardResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<ShareFamilyResult>> shareFamily(long familyid, List<Integer> ids) {
        ShareFamilyParam param = new ShareFamilyParam();
        param.familyid = familyid;
        // An empty ids list sets all_friends to 1 and a non-empty one sets it to 0: ids [3, 7]
        // sends all_friends 0 with those two ids, while [] sends all_friends 1 with an empty list.
        // ids must not be null, since isEmpty is called on it.
        param.all_friends = ids.isEmpty() ? 1 : 0;
        param.ids = ids;

        return HttpRequester.requestPost(param, new HttpResponse2(ShareFamilyResult.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<RequestFeedShareContentResult>> getFeedShareContent(long familyId) {
        RequestFeedShareContentParam param = new RequestFeedShareContentParam();
        param.familyid = familyId;

        return HttpRequester.requestGet(param, new HttpResponse2(RequestFeedShareContentResult.class), null, (byte) 0);
    }

    /**
     * page and pageSize are copied into page and page_size with no range check.
     */
    public static Observable<HttpResponse2<RequestGuardsResult>> getGuards(long familyId, int page, int pageSize) {
        RequestGuardsParam param = new RequestGuardsParam();
        param.familyid = familyId;
        param.page = page;
        param.page_size = pageSize;

        return HttpRequester.requestGet(param, new HttpResponse2(RequestGuardsResult.class), null, (byte) 0);
    }

    /**
     * Adds the fixed search_type likes and is sent under FAMILY_SEARCH, yet decodes into the same
     * SearchUsersResult as searchUsers.
     */
    public static Observable<HttpResponse2<SearchUsersResult>> searchGuards(long familyId, String keyword, int page, int pageSize) {
        SearchGuardsParam param = new SearchGuardsParam();
        param.familyid = familyId;
        param.text = keyword;
        param.page = page;
        param.page_size = pageSize;

        return HttpRequester.requestGet(param, new HttpResponse2(SearchUsersResult.class), null, (byte) 0);
    }

    /**
     * Sends the same fields as searchGuards but without search_type, under the FAMILY_SEARCH_LIKES
     * key.
     */
    public static Observable<HttpResponse2<SearchUsersResult>> searchUsers(long familyId, String keyword, int page, int pageSize) {
        SearchUsersParam param = new SearchUsersParam();
        param.familyid = familyId;
        param.text = keyword;
        param.page = page;
        param.page_size = pageSize;

        return HttpRequester.requestGet(param, new HttpResponse2(SearchUsersResult.class), null, (byte) 0);
    }

    /**
     * Wraps each uid in its own PrivilegeParam, so uids [5, 9] send param [{uid 5}, {uid 9}] with
     * req_type badge_list; the response pairs each uid with a PrivilegeModel in PrivilegeInfo.
     */
    public static Observable<HttpResponse2<RequestPrivilegeResult>> getPrivileges(List<Integer> uids) {
        RequestPrivilegeParam param = new RequestPrivilegeParam();
        // A new list is built even when uids is empty, so an empty list is sent rather than null.
        param.param = new ArrayList<>();
        for (int uid : uids) {
            PrivilegeParam pParam = new PrivilegeParam();
            pParam.uid = uid;
            param.param.add(pParam);
        }
        return HttpRequester.requestPost(param, new HttpResponse2(RequestPrivilegeResult.class), null, (byte) 0);
    }

    /**
     * One entry of the privilege response, pairing a uid with its PrivilegeModel.
     */
    public static class PrivilegeInfo implements ProguardKeep {
        public int uid;
        public PrivilegeModel privilege_info;
    }

    @ApiAnnotations.RequestSpec(urlKey = "PRIVILEGE_SHOW_BATCH", urlBuilder = InkeURLBuilder.class)
    private static class RequestPrivilegeParam extends ParamEntity {
        /**
         * Constant request type sent with every privilege query.
         */
        public String req_type = "badge_list";
        public List<PrivilegeParam> param;
    }

    public static class RequestPrivilegeResult extends BaseModel {
        public List<PrivilegeInfo> data;
    }

    private static class PrivilegeParam implements ProguardKeep {
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_SEARCH_LIKES", urlBuilder = InkeURLBuilder.class)
    private static class SearchUsersParam extends ParamEntity {
        public long familyid;
        public String text;
        public int page;
        public int page_size;
    }

    public static class SearchUsersResult extends BaseModel {
        public SearchUsersResultData data;
    }

    /**
     * Result data shared by searchGuards and searchUsers; it declares both a users list and a list
     * field of FamilyUserModel next to the total and size counts.
     */
    public static class SearchUsersResultData implements ProguardKeep {
        public int total;
        public int size;
        public List<FamilyUserModel> users;
        public List<FamilyUserModel> list;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_SEARCH", urlBuilder = InkeURLBuilder.class)
    private static class SearchGuardsParam extends ParamEntity {
        public long familyid;
        public String search_type = "likes";
        public String text;
        public int page;
        public int page_size;
    }

    public static class RequestGuardsResult extends BaseModel {
        public RequestGuardsResultData data;
    }

    /**
     * One page of the guard list, with visit_identity decoded alongside the total and size counts.
     */
    public static class RequestGuardsResultData implements ProguardKeep {
        public int visit_identity;
        public int total;
        public int size;
        public List<FamilyUserModel> list;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_LIKES", urlBuilder = InkeURLBuilder.class)
    private static class RequestGuardsParam extends ParamEntity {
        public long familyid;
        public int page;
        public int page_size;
    }

    public static class RequestFeedShareContentResult extends BaseModel {
        public FeedShareContentResultData data;
    }

    public static class FeedShareContentResultData implements ProguardKeep {
        public String message;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_SHARE_FEED", urlBuilder = InkeURLBuilder.class)
    private static class RequestFeedShareContentParam extends ParamEntity {
        public long familyid;
    }

    /**
     * Declares no fields beyond those of BaseModel, like the other empty result classes below.
     */
    public static class ShareFamilyResult extends BaseModel {
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_SHARE", urlBuilder = InkeURLBuilder.class)
    private static class ShareFamilyParam extends ParamEntity {
        public long familyid;
        public int all_friends;
        /**
         * Holds the same list object the caller passed to shareFamily.
         */
        public List<Integer> ids;
    }

    public static class ManageGuardResult extends BaseModel {
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_MANAGEMENT_GUARD", urlBuilder = InkeURLBuilder.class)
    private static class ManageGuardParam extends ParamEntity {
        public long familyid;
        public long id;
        public int action;
    }

    public static class ManageMemberResult extends BaseModel {
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_MANAGEMENT_MEMBER", urlBuilder = InkeURLBuilder.class)
    private static class ManageMemberParam extends ParamEntity {
        public long familyid;
        public int id;
        public int action;
    }

    public static class ReportFamilyResult extends BaseModel {
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_REPORT", urlBuilder = InkeURLBuilder.class)
    private static class ReportFamilyParam extends ParamEntity {
        public String id;
        /**
         * Constant source sent with every report made through reportFamily.
         */
        public String source = "family_chatroom";
        public String reason;
    }

    public static class RequestReportReasonResult extends BaseModel {
        /**
         * Unlike the other results here, the list sits directly on the result instead of inside a
         * data field.
         */
        public List<String> reasons;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_REPORT_REASON", urlBuilder = InkeURLBuilder.class)
    private static class RequestReportReasonParam extends ParamEntity {
        /**
         * Constant value sent by every getReportReasons call.
         */
        public int type = 777;
    }

    public static class FamilyProfileUpdateResult extends BaseModel {
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_PROFILE_UPDATE", urlBuilder = InkeURLBuilder.class)
    private static class FamilyProfileUpdateParam extends ParamEntity {
        public long familyid;
        public String name;
        public String intro;
        public String avatar;
    }

    @ApiAnnotations.RequestSpec(urlKey = "FAMILY_PROFILE", urlBuilder = InkeURLBuilder.class)
    private static class RequestFamilyProfileParam extends ParamEntity {
        public long familyid;
    }

    public static class RequestFamilyProfileResult extends BaseModel {
        public FamilyModel data;
    }
}
