/*
 * Holds the familyId the requests use and a CompositeSubscription that release clears, cancelling
 * every pending request.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter implements Releasable{
    CompositeSubscription subscriptions;
    public long familyId;

    public BasePresenter() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void release() {
        subscriptions.clear();
    }
}
