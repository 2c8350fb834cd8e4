/*
 * Loads the newbie anchor guide config for the store's current stage and feeds it back into the
 * store as an UpdateConfig action. start() fires one request. A successful response with an entity
 * is cast to GuideConfig and dispatched. Errors are printed and posted to Bugly's CrashReport
 * instead of reaching the store.
 */
package com.quavatro.cyvozo.business.me.domain;

import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.AnchorGuideApi;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.AnchorGuideListener;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.NewbieAnchorGuide;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.tencent.bugly.crashreport.CrashReport;

public class NewbieAnchorGuidePresenter {
    private final Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> actionStore;

    public NewbieAnchorGuidePresenter(Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> actionStore) {
        this.actionStore = actionStore;
    }

    public void start() {
        loadGuideConfig();
    }

    private void loadGuideConfig() {
        // The request takes the guide stage of the store's current state as its key.
        AnchorGuideApi.loadGuideConfig(actionStore.getState().stage)
                .subscribe(this::handleGuideConfig, NewbieAnchorGuidePresenter::reportError);
    }

    private void handleGuideConfig(HttpResponse2 response2) {
        // Failed responses and responses without an entity are dropped without a dispatch, so the
        // store keeps its previous config.
        if (!response2.isSuccess()) return;
        if (response2.getResultEntity() == null) return;

        GuideConfig configResult = (GuideConfig) response2.getResultEntity();
        actionStore.dispatch2(new Pair2<>(NewbieAnchorGuide.Actions.UpdateConfig, configResult));
    }

    /**
     * Passing this as the error handler keeps RxJava from throwing OnErrorNotImplementedException
     * when the request fails.
     */
    private static void reportError(Throwable throwable) {
        throwable.printStackTrace();
        CrashReport.postCatchedException(throwable);
    }
}
