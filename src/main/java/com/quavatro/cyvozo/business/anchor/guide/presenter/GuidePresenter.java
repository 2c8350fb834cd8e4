/*
 * Loads the guide configuration for the store's current stage and dispatches it back into that
 * store as an UpdateConfig action, which makes subscribed views rebind. Failures leave the store
 * untouched.
 */
package com.quavatro.cyvozo.business.anchor.guide.presenter;

import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.AnchorGuideApi;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.AnchorGuideListener;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain.NewbieAnchorGuide;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.tencent.bugly.crashreport.CrashReport;

public class GuidePresenter {

    private final Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store;

    public GuidePresenter(Store<Pair2<NewbieAnchorGuide.Actions, Object>, AnchorGuideListener> store) {
        this.store = store;
    }

    public void load() {
        fetchConfig();
    }

    private void fetchConfig() {
        // The stage is read once, when load runs; a later stage change needs another load.
        AnchorGuideApi.loadGuideConfig(store.getState().stage)
                .subscribe(
                        this::onConfigLoaded,
                        GuidePresenter::onError
                );
    }

    private void onConfigLoaded(HttpResponse2<GuideConfig> response) {
        // An unsuccessful response or a null entity is dropped, so the store keeps its previous
        // config.
        if (response.isSuccess()) {
            GuideConfig config = response.getResultEntity();
            if (config != null) {
                store.dispatch2(
                        new Pair2<>(NewbieAnchorGuide.Actions.UpdateConfig, config)
                );
            }
        }
    }

    /**
     * Errors are only printed and sent to Bugly as caught exceptions; nothing is dispatched.
     */
    private static void onError(Throwable throwable) {
        throwable.printStackTrace();
        CrashReport.postCatchedException(throwable);
    }

}
