/*
 * Builds request parameter objects for the live-notify settings and the recent-visitor lists and
 * passes them to HttpRequester, which returns Rx Observables of HttpResponse2. Each public method
 * fills one private ParamEntity subclass, whose RequestSpec annotation names the URL key and
 * builder class, and whose fields carry the request values. Most methods hand back the raw
 * response for the caller to inspect. getReceiveStat and switchReceive instead map the response to
 * an Integer, and switchReceive also stores the switch result in PreferenceManager under
 * CHAT_SWITCH_STAT.
 */
package com.quavatro.cyvozo.setting.live.notify.model;

import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyRecentResultModel;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyStatModel;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;

import rx.Observable;

/**
 * 直播开播提醒
 */
public class UserNotifyModelImpl {
    private static final String TAG = "UserNotifyModelImpl";

    /**
     * Posts the user id under USER_NOTIFY_BLOCK; the null and zero-byte arguments are passed the
     * same way in every request in this class.
     */
    public static Observable<HttpResponse2<BaseModel>> blockUser(String id) {
        NotifyRequestParams params = new NotifyRequestParams();
        params.id = id;
        return HttpRequester.requestPost(params, new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }


    /**
     * Same shape as blockUser, but the id goes out under USER_NOTIFY_UNBLOCK through its own
     * parameter class.
     */
    public static Observable<HttpResponse2<BaseModel>> unblockUser(String id) {
        UnBlockRequestParams params = new UnBlockRequestParams();
        params.id = id;
        return HttpRequester.requestPost(params, new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }


    /**
     * start is the list offset and count the page size; both are copied without checks into a GET
     * under USER_NOTIFY_RECENT.
     */
    public static Observable<HttpResponse2<NotifyRecentResultModel>> getRecent(int start, int count) {
        NotifyRecentRequestParams params = new NotifyRecentRequestParams();
        params.start = start;
        params.count = count;
        return HttpRequester.requestGet(params, new HttpResponse2<>(NotifyRecentResultModel.class), null, (byte) 0);
    }


    /**
     * Sends no parameters; the body is parsed into NotifyStatModel so the caller reads its stat
     * field.
     */
    public static Observable<HttpResponse2<NotifyStatModel>> getNotifyStat() {
        return HttpRequester.requestGet(new NotifyStateRequest(), new HttpResponse2<>(NotifyStatModel.class), null, (byte) 0);
    }

    /**
     * 获取接收开关状态，请求失败时返回1
     */

    public Observable<Integer> getReceiveStat() {
        // The map runs on each emitted response, so an unsuccessful response or an empty body
        // becomes 1 rather than an error; errors raised by the Observable itself bypass parseStat.
        return HttpRequester.requestGet(new ReceiveStatRequest(), new HttpResponse2<>(NotifyStatModel.class), null, (byte) 0).map(UserNotifyModelImpl::parseStat);
    }


    /**
     * Returns the body's stat only when the response succeeded and has a body; for example, a
     * successful body with stat 0 yields 0, while any failure yields 1.
     */
    private static Integer parseStat(HttpResponse2<NotifyStatModel> response) {
        if (response.isSuccess()
                && response.getResultEntity() != null) {
            return response.getResultEntity().stat;
        }
        return 1;
    }


    /**
     * Posts the action under RECIVE_SWITCH; the map step then records the outcome in preferences
     * and emits -1, 1 or 0.
     */
    public Observable<Integer> switchReceive(String action) {
        ReceiverSwitchRequest request = new ReceiverSwitchRequest();
        request.action = action;
        return HttpRequester
                .requestPost(
                        request,
                        new HttpResponse2<>(BaseModel.class),
                        null,
                        (byte) 0)
                .map(result -> saveSwitchResult(action, result));
    }

    /**
     * Yields -1 on a null or unsuccessful response or a missing body, and in that case stores
     * nothing. Otherwise an action equal to the empty string stores and returns 1, and any other
     * action, null included, stores and returns 0. commit follows each putInt, so the value is
     * written before the result is emitted.
     */
    private static Integer saveSwitchResult(String action, HttpResponse2<BaseModel> response) {
        if (response == null || !response.isSuccess() ||
                (response != null && response.getResultEntity() == null)) {
            return -1;
        } else {
            if ("".equals(action)) {
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 1);
                PreferenceManager.getInstance().commit();

                return 1;
            } else {
                PreferenceManager.getInstance().putInt("CHAT_SWITCH_STAT", 0);
                PreferenceManager.getInstance().commit();
                return 0;
            }
        }
    }


    /**
     * uid is turned into its decimal string for the uids field, so uid 42 is sent as "42"; aggs is
     * passed through unchanged.
     */
    public static Observable<HttpResponse2<RecentVisitorFillRateEntity>> getFillRate(int uid, String aggs) {

        ReqFillRateParam param = new ReqFillRateParam();
        param.uids = String.valueOf(uid);
        param.aggs = aggs;

        return HttpRequester.requestGet(param, new HttpResponse2<RecentVisitorFillRateEntity>(RecentVisitorFillRateEntity.class), null, (byte) 0);
    }


    /**
     * Paged visitor list for one uid; start and count are sent as given.
     */
    public static Observable<HttpResponse2<RecentVisitorListEntity>> getRecentVisitors(int uid, int start, int count) {

        ReqRecentVisitorListParam param = new ReqRecentVisitorListParam();
        param.uid = uid;
        param.start = start;
        param.count = count;

        return HttpRequester.requestGet(param, new HttpResponse2<>(RecentVisitorListEntity.class), null, (byte) 0);
    }


    /**
     * Needs no parameters; the summary entity comes straight from the HISTORY_VISITOR_SUMMARY
     * response.
     */
    public static Observable<HttpResponse2<RecentVisitorSummaryEntity>> getVisitorSummary() {

        return HttpRequester.requestGet(new ReqSummaryParam(), new HttpResponse2<>(RecentVisitorSummaryEntity.class), null, (byte) 0);
    }

    /**
     * Sent as a GET under HISTORY_EMPTY; only the BaseModel result is returned, with no local
     * state changed.
     */
    public static Observable<HttpResponse2<BaseModel>> clearVisitors(int uid) {
        ReqClearListParam param = new ReqClearListParam();
        param.uid = uid;

        return HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0);
    }


    /**
     * Each nested class below is a parameter holder whose RequestSpec names the URL key and
     * InkeDefaultURLBuilder, and whose fields hold the values set by the matching method above.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HISTORY_EMPTY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClearListParam extends ParamEntity {
        public int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "HISTORY_VISITOR_SUMMARY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSummaryParam extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "HISTORY_VISITORS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqRecentVisitorListParam extends ParamEntity {
        public int uid;

        public int start;

        public int count;
    }


    /**
     * uids is a String even though getFillRate fills it from a single int uid.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_INFO_FILL_RATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqFillRateParam extends ParamEntity {

        public String aggs;

        public String uids;
    }


    /**
     * Its action is set by switchReceive and is the same value later tested in saveSwitchResult.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RECIVE_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReceiverSwitchRequest extends ParamEntity {
        String action;
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECIVE_STAT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReceiveStatRequest extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_STAT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NotifyStateRequest extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NotifySwitchRequest extends ParamEntity {
        String action;
    }

    @ApiAnnotations.RequestSpec(urlKey = "TASK_NOTIFY_SWTCH_ON", urlBuilder = InkeDefaultURLBuilder.class)
    private static class PushOpenParams extends ParamEntity {

    }

    /**
     * Filled by getRecent.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_RECENT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NotifyRecentRequestParams extends ParamEntity {
        int count;
        int start;

    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_UNBLOCK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UnBlockRequestParams extends ParamEntity {
        String id;
    }

    /**
     * Used by blockUser; the unblock request uses UnBlockRequestParams.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_NOTIFY_BLOCK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class NotifyRequestParams extends ParamEntity {
        String id;
    }
}
