/*
 * Loads tabs from a TabSource, a NetTabSource here, and passes each emitted list to the callback
 * on the main thread. Each subscription is tracked so that stop can cancel them all.
 */
package com.quavatro.cyvozo.business.sub.tab.presenter;

import com.quavatro.cyvozo.business.sub.tab.HomeTabContract;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.sub.tab.model.NetTabSource;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeTabPresenter {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private HomeTabContract.TabSource tabSource = new NetTabSource();
    private HomeTabContract.TabListCallback callback;

    public HomeTabPresenter(HomeTabContract.TabListCallback cb) {
        callback = cb;
    }

    private Observable<ArrayList<HomeSubTabEntity>> requestTabs() {
        return tabSource.fetchTabs();
    }

    public void load() {
        Subscription tabSubscription = requestTabs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tabs -> {
                    onTabsLoaded(tabs);
                }, e -> onError(e));
        subscriptions.add(tabSubscription);
    }

    private void onTabsLoaded(ArrayList tabs) {
        if (callback != null) {
            callback.onTabsLoaded(tabs);
        }
    }

    private static void onError(Throwable e) {
    }

    public void stop() {
        // Unsubscribing the CompositeSubscription also cancels any subscription added later, so a
        // load after stop delivers nothing.
        subscriptions.unsubscribe();
    }

}
