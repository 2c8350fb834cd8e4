/*
 * Fetches a user's party list and hands it to a view as adapter rows. requestPartyList starts the
 * request and keeps its subscription. On success the result becomes an ItemData list; on failure
 * or an empty result the view gets null, meaning nothing to show. release detaches the view and
 * cancels pending subscriptions, and results that arrive after release are dropped because the
 * view is null.
 */
package com.quavatro.cyvozo.business.user.social.presenter;

import com.blankj.utilcode.util.CollectionUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.user.social.model.UserSocialCircleApi;
import com.quavatro.cyvozo.business.user.social.model.entity.SocialPartyListResultModel;
import com.quavatro.cyvozo.business.user.social.view.SocialPartyDataView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SocialPartyListPresenter {
    private SocialPartyDataView view;
    private CompositeSubscription subscriptions;

    public SocialPartyListPresenter(SocialPartyDataView view) {
        this.view = view;
    }

    public void requestPartyList(int uid) {
        // Each call adds another subscription, so several requests can be in flight, and each one
        // that completes calls setData.
        Subscription subscription = UserSocialCircleApi.getSocialPartyList(uid, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Casts to HttpResponse2 so handleResponse gets the typed result entity.
                handleResponse((HttpResponse2) response);
            }

            public void handleResponse(HttpResponse2<SocialPartyListResultModel> response) {
                showPartyList(response.getResultEntity());
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.setData(null);
                }
            }
        }).subscribe(new DefaultSubscriber("UserSocialCirclePresenter.request"));

        // The composite is created lazily on the first request.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }

    private void showPartyList(SocialPartyListResultModel result) {
        if (view == null) {
            return;
        }

        // A null result or empty data gives the view null rather than an empty list.
        if (result == null || CollectionUtils.isEmpty(result.data)) {
            view.setData(null);
            return;
        }

        ArrayList<ItemData> adapterDataList = new ArrayList<>();
        int size = result.data.size();
        // Null entries are dropped and every row uses view type 0. For example, [a, null, b] gives
        // two rows, while all-null data passes an empty list, not null.
        for (int i = 0; i < size; i++) {
            if ((result.data.get(i) != null)) {
                adapterDataList.add(new ItemData(0, result.data.get(i)));
            }
        }
        view.setData(adapterDataList);
    }

    public void release() {
        view = null;
        if (subscriptions != null) {
            // clear unsubscribes the pending requests but keeps the composite usable, so a later
            // request still works.
            subscriptions.clear();
        }
    }
}
