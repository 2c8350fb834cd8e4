/*
 * Keeps the contributor list for one live room and fills it from a ContributeDataSource.
 * setLiveModel must come first, because refresh and loadMore return at once without a room and its
 * creator. A callback must also be set, since the result handlers call it without a null check.
 * refresh asks for the first 20 entries and replaces the list, while loadMore asks for 20 more
 * starting at the current size and appends them. Both handle results on the Android main thread,
 * where the list is changed and the callback is told.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.presenter;

import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.contribute.ContributeContract;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ContributePresenter implements ContributeContract.ContributeView {
    /**
     * Collects the subscriptions that refresh creates.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private ArrayList<ContributorItemModel.ContributionsBean> contributions = new ArrayList<>();
    private LiveModel liveModel;
    private ContributeContract.ContributeCallback callback;
    private ContributeContract.ContributeDataSource dataSource;

    public ContributePresenter(ContributeContract.ContributeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setCallback(ContributeContract.ContributeCallback callback) {
        this.callback = callback;
    }

    @Override
    public ArrayList<ContributorItemModel.ContributionsBean> getContributions2() {
        // Returns the presenter's own list, so callers see later updates, and any change they make
        // alters the presenter's data.
        return contributions;
    }

    @Override
    public boolean isEmpty2() {
        return contributions == null ? true : contributions.isEmpty();
    }

    @Override
    public void refresh() {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        // A refresh always asks for the first page: offset 0, 20 entries.
        Subscription subscription = dataSource.requestContributors(liveModel.creator.id, liveModel.id, 0, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<HttpResponse2<ContributorItemModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<ContributorItemModel> response) {
                        if (response == null
                                || !response.isSuccess()
                                ||null == response.getResultEntity()
                                || null == response.getResultEntity().getContributions()
                                || response.getResultEntity().getContributions().isEmpty()) {
                            // A failed or empty reply still fires both callbacks, so listeners
                            // learn the load ended; the existing list is left unchanged and the
                            // reply goes no further.
                            callback.onContributionsUpdated();
                            callback.onLoadStateChanged();
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<ContributorItemModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A request error is logged and reported through both callbacks, the same
                        // way as a rejected reply.
                        callback.onContributionsUpdated();
                        callback.onLoadStateChanged();
                    }

                    @Override
                    public void onNext(HttpResponse2<ContributorItemModel> itemModelHttpResponse) {
                        handleResponse(itemModelHttpResponse);
                    }

                    private void handleResponse(HttpResponse2<ContributorItemModel> itemModelHttpResponse) {
                        // Load state is reported first, then the list is replaced, then the list
                        // change is reported.
                        callback.onLoadStateChanged();
                        ContributorItemModel model = itemModelHttpResponse.getResultEntity();
                        // Clearing before adding makes a refresh drop any pages that loadMore
                        // appended earlier.
                        contributions.clear();
                        contributions.addAll(model.getContributions());
                        callback.onContributionsUpdated();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadMore() {
        if (liveModel == null || liveModel.creator == null || contributions == null) {
            return;
        }
        // The offset is the current list size: with 20 entries loaded, this asks for start 20,
        // count 20.
        dataSource.requestContributors(liveModel.creator.id, liveModel.id, contributions.size(), 20)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<HttpResponse2<ContributorItemModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<ContributorItemModel> response) {
                        // Unlike refresh, a failed or empty reply is dropped with no callback, so
                        // an empty page leaves listeners untold.
                        return response != null
                                && response.isSuccess()
                                && null != response.getResultEntity()
                                && null != response.getResultEntity().getContributions()
                                && !response.getResultEntity().getContributions().isEmpty();
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<ContributorItemModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors while loading more are only logged; neither callback fires.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<ContributorItemModel> itemModelHttpResponse) {
                        appendResponse(itemModelHttpResponse);
                    }

                    private void appendResponse(HttpResponse2<ContributorItemModel> itemModelHttpResponse) {
                        ContributorItemModel model =  itemModelHttpResponse.getResultEntity();
                        // New entries are appended as received, after the existing ones.
                        contributions.addAll(model.getContributions());
                        callback.onContributionsUpdated();
                    }
                });
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        // Only stores the room; nothing loads until refresh or loadMore is called.
        this.liveModel = liveModel;
    }
}
