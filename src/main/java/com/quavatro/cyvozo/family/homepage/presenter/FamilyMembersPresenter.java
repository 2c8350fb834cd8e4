/*
 * Loads the family member list in pages of 40 and pushes it to a MembersCallback, keeping the next
 * page index in pageOffset.
 */
package com.quavatro.cyvozo.family.homepage.presenter;

import com.quavatro.cyvozo.family.homepage.model.FamilyApi2;
import com.quavatro.cyvozo.family.homepage.callback.MembersCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyMembersEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FamilyMembersPresenter extends BasePresenter {
    MembersCallback view;
    FamilyApi2 api;
    /**
     * A page index despite the name: it starts at 0 and gains 1 after each page that returns data.
     * A refresh sends 0 and calls setData; the next loads send 1, 2 and so on and append.
     */
    int pageOffset = 0;

    public FamilyMembersPresenter(MembersCallback view) {
        this.view = view;
        this.api = new FamilyApi2();
    }

    public void loadMembers(boolean isRefresh) {
        if (isRefresh) {
            this.pageOffset = 0;
        }
        // The page size is fixed at 40 here.
        subscriptions.add(api.getMembers(familyId, pageOffset, 40)
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyMembersEntity>>("FamilyApplyEntity error") {

                    @Override
                    public void onNext(HttpResponse2<FamilyMembersEntity> response) {
                        super.onNext(response);
                        FamilyMembersEntity entity = api.extractData(response);
                        if (entity == null) {
                            // When nothing is extracted, code 500 is passed on as
                            // appendMembers(null) instead of the empty state; any other failure
                            // shows the empty state.
                            if (response.getErrorCode() == 500) {
                                view.appendMembers(null);
                            } else {
                                view.showEmptyState();
                            }
                        } else {
                            if (pageOffset == 0) {
                                view.setData(entity.data.list);
                            } else {
                                view.appendMembers(entity.data.list);
                            }
                            pageOffset++;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showEmptyState();
                    }
                }));
    }
}
