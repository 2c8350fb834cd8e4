/*
 * Joins the two model streams and hands the result to the view. start zips the card request and
 * the tab request, so showData runs only after both have emitted, and only while the view is still
 * reachable. Every subscription goes into one CompositeSubscription, which stop cancels.
 */
package com.quavatro.cyvozo.business.follow.discover.presenter;

import com.quavatro.cyvozo.business.follow.discover.FollowDiscoveryContract;
import com.quavatro.cyvozo.business.follow.discover.model.FollowDiscoveryModel;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FollowDiscoveryPresenter implements FollowDiscoveryContract.Presenter {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private FollowDiscoveryContract.Model dataSource;
    /**
     * A soft reference lets the view be collected while requests are running; a cleared reference
     * turns a result into a no-op.
     */
    private SoftReference<FollowDiscoveryContract.View2> viewRef;

    public FollowDiscoveryPresenter(FollowDiscoveryContract.View2 view) {
        viewRef = new SoftReference<>(view);
        dataSource = new FollowDiscoveryModel();
    }

    /**
     * Each call starts a new pair of requests and does not cancel earlier ones.
     */
    @Override
    public void start() {
        Subscription subscription = Observable.zip(
                publicLiveSource(),
                tabSource(),
                (lives, tabs) -> {
                    FollowDiscoveryContract.View2 view = viewRef.get();
                    if (view != null) {
                        view.showData(lives, tabs);
                    }
                    // The zipped value is unused; only the call to the view matters.
                    return null;
                }
        ).subscribe(new DefaultSubscriber("FollowDiscoveryPresenter -> requestPublicLiveAndTabData"));
        subscriptions.add(subscription);
    }

    private Observable<ArrayList<FollowPublicLiveEntity>> publicLiveSource() {
        return dataSource.fetchPublicLives();
    }

    private Observable<ArrayList<HomeSubTabEntity>> tabSource() {
        return dataSource.fetchTabs();
    }

    /**
     * An unsubscribed CompositeSubscription also unsubscribes anything added to it later, so a
     * start after stop delivers nothing.
     */
    @Override
    public void stop() {
        subscriptions.unsubscribe();
    }
}
