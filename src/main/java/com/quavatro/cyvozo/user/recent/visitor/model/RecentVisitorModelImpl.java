/*
 * Turns the visitor list, fill-rate, summary and clear requests of UserNotifyModelImpl into
 * Observables of their bare payloads for the presenter. Each public method takes the request's
 * Observable, moves delivery to the computation scheduler so the unwrapping runs off the caller's
 * thread, and maps the HttpResponse through a private helper. All four helpers share one rule: a
 * null, unsuccessful or empty response becomes a null item, not an error, so subscribers must
 * check each item for null.
 */
package com.quavatro.cyvozo.user.recent.visitor.model;

import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorContract;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;

import rx.Observable;

/**
 * Wraps the UserNotifyModelImpl requests: each is observed on Schedulers.computation() and mapped
 * to its payload or to null.
 */
public class RecentVisitorModelImpl implements RecentVisitorContract.RecentVisitorModel {

    @Override
    public Observable<RecentVisitorListEntity> fetchVisitors(int tid, int range, int page) {
        // The arguments are forwarded unchanged, so paging and range handling belong to the
        // request and its callers.
        return UserNotifyModelImpl.getRecentVisitors(tid, range, page)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractList(response));
    }

    private static RecentVisitorListEntity extractList(HttpResponse<RecentVisitorListEntity> response) {
        // A successful response with no result entity also gives null, so callers cannot tell a
        // failed request from an empty reply.
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        return response.getResultEntity();
    }

    @Override
    public Observable<RecentVisitorFillRateEntity> fetchFillRate(int range) {
        // Only range comes from the caller, and the second request argument is fixed here.
        return UserNotifyModelImpl.getFillRate(range, "")
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractFillRate(response));
    }

    private static RecentVisitorFillRateEntity extractFillRate(HttpResponse<RecentVisitorFillRateEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        return response.getResultEntity();
    }

    @Override
    public Observable<RecentVisitorSummaryEntity> fetchSummary() {
        return UserNotifyModelImpl.getVisitorSummary()
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractSummary(response));
    }

    private static RecentVisitorSummaryEntity extractSummary(HttpResponse<RecentVisitorSummaryEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        return response.getResultEntity();
    }

    @Override
    public Observable<BaseModel> sendGreeting(int lastRecent) {
        // Sends the clearVisitors request with lastRecent, and its BaseModel reply becomes the
        // item, or null on failure.
        return UserNotifyModelImpl.clearVisitors(lastRecent)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> extractBaseModel(response));
    }

    private static BaseModel extractBaseModel(HttpResponse<BaseModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return null;
        }
        return response.getResultEntity();
    }
}
