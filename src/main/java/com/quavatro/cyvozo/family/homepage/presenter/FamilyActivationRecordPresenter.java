/*
 * Loads the family activation record list page by page and pushes it to an
 * ActivationRecordCallback. The server supplies the next offset, which is kept in pageOffset
 * between calls.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.family.homepage.callback.ActivationRecordCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyActivationRecordEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FamilyActivationRecordPresenter extends BasePresenter {
    ActivationRecordCallback view;
    FamilyApi2 api;
    /**
     * 0 means the first page, and onNext also checks it to decide between replacing and appending
     * the list.
     */
    int pageOffset = 0;

    public FamilyActivationRecordPresenter(ActivationRecordCallback view) {
        this.view = view;
        this.api = new FamilyApi2();
    }

    /**
     * For example, a refresh sends offset 0 and calls setData; if the reply carries nextOffset 20,
     * the next non-refresh call sends 20 and appends. A missing entity or missing data shows the
     * empty state and leaves pageOffset unchanged.
     */
    public void loadActivationRecords(boolean isRefresh) {
        if (isRefresh) {
            this.pageOffset = 0;
        }
        subscriptions.add(
                api.getActivationRecords(familyId, pageOffset)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyActivationRecordEntity>>("FamilyApplyEntity error"){

                    @Override
                    public void onNext(HttpResponse2<FamilyActivationRecordEntity> response) {
                        super.onNext(response);
                        FamilyActivationRecordEntity entity = api.extractData(response);
                        if (entity == null || entity.data == null) {
                            view.showEmptyState();
                        } else{
                            if (pageOffset == 0) {
                                view.setData(entity.data.list);
                            } else {
                                view.appendData(entity.data.list);
                            }
                            pageOffset = entity.data.nextOffset;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showEmptyState();
                    }
                })
        );
    }
}
