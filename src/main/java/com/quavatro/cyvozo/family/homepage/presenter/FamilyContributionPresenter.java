/*
 * Fetches the family contribution data and hands it to a ContributionCallback. Any failure ends in
 * showEmptyState, whether it is an error response, a null response or a transport error, so the
 * view sees only data or the empty state.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.family.homepage.callback.ContributionCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FamilyContributionPresenter extends BasePresenter {
    ContributionCallback view;
    FamilyApi2 api;

    public FamilyContributionPresenter(ContributionCallback view) {
        this.view = view;
        api = new FamilyApi2();
    }

    /**
     * There is no paging or refresh flag here. Each call issues a new request and adds its own
     * subscription, so calling twice can deliver two results to the view.
     */
    public void loadContribution() {
        subscriptions.add(
                api.getContribution(familyId)
                        .subscribe(new DefaultSubscriber<HttpResponse2<FamilyContributionEntity>>("FamilyApplyEntity error") {
                            @Override
                            public void onNext(HttpResponse2<FamilyContributionEntity> response) {
                                super.onNext(response);
                                FamilyContributionEntity data = api.extractData(response);
                                if (data == null) {
                                    view.showEmptyState();
                                } else {
                                    view.setData(data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.showEmptyState();
                            }
                        }));

    }
}
