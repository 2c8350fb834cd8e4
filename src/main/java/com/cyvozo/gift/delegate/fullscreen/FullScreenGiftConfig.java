/*
 * Fetches the gift_comm_config remote config and copies its two numbers into local preferences.
 * RawConfigService, taken from the ServiceLocator, returns an observable of HttpResponse2, and the
 * doOnNext step unwraps each response. The chain is then subscribed with a DefaultSubscriber
 * tagged for this call. FullScreenGiftResult wraps the payload under data, and FullScreenGiftModel
 * carries the queue size and the big-gift threshold.
 */
package com.cyvozo.gift.delegate.fullscreen;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.wellara.core.framework.ServiceLocator;

import rx.functions.Action1;

public class FullScreenGiftConfig {
    public static class FullScreenGiftResult extends BaseModel {
        public FullScreenGiftModel data;
    }

    public static class FullScreenGiftModel extends BaseModel {
        public int gift_queue_size;
        public int big_gift_threshold;
    }

    public static void loadConfig() {
        ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "gift_comm_config", FullScreenGiftResult.class).doOnNext(new Action1() {
            @Override
            public void call(Object value) {
                this.handleResult((HttpResponse2<FullScreenGiftConfig.FullScreenGiftResult>) value);
            }

            public void handleResult(HttpResponse2<FullScreenGiftConfig.FullScreenGiftResult> response) {
                // If the response, its entity or its data is null, nothing is written, and the
                // preferences keep whatever values they already hold.
                if (response != null && response.getResultEntity() != null) {
                    FullScreenGiftConfig.FullScreenGiftResult result = response.getResultEntity();
                    if (result != null && result.data != null) {
                        FullScreenGiftConfig.FullScreenGiftModel model = result.data;
                        // The keys are opened with defaults 20 and 500, and then the fetched
                        // numbers are written over them.
                        PreferenceStore.of("full_gift_queue_size", 20).set(model.gift_queue_size);
                        PreferenceStore.of("full_big_gift_threshold", 500).set(model.big_gift_threshold);
                        IKLog.info("offerFullScreenMsg", "FullScreenGiftContainerP initConfig MaxFullScreenGiftSize = " + model.gift_queue_size + " SmallGiftGold = " + model.big_gift_threshold);
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("FullScreenGiftConfig---initConfig"));
    }
}
