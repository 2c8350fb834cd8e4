/*
 * Loads PK ranking data and the relation to another user through RankingModel and pushes the
 * results into a RankingView2. In both Rx chains a filter decides what reaches the view:
 * loadRanking reports a rejected response with setNoData, while loadUserRelation drops incomplete
 * responses without telling the view. Both subscriptions go into one CompositeSubscription
 * returned by getSubscriptions. Neither chain sets an observeOn scheduler, so view calls run on
 * whatever thread the model's observables emit on.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.RankingEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.roompk.model.RankingModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PkRankingPresenter extends BasePresenter {

    private RankingModel model;
    private PkViewContract.RankingView2 view;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public PkRankingPresenter(PkViewContract.RankingView2 rv, RankingModel md) {
        this.view = rv;
        this.model = md;
    }

    public void loadRanking(String sceneType) {
        Subscription subscription = model.fetchRanking(sceneType)
                .filter(new Func1<HttpResponse2<RankingEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<RankingEntity> response) {
                        // A response rejected by the inherited isResponseOk triggers setNoData and
                        // is then dropped, so setRanking is called only for accepted responses.
                        if (isResponseOk(response)) {
                            return true;
                        } else {
                            view.setNoData();
                            return false;
                        }
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<RankingEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<RankingEntity> response) {
                        handleRanking(response);
                    }

                    public void handleRanking(HttpResponse2<RankingEntity> response) {
                        // This method does not check the entity for null before passing it to the
                        // view.
                        RankingEntity entity = response.getResultEntity();
                        view.setRanking(entity);
                    }
                });
        subscriptions.add(subscription);
    }

    public void loadUserRelation(int toUserId) {
        Subscription subscription = model.fetchUserRelation(toUserId)
                .filter(new Func1<HttpResponse2<UserRelationEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<UserRelationEntity> response) {

                        // All three checks must pass. A null response, a non-success flag or a
                        // missing result entity each filters the item out, and no view method runs
                        // for it.
                        if (response != null
                                && response.isSuccess()
                                && response.getResultEntity() != null) {
                            return true;
                        }

                        return false;
                    }
                })
                .doOnNext(new Action1<HttpResponse2<UserRelationEntity>>() {
                    @Override
                    public void call(HttpResponse2<UserRelationEntity> response) {
                        // The view update happens in doOnNext rather than in the subscriber, which
                        // is why the subscriber's onNext below is empty.
                        handleUserRelation(response);
                    }

                    public void handleUserRelation(HttpResponse2<UserRelationEntity> response) {
                        UserRelationEntity entity = response.getResultEntity();
                        view.setUserRelations(entity);
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<UserRelationEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(HttpResponse2<UserRelationEntity> response) {
                    }
                });
        // Added to the same composite as loadRanking, so both requests are unsubscribed together.
        subscriptions.add(subscription);
    }

    @Override
    public boolean isResponseOk(Object o) {
        return super.isResponseOk(o);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }
}
