/*
 * Sends the user's chosen routine activities for a live room to the server and reports the outcome
 * to one listener. The list variants join activity ids into a comma-separated act_id and hand it
 * to the string variants. Those fill RoutineActivitySelectParam, issue a GET through
 * HttpRequester, deliver on the Android main thread and reduce the reply to a boolean plus a
 * message. Each submission first clears the CompositeSubscription, so only the latest request can
 * still reach the listener. The WithType pair differs only in also sending bz_type.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.entity.RoutineActivitySelectModel;
import com.quavatro.cyvozo.business.room.model.req.RoutineActivitySelectParam;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 日常活动选择
 */
public class RoutineActivitySelector {

    /**
     * 选择日常活动的结果回调
     */
    public interface RoutineActivitySelectListener {
        /**
         * 活动选择结果回调
         * @param result 结果成功或者失败
         * @param msg 成功或者失败的描述
         * */
        void onRoutineActivitySelectResult(boolean result, String msg);
    }

    /**
     * The listener is read when a reply arrives, not when the request starts, so a listener set or
     * cleared mid-request is the one consulted. A null listener drops results.
     */
    private RoutineActivitySelectListener listener;
    /**
     * Holds the in-flight request subscription. It is cleared before each new submission, so an
     * older reply cannot reach the listener after a newer request starts.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * 设置用户选择活动的结果回调
     *
     * @param listener 选择结果回调
     */
    public void setListener(RoutineActivitySelectListener listener) {
        this.listener = listener;
    }

    /**
     * 提交用户选择的日常活动
     *
     * @param list    用户选择的活动
     * @param source  用户来源
     * @param live_id 直播id
     */
    public void selectRoutineActivities(List<ActivityDataModel.ActivityItemData> list, String source, String live_id) {
        // build stays null for an empty list, which makes act_id null, and a null list throws at
        // isEmpty. For ids 5 and 6 the loop builds "5,6," and the trailing comma is then deleted,
        // giving "5,6".
        StringBuilder build = null;
        if (!list.isEmpty()) {
            build = new StringBuilder();
            //组装活动id
            for (ActivityDataModel.ActivityItemData model : list) {
                build.append(model.id).append(",");
            }
            //删除末尾","
            build.deleteCharAt(build.length() - 1);
        }

        selectRoutineActivity(build != null ? build.toString() : null, source, live_id);
    }

    /**
     * 提交用户选择的日常活动
     *
     * @param act_id  用户选择的活动的id，形式如："5,6"，用","分开
     * @param source  用户来源
     * @param live_id 直播id
     */
    public void selectRoutineActivity(String act_id, String source, String live_id) {
        // Unsubscribes any earlier request first. clear() rather than unsubscribe() keeps the
        // composite usable for the subscription added below.
        clearSubscriptions();

        final RoutineActivitySelectParam param = new RoutineActivitySelectParam();
        param.act_id = act_id;
        param.source = source;
        param.live_id = live_id;
        final Observable<HttpResponse2<RoutineActivitySelectModel>> httpResponse2Observable2 = HttpRequester.requestGet(param, new HttpResponse2<RoutineActivitySelectModel>(RoutineActivitySelectModel.class), null, (byte) 0);
        // observeOn moves onNext and onError to the main thread, so the listener runs there.
        Subscription subscription = httpResponse2Observable2.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<HttpResponse2<RoutineActivitySelectModel>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Network or parse errors report false with the fixed retry prompt.
                    // onCompleted adds nothing after onNext has reported.
                    if (listener != null) {
                        listener.onRoutineActivitySelectResult(false, "网络不稳定，请重试");
                    }
                }

                @Override
                public void onNext(HttpResponse2<RoutineActivitySelectModel> response2) {
                    handleResponse(response2);
                }

                public void handleResponse(HttpResponse2<RoutineActivitySelectModel> response2) {
                    // The message starts as null on success or the retry prompt on failure. It is
                    // replaced by the server's error message whenever a result entity exists, even
                    // on success.
                    String msg = response2.isSuccess() ? null : "网络不稳定，请重试";
                    RoutineActivitySelectModel rtnData = null;
                    if (response2.getResultEntity() != null) {
                        rtnData = response2.getResultEntity();
                        msg = response2.getErrorMessage();
                    }
                    // The result is true only when an entity exists and its data reports success.
                    // A failed response with no entity yields false with the retry prompt.
                    boolean result = false;
                    if (rtnData != null) {
                        result = rtnData.data.success();
                    }
                    if (listener != null) {
                        listener.onRoutineActivitySelectResult(result, msg);
                    }
                }
            });
        // Added after subscribing, so the next submission's clear() cancels it.
        subscriptions.add(subscription);
    }

    /**
     * 提交用户选择的日常活动
     *
     * @param list    用户选择的活动
     * @param source  用户来源
     * @param live_id 直播id
     */
    public void selectRoutineActivitiesWithType(List<ActivityDataModel.ActivityItemData> list, String source, String live_id, int bz_type) {
        // Ids are joined as in selectRoutineActivities: an empty list sends a null act_id, and ids
        // 5 and 6 become "5,6".
        StringBuilder build = null;
        if (!list.isEmpty()) {
            build = new StringBuilder();
            //组装活动id
            for (ActivityDataModel.ActivityItemData model : list) {
                build.append(model.id).append(",");
            }
            //删除末尾","
            build.deleteCharAt(build.length() - 1);
        }

        selectRoutineActivityWithType(build != null ? build.toString() : null, source, live_id, bz_type);
    }

    /**
     * 提交用户选择的日常活动
     *
     * @param act_id  用户选择的活动的id，形式如："5,6"，用","分开
     * @param source  用户来源
     * @param live_id 直播id
     */
    public void selectRoutineActivityWithType(String act_id, String source, String live_id, int bz_type) {
        // Clears the same shared composite, so a typed and an untyped submission also cancel each
        // other.
        clearSubscriptions();

        final RoutineActivitySelectParam param = new RoutineActivitySelectParam();
        param.act_id = act_id;
        param.source = source;
        param.live_id = live_id;
        // bz_type is the only field this variant adds to the request.
        param.bz_type = bz_type;
        final Observable<HttpResponse2<RoutineActivitySelectModel>> httpResponse2Observable2 = HttpRequester.requestGet(param, new HttpResponse2<RoutineActivitySelectModel>(RoutineActivitySelectModel.class), null, (byte) 0);
        Subscription subscription = httpResponse2Observable2.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<HttpResponse2<RoutineActivitySelectModel>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        listener.onRoutineActivitySelectResult(false, "网络不稳定，请重试");
                    }
                }

                @Override
                public void onNext(HttpResponse2<RoutineActivitySelectModel> response2) {
                    handleResponse(response2);
                }

                public void handleResponse(HttpResponse2<RoutineActivitySelectModel> response2) {
                    // Reply handling matches selectRoutineActivity: the server's error message
                    // replaces the default whenever an entity is present, and success comes from
                    // data.success().
                    String msg = response2.isSuccess() ? null : "网络不稳定，请重试";
                    RoutineActivitySelectModel rtnData = null;
                    if (response2.getResultEntity() != null) {
                        rtnData = response2.getResultEntity();
                        msg = response2.getErrorMessage();
                    }
                    boolean result = false;
                    if (rtnData != null) {
                        result = rtnData.data.success();
                    }
                    if (listener != null) {
                        listener.onRoutineActivitySelectResult(result, msg);
                    }
                }
            });
        subscriptions.add(subscription);
    }

    /**
     * Every submission method calls this; after clearing, the composite accepts new subscriptions.
     */
    private void clearSubscriptions() {
        subscriptions.clear();
    }
}
