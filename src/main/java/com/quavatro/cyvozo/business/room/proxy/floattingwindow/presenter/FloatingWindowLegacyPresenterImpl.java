/*
 * Loads floating-window data for the legacy pendant and keeps the view's window in step with the
 * room lifecycle. startWindow subscribes to the data source and shows a result only when it
 * differs from the last one shown, which is held in floatingModel. resume, onShow, clearReference
 * and onRelease call showWindow, refreshWindow, hideWindow and clearWindow on the view. onRelease
 * also unsubscribes the stored request, so no further results reach the view after release.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowLegacyContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.Subscriber;

public class FloatingWindowLegacyPresenterImpl extends
        FloatingWindowLegacyContract.FloatingWindowLegacyPresenter<FloatingWindowLegacyContract.FloatingWindowLegacyView> {

    /**
     * The same view is also passed to attachView. The methods below use this field directly.
     */
    private FloatingWindowLegacyContract.FloatingWindowLegacyView view;
    private FloatingWindowLegacyContract.FloatingWindowApi dataSource;
    /**
     * Starts as an empty model rather than null, so handleResult can call equals without a null
     * check. A first result that equals a fresh FloatingWindowResultModel is therefore not shown.
     */
    private FloatingWindowResultModel floatingModel = new FloatingWindowResultModel();
    /**
     * Holds only the latest subscription. A second startWindow overwrites it, and onRelease
     * cancels only that one.
     */
    private Subscription subscription;

    public FloatingWindowLegacyPresenterImpl(FloatingWindowLegacyContract.FloatingWindowLegacyView view,
                                             FloatingWindowLegacyContract.FloatingWindowApi dataSource) {
        this.attachView(view);
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void startWindow(LiveModel live, UserModel user, int currentUserId, int bzType) {
        // Returns early on a null room or user, but live.creator is still read below without a
        // check.
        if (live == null) {
            return;
        }
        if (user == null) {
            return;
        }
        subscription = this.dataSource
                .fetchWindow(live.id, live.creator.id, user.gender, user.level, user.rank_veri,bzType)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override

                    public void onError(Throwable e) {
                        // Errors are only printed, and the view is left as it was.
                        e.printStackTrace();
                    }

                    @Override
                    @SuppressWarnings("unchecked")

                    public void onNext(Object o) {
                        handleResult((HttpResponse2<FloatingWindowResultModel>) o);
                    }

                    // Only pushes results that differ from the last one shown
                    public void handleResult(HttpResponse2<FloatingWindowResultModel> o) {
                        // Read as: the response succeeded, the entity is non-null, and the entity
                        // is not equal to floatingModel. Example: two identical responses show
                        // once, and a third with changed data shows again.
                        if (!(!o.isSuccess() || o.getResultEntity() == null || floatingModel.equals(o.getResultEntity()))) {
                            floatingModel = o.getResultEntity();
                            view.showResult(floatingModel);
                        }
                    }
                });

    }

    @Override
    public void clearReference() {
        this.view.hideWindow();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void resume() {
        this.view.showWindow();
    }

    @Override
    public void onShow() {
        this.view.refreshWindow();
    }

    @Override
    public void onRelease() {
        // The window is cleared before the request is cancelled. Afterwards subscription is null,
        // so a second onRelease skips the unsubscribe.
        this.view.clearWindow();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

}
