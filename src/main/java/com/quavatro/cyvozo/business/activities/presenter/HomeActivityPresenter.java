/*
 * Requests a tab's activity config and pushes its content link to a UrlReceiver view. At most one
 * request stays subscribed, because load() and cancel() drop the previous subscription.
 */
package com.quavatro.cyvozo.business.activities.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.activities.entity.TabActivityConfig;
import com.quavatro.cyvozo.business.activities.repository.TabActivityRepository;
import com.quavatro.cyvozo.business.activities.view.UrlReceiver;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.functions.Action1;

public class HomeActivityPresenter {

    private String tabKey;
    private UrlReceiver view;
    private Subscription subscription;

    public HomeActivityPresenter(String tabKey, UrlReceiver view) {
        this.tabKey = tabKey;
        this.view = view;
    }

    /**
     * Does nothing when there is no tab key, since the repository builds the config key from it.
     */
    public void load() {
        if (TextUtils.isEmpty(this.tabKey)) return;

        // Cancels any earlier request so a slow stale response cannot overwrite a newer one.
        this.unsubscribe();

        this.subscription = TabActivityRepository.getInstance().fetchConfig(this.tabKey)
                .doOnNext(new Action1<TabActivityConfig>() {
                    @Override
                    public void call(TabActivityConfig config) {
                        bindUrl(config);
                    }

                    public void bindUrl(TabActivityConfig config) {
                        // Invalid or failed configs are skipped silently, and the view keeps its
                        // current page.
                        if (config == null || !config.isValid()) return;

                        String url = config.data.contentLink;

                        if (HomeActivityPresenter.this.view != null)
                            HomeActivityPresenter.this.view.setUrl(url);
                    }
                })
                .subscribe(new DefaultSubscriber("HomeActivityPresenter fetchUrl"));
    }

    public void cancel() {
        this.unsubscribe();
    }

    private void unsubscribe() {
        // Already finished subscriptions are left as they are, so the field is cleared only after
        // an active one is cancelled.
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
    }
}
