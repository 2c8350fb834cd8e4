/*
 * Connects the recent-visitor view to RecentVisitorModelImpl. Each public method starts one model
 * request, switches delivery to the Android main thread and hands the unwrapped result to the view
 * through an anonymous DefaultSubscriber. Null items from the model are handled per request: some
 * are passed on so the view can reset, and others are dropped so the view keeps what it shows. The
 * only state kept between calls is nearCount, which loadVisitors adds to page by page and loadMore
 * reports to tracking, so it reflects whatever pages arrived before loadMore runs.
 */
package com.quavatro.cyvozo.user.recent.visitor.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserVisitorNearUserShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorContract;
import com.quavatro.cyvozo.user.recent.visitor.model.RecentVisitorModelImpl;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;

import xin.banana.stream.Pipeline;

/**
 * Presenter for the recent-visitor screen; each request posts its result to the view on the main
 * thread, and null results from the model stand for failed or empty responses.
 */
public class RecentVisitorPresenter implements RecentVisitorContract.RecentVisitorPresenter {

    /**
     * Typed as CharSequence for TextUtils.equals, which compares contents, so any source string
     * spelled "near" matches.
     */
    private static final CharSequence nearSource = "near";
    private RecentVisitorContract.RecentVisitorDisplay view;
    private RecentVisitorContract.RecentVisitorModel model;
    // Number of loaded visitors whose source is "near", reported by loadMore()
    private int nearCount;

    /**
     * Builds its own RecentVisitorModelImpl, and the view given here receives every later
     * callback.
     */
    public RecentVisitorPresenter(RecentVisitorContract.RecentVisitorDisplay view) {
        this.view = view;
        this.model = new RecentVisitorModelImpl();
    }

    @Override
    public void loadVisitors(int tid, int range, int page) {
        // The main-thread switch is needed because every handler below calls view methods.
        model.fetchVisitors(tid, range, page)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(Object o) {
                        handleFirstPage((RecentVisitorListEntity) o);
                    }

                    public void handleFirstPage(RecentVisitorListEntity response) {
                        // A failed or empty response still reaches the view as setData(null), and
                        // nearCount is left unchanged.
                        if (response == null) {
                            view.setData(null);
                        } else {
                            view.setData(response);
                            // The count starts over when the second argument is 0
                            if (range == 0) {
                                nearCount = 0;
                            }
                            // Counts only non-null users whose source is "near". For example, a
                            // first page (range 0) with 2 near users sets nearCount to 2, and a
                            // later page with range 20 and 1 near user raises it to 3.
                            nearCount += Pipeline.adapt(response.data)
                                    .filter(user -> isNearSource(user))
                                    .count();
                        }
                    }

                    private boolean isNearSource(RecentVisitorListEntity.User user) {
                        return user != null && TextUtils.equals(user.source, nearSource);
                    }
                });
    }

    @Override
    public void reloadVisitors(int tid, int range, int page) {
        model.fetchVisitors(tid, range, page)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqMorePage") {
                    @Override
                    public void onNext(Object o) {
                        handleMorePage((RecentVisitorListEntity) o);
                    }

                    public void handleMorePage(RecentVisitorListEntity response) {
                        // A failed response reaches the view as null, so the view clears its
                        // loading flag and the list already shown stays as it is.
                        view.appendVisitors(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the default error handling, the view is also given null, the same
                        // signal a failed response gives.
                        super.onError(e);
                        view.appendVisitors(null);
                    }
                });
    }

    @Override
    public void loadFillRate(int tid) {
        // The argument is passed to fetchFillRate as its range.
        model.fetchFillRate(tid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqFillRate") {
                    @Override
                    public void onNext(Object o) {
                        handleFillRate((RecentVisitorFillRateEntity) o);
                    }

                    public void handleFillRate(RecentVisitorFillRateEntity response) {
                        // A missing response or an empty users list leaves the view untouched.
                        // Otherwise only the first user's fill_rate is shown, and any further
                        // users are ignored.
                        if (response == null || CollectionUtils.isEmpty(response.users)) {
                            return;
                        }
                        view.setFillRate(response.users.get(0).fill_rate);
                    }
                });
    }

    @Override
    public void refresh() {
        model.fetchSummary()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqSummary") {
                    @Override
                    public void onNext(Object o) {
                        handleSummary((RecentVisitorSummaryEntity) o);
                    }

                    public void handleSummary(RecentVisitorSummaryEntity response) {
                        // Only the visitor part of the summary is shown, and a null response or
                        // visitor leaves the view as it was.
                        if (response == null || response.visitor == null) {
                            return;
                        }
                        view.setSummary(response.visitor);
                    }
                });
    }

    @Override
    public void greetVisitor(int lastRecent) {
        model.sendGreeting(lastRecent)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqClearList") {
                    @Override
                    public void onNext(Object o) {
                        handleActionResult((BaseModel) o);
                    }

                    public void handleActionResult(BaseModel response) {
                        // Null means the clear request failed or returned no entity, and nothing
                        // is shown then.
                        if (response == null) {
                            return;
                        }
                        view.showActionResult(response);
                    }
                });
    }

    @Override
    public void loadMore() {
        // Sends no request. It only reports the current nearCount as text in a near-user show
        // tracking event, so a count of 3 becomes "3".
        TrackUserVisitorNearUserShow e = new TrackUserVisitorNearUserShow();
        e.num = "" + nearCount;
        RoomTracker.track(e);
    }
}
